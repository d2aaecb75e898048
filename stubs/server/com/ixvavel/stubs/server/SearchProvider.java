// Stand-in for the search provider: hot words at ts.epro.sogou.com and the search results page at
// wap.sogou.com; not the real service.
package com.ixvavel.stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hot words from hot_words.json ({"kwd","weight"}), ranked by weight plus the searches made on
 * the results page; /query answers a JSON array [{"kwd":..}] of "num" words (needs "pid", else HTTP
 * 400). /web/sl?keyword=.. answers a small HTML page with the query and the seed articles whose
 * title contains it (or, when none does, any of its characters).
 */
final class SearchProvider {
    private final List<JsonObject> words;
    private final List<JsonObject> articles;
    private final Map<String, Integer> searches = new HashMap<>();

    SearchProvider(Seed seed) {
        words = seed.list("hot_words.json");
        articles = seed.list("articles.json");
    }

    void register(Routes routes) {
        routes.host("ts.epro.sogou.com").on("/query", this::hotWords);
        routes.host("wap.sogou.com").on("/web/sl", this::page);
    }

    private synchronized HttpResponse hotWords(HttpRequest r) {
        if (r.text("pid") == null) {
            return HttpResponse.json(400, Json.obj("code", 400, "message", "pid is required"));
        }
        int num = Math.max(1, Math.min(50, r.intParam("num", 10)));
        List<JsonObject> ranked = new ArrayList<>(words);
        ranked.sort((a, b) -> Long.compare(score(b), score(a)));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(num, ranked.size()); i++) {
            out.add(Json.obj("kwd", Json.str(ranked.get(i), "kwd", "")));
        }
        return HttpResponse.json(Json.arr(out));
    }

    private long score(JsonObject w) {
        return Json.num(w, "weight", 0) + 10L * searches.getOrDefault(Json.str(w, "kwd", ""), 0);
    }

    private HttpResponse page(HttpRequest r) {
        String q = r.text("keyword");
        if (q == null) {
            q = r.text("query") == null ? "" : r.text("query");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(FeedProvider.esc(q)).append(" - 搜索结果</title></head><body><form><input name=\"keyword\" value=\"")
                .append(FeedProvider.esc(q)).append("\"></form>");
        if (q.isEmpty()) {
            return HttpResponse.html(200, html.append("<p>请输入关键词</p></body></html>").toString());
        }
        synchronized (this) {
            searches.merge(q, 1, Integer::sum);
        }
        List<JsonObject> hits = match(q, false);
        if (hits.isEmpty()) {
            hits = match(q, true);
        }
        html.append("<h1>“").append(FeedProvider.esc(q)).append("”的搜索结果</h1>");
        if (hits.isEmpty()) {
            html.append("<p>没有找到相关结果</p>");
        } else {
            html.append("<p>找到 ").append(hits.size()).append(" 条结果</p><ul>");
            for (JsonObject a : hits) {
                String url = Json.str(a, "url", "http://" + NewsBackend.PAGES + "/article/" + Json.str(a, "id", "") + ".html");
                html.append("<li><a href=\"").append(FeedProvider.esc(url)).append("\">")
                        .append(FeedProvider.esc(Json.str(a, "title", ""))).append("</a> <span>")
                        .append(FeedProvider.esc(Json.str(a, "source_name", ""))).append("</span></li>");
            }
            html.append("</ul>");
        }
        return HttpResponse.html(200, html.append("</body></html>").toString());
    }

    private List<JsonObject> match(String q, boolean anyChar) {
        String needle = q.toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) {
            String title = Json.str(a, "title", "").toLowerCase(Locale.ROOT);
            boolean hit = title.contains(needle);
            if (!hit && anyChar) {
                for (int i = 0; i < needle.length() && !hit; i++) {
                    char c = needle.charAt(i);
                    hit = !Character.isWhitespace(c) && Character.isLetterOrDigit(c) && c > 127 && title.indexOf(c) >= 0;
                }
            }
            if (hit) {
                out.add(a);
            }
        }
        return out;
    }
}
