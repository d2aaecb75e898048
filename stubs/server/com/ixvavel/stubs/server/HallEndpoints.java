// Stand-in for the live-show backends' hall and short-video endpoints (anchor lists by hot, city,
// channel and follows; the short-video square, new list, recommendations and activities); not the
// real services.
package com.ixvavel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hall's anchors are the seed rooms (rooms.json with their anchors of anchors.json) and the
 * anchors of hall.json; lists are 20 a page, pages counted from 0, live rooms first, pinned first,
 * then by viewers. Follows, play counts and each caller's place in the recommendations are kept
 * in memory. Short videos come 10 a page.
 */
final class HallEndpoints {
    static final int ANCHOR_PAGE = 20;
    static final int VIDEO_PAGE = 10;
    static final int RECOMMEND_BATCH = 4;

    private final LiveShowBackend live;
    private final List<String> cities = new ArrayList<>();
    private final List<JsonObject> anchors = new ArrayList<>();
    private final List<JsonObject> videos;
    private final List<JsonObject> activities;
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Integer, Integer> plays = new HashMap<>();
    private final Map<String, Integer> recommendAt = new HashMap<>();

    HallEndpoints(Seed seed, LiveShowBackend live) {
        this.live = live;
        JsonObject hall = seed.object("hall.json");
        hall.getAsJsonArray("cities").forEach(e -> cities.add(e.getAsString()));
        JsonObject roomChannels = hall.getAsJsonObject("roomChannels");
        Set<String> newRooms = new LinkedHashSet<>();
        hall.getAsJsonArray("newAnchors").forEach(e -> newRooms.add(e.getAsString()));
        for (JsonObject room : live.state.rooms) {
            String rid = Json.str(room, "rid", "");
            JsonObject a = Json.copy(room);
            a.addProperty("rid", rid);
            a.addProperty("uid", Json.num(room, "anchorUid", 0));
            for (JsonObject who : live.state.anchors) {
                if (Json.num(who, "uid", -1) == Json.num(room, "anchorUid", -2)) {
                    a.addProperty("nickname", Json.str(who, "nickname", ""));
                    a.addProperty("city", Json.str(who, "city", ""));
                }
            }
            a.add("channels", roomChannels.has(rid) ? roomChannels.get(rid) : new JsonArray());
            a.addProperty("isNew", newRooms.contains(rid) ? 1 : 0);
            anchors.add(a);
        }
        for (JsonElement e : hall.getAsJsonArray("anchors")) {
            anchors.add(e.getAsJsonObject());
        }
        videos = list(hall, "videos");
        activities = list(hall, "activities");
    }

