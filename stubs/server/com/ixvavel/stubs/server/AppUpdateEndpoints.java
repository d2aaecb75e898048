// Stand-in for the news backend's app-update check (www.news-api.example); not the real service.
package com.ixvavel.stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's releases (seeded from app_releases.json, more published by tests) and the update
 * check: POST /version/version/check with the caller's "versioncode" answers the newest release
 * above it as {"code":200,"data":{"update":1,"version_code":..,"version_name":"..","url":"..",
 * "content":".."}}, or {"update":0} when the caller is up to date (4001 without versioncode).
 */
public final class AppUpdateEndpoints {
    private static final Map<Routes, AppUpdateEndpoints> BY_ROUTES = new WeakHashMap<>();
    private final List<JsonObject> releases = new ArrayList<>();

    static void register(Routes routes, Seed seed) {
        AppUpdateEndpoints e = new AppUpdateEndpoints();
        e.releases.addAll(seed.list("app_releases.json"));
        routes.host(NewsBackend.HOST).on("/version/version/check", e::check);
        synchronized (BY_ROUTES) {
            BY_ROUTES.put(routes, e);
        }
    }

    /** The update check of a server (its {@code routes()}). */
    public static AppUpdateEndpoints of(Routes routes) {
        synchronized (BY_ROUTES) {
            return BY_ROUTES.get(routes);
        }
    }

    /** Publishes a release; the check offers it to callers with a lower version code. */
    public synchronized void publish(int versionCode, String versionName, String url, String content) {
        releases.add(Json.obj("version_code", versionCode, "version_name", versionName, "url", url, "content", content));
    }

    /** Withdraws the releases with this version code. */
    public synchronized void withdraw(int versionCode) {
        releases.removeIf(r -> Json.num(r, "version_code", 0) == versionCode);
    }

    private synchronized HttpResponse check(HttpRequest r) {
        int current = r.intParam("versioncode", -1);
        if (current < 0) {
            throw NewsBackend.fail(4001, "缺少参数: versioncode");
        }
        JsonObject newest = null;
        for (JsonObject release : releases) {
            if (Json.num(release, "version_code", 0) > current
                    && (newest == null || Json.num(release, "version_code", 0) > Json.num(newest, "version_code", 0))) {
                newest = release;
            }
        }
        if (newest == null) {
            return NewsBackend.ok("已是最新版本", Json.obj("update", 0));
        }
        JsonObject data = Json.copy(newest);
        data.addProperty("update", 1);
        return NewsBackend.ok("发现新版本", data);
    }
}
