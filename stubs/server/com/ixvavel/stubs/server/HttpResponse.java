// Part of the stand-in for the app's servers (see StandInServer): one HTTP answer; not the real
// services.
package com.ixvavel.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Status, headers and body of an answer, with helpers for JSON, HTML and PNG bodies. */
public final class HttpResponse {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public int status = 200;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public byte[] body = new byte[0];

    public static HttpResponse json(int status, JsonElement json) {
        HttpResponse r = new HttpResponse();
        r.status = status;
        r.headers.put("Content-Type", "application/json; charset=utf-8");
        r.body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    public static HttpResponse json(JsonElement json) {
        return json(200, json);
    }

    public static HttpResponse html(int status, String html) {
        HttpResponse r = new HttpResponse();
        r.status = status;
        r.headers.put("Content-Type", "text/html; charset=utf-8");
        r.body = html.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    public static HttpResponse bytes(String contentType, byte[] body) {
        HttpResponse r = new HttpResponse();
        r.headers.put("Content-Type", contentType);
        r.body = body;
        return r;
    }

    /** The 404 every stand-in gives for a host or path it does not serve. */
    public static HttpResponse notFound(HttpRequest req) {
        return json(404, Json.obj("code", 404, "status", 404,
                "message", "stand-in: no such host or path: " + req.host + req.path));
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    void write(OutputStream out, boolean headRequest, boolean keepAlive) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!headRequest) {
            out.write(body);
        }
        out.flush();
    }

    static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 500: return "Internal Server Error";
            // Any other code gets the phrase "Status" instead of its standard reason phrase, for
            // example 403 instead of "Forbidden".
            default: return "Status";
        }
    }
}
