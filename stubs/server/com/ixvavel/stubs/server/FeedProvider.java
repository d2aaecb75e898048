// Stand-in for the news-feed provider at open.uczzd.cn (channels, a channel's articles, client
// events) and the article pages its items link to; not the real service.
package com.ixvavel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channels from news_channels.json and articles from articles.json. Every call needs an
 * access_token issued by the news backend's getaccesstoken and not expired. Answers are
 * {"status":0,"data":..} on success; errors: status 10000 access_token missing, 10001 access_token
 * unknown or expired, 10002 bad client-event body (HTTP 200), 10003 no such channel (HTTP 404).
 *
 * <p>A channel's articles come a page at a time as {"data":{"articles":{id:article,..}}}, in
 * seed order: with a "page" (and "count") parameter that page, otherwise the next page for this
 * access_token and channel (the app sends no paging fields, so each call moves on), starting over
 * after the last one. The local channel (is_city) gives only articles of the "city_name" sent
 * (北京 when none is sent).
 */
final class FeedProvider {
    static final String HOST = "open.uczzd.cn";
    static final int DEFAULT_COUNT = 6;

    private final NewsBackend news;
    private final List<JsonObject> channels;
    private final List<JsonObject> articles;
    private final Map<String, Integer> cursors = new HashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private int served;

    FeedProvider(Seed seed, NewsBackend news) {
        this.news = news;
        this.channels = seed.list("news_channels.json");
        this.articles = seed.list("articles.json");
    }

    void register(Routes routes) {
        routes.host(HOST)
                .on("/openiflow/openapi/v3/channels", this::channels)
                .prefix("/openiflow/openapi/v3/channel/", this::channel)
                .on("/openlog/openapi/v1/client_event", this::clientEvent);
        routes.host(NewsBackend.PAGES).prefix("/article/", this::articlePage);
    }

    private static HttpResponse status(int httpStatus, int status, String message) {
        return HttpResponse.json(httpStatus, Json.obj("status", status, "message", message));
    }

    private void checkToken(HttpRequest r) {
        String token = r.text("access_token");
        if (token == null) {
            throw new Routes.ApiError(status(200, 10000, "access_token is required"));
        }
        if (!news.accessTokenValid(token)) {
            throw new Routes.ApiError(status(200, 10001, "access_token is invalid or expired"));
        }
    }

    private HttpResponse channels(HttpRequest r) {
        checkToken(r);
        JsonArray list = new JsonArray();
        for (JsonObject c : channels) {
            list.add(Json.obj("id", Json.num(c, "id", 0), "name", Json.str(c, "name", "")));
        }
        return HttpResponse.json(Json.obj("status", 0, "message", "ok", "data", Json.obj("channel", list)));
    }

    private HttpResponse channel(HttpRequest r) {
        checkToken(r);
        String idText = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject channel = null;
        for (JsonObject c : channels) {
            if (idText.equals(Json.str(c, "id", null))) {
                channel = c;
            }
        }
        if (channel == null) {
            return status(404, 10003, "no such channel: " + idText);
        }
        long channelId = Json.num(channel, "id", 0);
        String city = r.text("city_name") == null ? "北京" : r.text("city_name");
        boolean local = channel.has("is_city") && channel.get("is_city").getAsBoolean();
        List<JsonObject> inChannel = new ArrayList<>();
        for (JsonObject a : articles) {
            boolean member = false;
            for (JsonElement c : a.getAsJsonArray("channels")) {
                member |= c.getAsLong() == channelId;
            }
            if (member && (!local || city.equals(Json.str(a, "city", null)))) {
                inChannel.add(a);
            }
        }
        int count = Math.max(1, Math.min(50, r.intParam("count", DEFAULT_COUNT)));
        int from;
        synchronized (this) {
            if (r.text("page") != null) {
                from = (Math.max(1, r.intParam("page", 1)) - 1) * count;
            } else {
                String key = r.text("access_token") + "|" + channelId + "|" + (local ? city : "");
                from = cursors.getOrDefault(key, 0);
                if (from >= inChannel.size()) {
                    from = 0; // a recommendation feed doesn't run dry: it starts over
                }
                cursors.put(key, Math.min(inChannel.size(), from + count));
            }
            served++;
        }
        JsonObject map = new JsonObject();
        long now = System.currentTimeMillis();
        for (int i = from; i < Math.min(inChannel.size(), from + count); i++) {
            JsonObject a = inChannel.get(i);
            String id = Json.str(a, "id", "");
            JsonObject item = Json.obj("id", id, "recoid", "reco-" + channelId + "-" + served + "-" + i,
                    "item_type", Json.num(a, "item_type", 0), "style_type", Json.num(a, "style_type", 0),
                    "title", Json.str(a, "title", ""), "subhead", Json.str(a, "subhead", ""),
                    "url", Json.str(a, "url", "http://" + NewsBackend.PAGES + "/article/" + id + ".html"),
                    "source_name", Json.str(a, "source_name", ""),
                    "publish_time", now - Json.num(a, "minutes_ago", 0) * 60_000L,
                    "thumbnails", a.has("thumbnails") ? a.get("thumbnails").deepCopy() : new JsonArray(),
                    "ad_content", new JsonObject(),
                    "bottom_left_mark", Json.obj("mark", "", "mark_color", ""));
            if (a.has("videos")) {
                JsonArray vids = new JsonArray();
                for (JsonElement v : a.getAsJsonArray("videos")) {
                    JsonObject vo = v.getAsJsonObject().deepCopy();
                    vo.remove("play_url");
                    vids.add(vo);
                }
                item.add("videos", vids);
            }
            map.add(id, item);
        }
        return HttpResponse.json(Json.obj("status", 0, "message", "ok", "data", Json.obj("articles", map,
                "channel_id", channelId, "has_more", from + count < inChannel.size())));
    }

    private HttpResponse clientEvent(HttpRequest r) {
        checkToken(r);
        JsonElement logs = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("logs") : null;
        if (logs == null || !logs.isJsonArray() || logs.getAsJsonArray().size() == 0) {
            return status(200, 10002, "logs are required");
        }
        for (JsonElement e : logs.getAsJsonArray()) {
            events.add(e.toString());
        }
        return HttpResponse.json(Json.obj("status", 0, "message", "ok",
                "data", Json.obj("received", logs.getAsJsonArray().size())));
    }

    List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    synchronized void resetCursors() {
        cursors.clear();
    }

    /** All seed articles, for the search page. */
    List<JsonObject> articles() {
        return articles;
    }

    private HttpResponse articlePage(HttpRequest r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        for (JsonObject a : articles) {
            if (id.equals(Json.str(a, "id", null))) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(esc(Json.str(a, "title", ""))).append("</title></head><body><h1>")
                        .append(esc(Json.str(a, "title", ""))).append("</h1><p>")
                        .append(esc(Json.str(a, "source_name", ""))).append("</p>");
                if (a.has("thumbnails") && a.getAsJsonArray("thumbnails").size() > 0) {
                    html.append("<img src=\"").append(esc(Json.str(
                            a.getAsJsonArray("thumbnails").get(0).getAsJsonObject(), "url", ""))).append("\">");
                }
                html.append("<p>").append(esc(Json.str(a, "content", Json.str(a, "title", "")))).append("</p></body></html>");
                return HttpResponse.html(200, html.toString());
            }
        }
        return HttpResponse.notFound(r);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
