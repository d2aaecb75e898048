// Part of the stand-in for the app's servers (see StandInServer): one HTTP request as the stand-in
// reads it; not the real services.
package com.ixvavel.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A parsed request: method, host, path, query, headers, body, and the parameters from the query
 * string, a form body (url-encoded or multipart) or the top level of a JSON object body, merged.
 */
public final class HttpRequest {
    public String method;
    public String scheme;
    public String host;
    public String path;
    public String rawQuery = "";
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public byte[] body = new byte[0];
    /** Query, form and JSON parameters; for a repeated name the first value is kept. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart body, by field name. */
    public final Map<String, FilePart> files = new LinkedHashMap<>();
    /** The body parsed as JSON when its content type says so (or it looks like JSON), else null. */
    public JsonElement json;

    public static final class FilePart {
        public String filename;
        public String contentType;
        public byte[] bytes;
    }

    /** A parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter with surrounding blanks removed; null when absent or blank. */
    public String text(String name) {
        String v = params.get(name);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    public int intParam(String name, int fallback) {
        String v = text(name);
        if (v == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String cookie(String name) {
        String all = header("Cookie");
        if (all == null) {
            return null;
        }
        for (String part : all.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + (rawQuery.isEmpty() ? "" : "?" + rawQuery);
    }

    // ---- reading ----

    /**
     * Reads one request head and body from the stream, or returns null at end of stream. Reads
     * exactly the bytes of this request, so the stream can be handed to TLS after a CONNECT.
     */
    static HttpRequest read(InputStream in, java.io.OutputStream out, String defaultHost, String scheme)
            throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        // The HTTP version is neither read nor required here, so a line with only a method and a
        // target is accepted, although HTTP/1.1 requires all three parts.
        if (parts.length < 2) {
            throw new IOException("bad request line: " + line);
        }
        HttpRequest r = new HttpRequest();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        r.scheme = scheme;
        String target = parts[1];
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                String name = h.substring(0, colon).trim();
                String value = h.substring(colon + 1).trim();
                r.headers.merge(name, value, (a, b) -> a + ", " + b);
            }
        }
        if ("CONNECT".equals(r.method)) {
            r.host = stripPort(target);
            r.path = "";
            return r;
        }
        String pathAndQuery = target;
        int schemeEnd = target.indexOf("://");
        if (schemeEnd > 0 && !target.startsWith("/")) {
            r.scheme = target.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            int slash = target.indexOf('/', schemeEnd + 3);
            int q = target.indexOf('?', schemeEnd + 3);
            int end = slash < 0 ? (q < 0 ? target.length() : q) : (q >= 0 && q < slash ? q : slash);
            r.host = stripPort(target.substring(schemeEnd + 3, end));
            pathAndQuery = target.substring(end);
        } else {
            String hostHeader = r.header("Host");
            r.host = hostHeader != null ? stripPort(hostHeader) : defaultHost;
            if (defaultHost != null && r.host == null) {
                r.host = defaultHost;
            }
        }
        int q = pathAndQuery.indexOf('?');
        String rawPath = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        r.rawQuery = q < 0 ? "" : pathAndQuery.substring(q + 1);
        int hash = r.rawQuery.indexOf('#');
        if (hash >= 0) {
            r.rawQuery = r.rawQuery.substring(0, hash);
        }
        r.path = rawPath.isEmpty() ? "/" : decode(rawPath, false);
        if (r.host != null) {
            r.host = r.host.toLowerCase(Locale.ROOT);
        }
        parseUrlEncoded(r.rawQuery, r.params);
        String expect = r.header("Expect");
        if (expect != null && expect.toLowerCase(Locale.ROOT).contains("100-continue")) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        r.body = readBody(in, r);
        parseBody(r);
        return r;
    }

    private static String stripPort(String hostPort) {
        String h = hostPort.trim();
        if (h.startsWith("[")) {
            int close = h.indexOf(']');
            return close > 0 ? h.substring(1, close) : h;
        }
        int colon = h.lastIndexOf(':');
        return (colon > 0 ? h.substring(0, colon) : h).toLowerCase(Locale.ROOT);
    }

    /** Reads a CRLF- (or LF-) ended line as UTF-8, one byte at a time; null at end of stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(128);
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            buf.write(b);
            if (buf.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        byte[] bytes = buf.toByteArray();
        int len = bytes.length;
        if (len > 0 && bytes[len - 1] == '\r') {
            len--;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, HttpRequest r) throws IOException {
        String te = r.header("Transfer-Encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("end of stream in chunked body");
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                        // trailers are ignored
                    }
                    return out.toByteArray();
                }
                out.write(readExactly(in, size));
                readLine(in);
            }
        }
        String cl = r.header("Content-Length");
        if (cl == null) {
            return new byte[0];
        }
        return readExactly(in, Integer.parseInt(cl.trim()));
    }

    private static byte[] readExactly(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int got = in.read(b, off, n - off);
            if (got < 0) {
                throw new IOException("end of stream in body");
            }
            off += got;
        }
        return b;
    }

    private static void parseBody(HttpRequest r) {
        if (r.body.length == 0) {
            return;
        }
        String ct = r.header("Content-Type");
        String type = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(r, ct);
        } else if (type.contains("json") || (!type.contains("form") && looksLikeJson(r.body))) {
            try {
                r.json = JsonParser.parseString(r.bodyText());
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) r.json).entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonPrimitive()) {
                            r.params.putIfAbsent(e.getKey(), v.getAsString());
                        } else if (!v.isJsonNull()) {
                            r.params.putIfAbsent(e.getKey(), v.toString());
                        }
                    }
                }
            } catch (RuntimeException e) {
                r.json = null;
            }
        } else {
            parseUrlEncoded(r.bodyText(), r.params);
        }
    }

    private static boolean looksLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') {
                continue;
            }
            return b == '{' || b == '[';
        }
        return false;
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            into.putIfAbsent(k, v);
        }
    }

    /** Percent-decoding that leaves a stray '%' alone (clients may send values unencoded). */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            byte c = in[i];
            if (c == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    private static void parseMultipart(HttpRequest r, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(r, body, start, end);
            pos = next;
        }
    }

    private static void readPart(HttpRequest r, byte[] body, int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headEnd = indexOf(body, sep, start);
        int dataStart;
        if (headEnd < 0 || headEnd > end) {
            headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                return;
            }
            dataStart = headEnd + 2;
        } else {
            dataStart = headEnd + 4;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String partType = null;
        for (String line : head.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                partType = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (filename != null) {
            FilePart f = new FilePart();
            f.filename = filename;
            f.contentType = partType;
            f.bytes = data;
            r.files.putIfAbsent(name, f);
        } else {
            r.params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String attr) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