    private static List<JsonObject> list(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        o.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    void register(Routes routes) {
        routes.host(LiveShowBackend.LIVESHOW)
                .on("/v2/main/getHotRoom", this::hot)
                .on("/channel/mobileuser/getFollowList", this::followList);
        routes.host(LiveShowBackend.LIVEAPP)
                .on("/channel/main/city", this::city)
                .on("/channel/main/type", this::channel);
        routes.host(LiveShowBackend.SHOWAPP)
                .on("/dynamic/videoshort/videoSquare", this::square)
                .on("/dynamic/activity/detail", this::activity);
        routes.host(LiveShowBackend.SHORTVIDEO)
                .on("/dynamic/videoshort/newList", this::newList)
                .on("/dynamic/videoshort/recommendList", this::recommend)
                .on("/dynamic/videoshort/playVideo", this::play)
                .on("/dynamic/videoshort/follow", this::follow);
    }

    // ---- anchors ----

    /** An anchor as the app's AnchorInfo reads it. */
    private static JsonObject anchorJson(JsonObject a) {
        String rid = Json.str(a, "rid", "");
        long uid = Json.num(a, "uid", 0);
        return Json.obj("rid", rid, "uid", uid, "nickname", Json.str(a, "nickname", ""),
                "title", Json.str(a, "title", ""), "status", Json.num(a, "status", 0),
                "onlineNum", Json.num(a, "onlineNum", 0), "isTop", Json.num(a, "isTop", 0),
                "roomType", Json.num(a, "roomType", 0),
                "phonehallposter", "http://img.liveshow.example/poster/" + rid + ".png?w=360&h=360",
                "headimage120", "http://img.liveshow.example/avatar/" + uid + ".png");
    }

    private List<JsonObject> sorted(java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : anchors) {
            if (which.test(a)) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject a) -> -Json.num(a, "status", 0))
                .thenComparingLong(a -> -Json.num(a, "isTop", 0))
                .thenComparingLong(a -> -Json.num(a, "onlineNum", 0)));
        return out;
    }

    private static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, page) * size; i < all.size() && i < (Math.max(0, page) + 1) * size; i++) {
            out.add(anchorJson(all.get(i)));
        }
        return out;
    }

    private static boolean inChannel(JsonObject a, int type) {
        for (JsonElement c : a.getAsJsonArray("channels")) {
            if (c.getAsInt() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Live anchors by viewers; page 0 also carries the picks: the pinned rooms and a few live ones
     * past the first page, and the new anchors.
     */
    private HttpResponse hot(HttpRequest r) {
        List<JsonObject> living = sorted(a -> Json.num(a, "status", 0) == 1);
        int page = r.intParam("page", 0);
        JsonObject data = Json.obj("hot", page(living, page, ANCHOR_PAGE));
        if (page == 0) {
            List<JsonObject> picks = new ArrayList<>();
            for (int i = 0; i < living.size(); i++) {
                if (Json.num(living.get(i), "isTop", 0) == 1 || (i >= ANCHOR_PAGE && picks.size() < 4)) {
                    picks.add(living.get(i));
                }
            }
            data.add("recommend", page(picks, 0, ANCHOR_PAGE));
            data.add("newer", page(sorted(a -> Json.num(a, "isNew", 0) == 1), 0, ANCHOR_PAGE));
        }
        return LiveShowBackend.ok("获取成功", data);
    }

    /** Anchors of the city with that id (its place in hall.json's list, from 1). */
    private HttpResponse city(HttpRequest r) {
        int id = r.intParam("id", 0);
        String name = id >= 1 && id <= cities.size() ? cities.get(id - 1) : null;
        return LiveShowBackend.ok("获取成功", page(sorted(a -> Json.str(a, "city", "").equals(name)),
                r.intParam("page", 0), ANCHOR_PAGE));
    }

    private HttpResponse channel(HttpRequest r) {
        int type = Integer.parseInt(LiveShowBackend.need(r, "type"));
        return LiveShowBackend.ok("获取成功", page(sorted(a -> inChannel(a, type)), r.intParam("page", 0), ANCHOR_PAGE));
    }

    private HttpResponse followList(HttpRequest r) {
        LiveState.User u = live.user(r);
        synchronized (this) {
            Set<Long> mine = follows.getOrDefault(u.uid, new LinkedHashSet<>());
            return LiveShowBackend.ok("获取成功", page(sorted(a -> mine.contains(Json.num(a, "uid", 0))), 0, 1000));
        }
    }

    /** Follows ("type" 1) or unfollows (0) the uploader "uid"; answers the new state. */
    private HttpResponse follow(HttpRequest r) {
        LiveState.User u = live.user(r);
        long anchor = Long.parseLong(LiveShowBackend.need(r, "uid"));
        boolean on = r.intParam("type", 1) == 1;
        synchronized (this) {
            Set<Long> mine = follows.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
            if (on) {
                mine.add(anchor);
            } else {
                mine.remove(anchor);
            }
            return LiveShowBackend.ok(on ? "关注成功" : "已取消关注", Json.obj("uid", anchor, "status", on ? 1 : 0));
        }
    }

    // ---- short videos ----

    private synchronized JsonObject videoJson(JsonObject v, LiveState.User viewer) {
        int id = (int) Json.num(v, "videoid", 0);
        long uid = Json.num(v, "uid", 0);
        LiveState.User up = live.state.byUid(uid);
        boolean followed = viewer != null && follows.getOrDefault(viewer.uid, new LinkedHashSet<>()).contains(uid);
        return Json.obj("videoid", id, "uid", uid, "title", Json.str(v, "title", ""),
                "videourl", "http://video.shortvideo.example/" + id + ".mp4",
                "cover", "http://img.shortvideo.example/cover/" + id + ".png?w=360&h=640",
                "w", Json.num(v, "w", 0), "h", Json.num(v, "h", 0), "source", Json.num(v, "source", 0),
                "isAct", 0, "nickname", up == null ? "" : up.nickname, "headimage", up == null ? "" : up.headimage,
                "playNum", plays.getOrDefault(id, 0), "isFollow", followed ? 1 : 0);
    }

    private static JsonObject activityTile(JsonObject act) {
        int actid = (int) Json.num(act, "actid", 0);
        return Json.obj("videoid", 900000 + actid, "isAct", 1, "actid", actid, "title", Json.str(act, "title", ""),
                "cover", "http://img.shortvideo.example/activity/" + actid + ".png?w=360&h=480");
    }

    /** The caller when the request carries a known token, else null (a guest). */
    private LiveState.User viewer(HttpRequest r) {
        LiveState.TokenInfo t = live.state.token(LiveShowBackend.tokenOf(r));
        return t == null || t.expired ? null : t.user;
    }

    private static JsonArray slice(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, page) * VIDEO_PAGE; i < all.size() && i < (Math.max(0, page) + 1) * VIDEO_PAGE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The videos in seed order with each activity tile after its video. */
    private HttpResponse square(HttpRequest r) {
        LiveState.User viewer = viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            all.add(videoJson(videos.get(i), viewer));
            for (JsonObject act : activities) {
                if (Json.num(act, "after", -1) == i + 1) {
                    all.add(activityTile(act));
                }
            }
        }
        return LiveShowBackend.ok("获取成功", slice(all, r.intParam("page", 0)));
    }

    /** The videos, newest (highest id) first. */
    private HttpResponse newList(HttpRequest r) {
        LiveState.User viewer = viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject v : videos) {
            all.add(0, videoJson(v, viewer));
        }
        return LiveShowBackend.ok("获取成功", slice(all, r.intParam("page", 0)));
    }

    /** The caller's next batch of 4, going round the videos. */
    private HttpResponse recommend(HttpRequest r) {
        LiveState.User viewer = viewer(r);
        String key = viewer == null ? "guest" : String.valueOf(viewer.uid);
        JsonArray out = new JsonArray();
        synchronized (this) {
            int at = recommendAt.getOrDefault(key, 0);
            for (int i = 0; i < RECOMMEND_BATCH; i++) {
                out.add(videoJson(videos.get((at + i) % videos.size()), viewer));
            }
            recommendAt.put(key, (at + RECOMMEND_BATCH) % videos.size());
        }
        return LiveShowBackend.ok("获取成功", out);
    }

    private HttpResponse play(HttpRequest r) {
        int id = Integer.parseInt(LiveShowBackend.need(r, "videoid"));
        synchronized (this) {
            plays.merge(id, 1, Integer::sum);
            return LiveShowBackend.ok("获取成功", Json.obj("videoid", id, "playNum", plays.get(id)));
        }
    }

    private HttpResponse activity(HttpRequest r) {
        long actid = r.intParam("actid", 0);
        for (JsonObject act : activities) {
            if (Json.num(act, "actid", -1) == actid) {
                return LiveShowBackend.ok("获取成功", Json.obj("actid", actid, "title", Json.str(act, "title", ""),
                        "content", Json.str(act, "content", ""),
                        "image", "http://img.shortvideo.example/activity/" + actid + ".png?w=720&h=360"));
            }
        }
        throw LiveShowBackend.fail(4001, "活动不存在");
    }

}
