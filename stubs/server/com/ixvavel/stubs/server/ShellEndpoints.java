// Stand-in for the live-show backends' room entry, watch history, announcements, music
// categories, daily sign-in, anchor home pages and stream line nodes; not the real services.
package com.ixvavel.stubs.server;

import static com.ixvavel.stubs.server.LiveShowBackend.fail;
import static com.ixvavel.stubs.server.LiveShowBackend.need;
import static com.ixvavel.stubs.server.LiveShowBackend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rooms are those of rooms.json (with their anchors of anchors.json) and the anchors of hall.json.
 * v2/room_live/enterRoom: the room with its anchor and stream (4401 no such room);
 * entering with a known token adds the room to that user's watch history (latest first, one entry
 * a room). channel/mobileuser/getHistoryList: that history, all at once (empty without a token).
 * live/notice/getNoticeList: notices.json. dynamic/music/getMusicTypeList: music.json's types.
 * task/sign/getSignInfo and doSign: today's state and the days signed in a row (4302/4301 without
 * a good token; signing twice a day keeps one). user/getAnchorHome: an anchor's name, fans and
 * room (4303 no such anchor). http://lineN.liveshow.example/ping answers the line-node check.
 */
final class ShellEndpoints {
    static final String[] LINES = {"line1.liveshow.example", "line2.liveshow.example", "line3.liveshow.example"};

    private final LiveShowBackend live;
    private final List<JsonObject> notices;
    /** rid: rid, anchorUid, nickname, headimage, fansNum, title, status, roomType, onlineNum. */
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<Long, LinkedHashMap<String, Long>> history = new HashMap<>();
    private final Map<Long, List<String>> signDays = new HashMap<>();

    ShellEndpoints(Seed seed, LiveShowBackend live) {
        this.live = live;
        this.notices = seed.list("notices.json");
        for (JsonObject room : live.state.rooms) {
            JsonObject r = Json.copy(room);
            r.addProperty("rid", Json.str(room, "rid", ""));
            for (JsonObject a : live.state.anchors) {
                if (Json.num(a, "uid", -1) == Json.num(room, "anchorUid", -2)) {
                    r.addProperty("nickname", Json.str(a, "nickname", ""));
                    r.addProperty("headimage", Json.str(a, "headimage", ""));
                    r.addProperty("fansNum", Json.num(a, "fansNum", 0));
                }
            }
            rooms.put(Json.str(r, "rid", ""), r);
        }
        for (com.google.gson.JsonElement e : seed.object("hall.json").getAsJsonArray("anchors")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject r = Json.copy(a);
            r.addProperty("anchorUid", Json.num(a, "uid", 0));
            r.addProperty("headimage", "http://img.liveshow.example/avatar/" + Json.num(a, "uid", 0) + ".png");
            rooms.putIfAbsent(Json.str(a, "rid", ""), r);
        }
    }

    void register(Routes routes) {
        routes.host(LiveShowBackend.LIVESHOW)
                .on("/v2/room_live/enterRoom", this::enterRoom)
                .on("/channel/mobileuser/getHistoryList", this::historyList)
                .on("/task/sign/getSignInfo", r -> sign(r, false))
                .on("/task/sign/doSign", r -> sign(r, true))
                .on("/user/getAnchorHome", this::anchorHome);
        routes.host(LiveShowBackend.STREAMHOST)
                .on("/live/notice/getNoticeList", r -> ok("获取成功", Json.arr(notices)))
                .on("/dynamic/music/getMusicTypeList", r -> ok("获取成功",
                        live.state.music.has("types") ? live.state.music.get("types") : new JsonArray()));
        for (String line : LINES) {
            routes.host(line).on("/ping", r -> HttpResponse.json(Json.obj("line", r.host)));
        }
    }

    private JsonObject room(String rid) {
        return rooms.get(rid);
    }

    /** The caller's account when the request carries a good token, else null. */
    private LiveState.User caller(HttpRequest r) {
        String token = LiveShowBackend.tokenOf(r);
        LiveState.TokenInfo info = token == null ? null : live.state.token(token);
        return info == null || info.expired ? null : info.user;
    }

    private HttpResponse enterRoom(HttpRequest r) {
        String rid = need(r, "rid");
        JsonObject room = room(rid);
        if (room == null) {
            throw fail(4401, "房间不存在");
        }
        LiveState.User user = caller(r);
        if (user != null) {
            synchronized (history) {
                LinkedHashMap<String, Long> mine = history.computeIfAbsent(user.uid, k -> new LinkedHashMap<>());
                mine.remove(rid);
                mine.put(rid, System.currentTimeMillis());
            }
        }
        boolean liveNow = Json.num(room, "status", 0) == 1;
        return ok("进入房间成功", Json.obj("rid", Long.parseLong(rid), "status", Json.num(room, "status", 0),
                "roomType", Json.num(room, "roomType", 0), "title", Json.str(room, "title", ""),
                "nickname", Json.str(room, "nickname", ""), "anchorUid", Json.num(room, "anchorUid", 0),
                "onlineNum", Json.num(room, "onlineNum", 0),
                "flvUrl", liveNow ? "http://" + LINES[0] + "/live/" + rid + ".flv" : null));
    }

    private HttpResponse historyList(HttpRequest r) {
        LiveState.User user = caller(r);
        JsonArray out = new JsonArray();
        if (user != null) {
            List<Map.Entry<String, Long>> seen;
            synchronized (history) {
                seen = new ArrayList<>(history.getOrDefault(user.uid, new LinkedHashMap<>()).entrySet());
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            for (int i = seen.size() - 1; i >= 0; i--) {
                JsonObject room = room(seen.get(i).getKey());
                out.add(Json.obj("artistuid", Json.num(room, "anchorUid", 0), "nickname", Json.str(room, "nickname", ""),
                        "headimage", Json.str(room, "headimage", ""), "rid", seen.get(i).getKey(),
                        "roomType", Json.num(room, "roomType", 0), "isPlay", Json.num(room, "status", 0),
                        "time", format.format(new Date(seen.get(i).getValue())), "issubscribe", false));
            }
        }
        return ok("获取成功", out);
    }

    private HttpResponse sign(HttpRequest r, boolean signNow) {
        LiveState.User user = live.user(r);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        synchronized (signDays) {
            List<String> days = signDays.computeIfAbsent(user.uid, k -> new ArrayList<>());
            if (signNow && !days.contains(today)) {
                days.add(today);
            }
            int streak = 0;
            long day = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            if (!days.contains(today)) {
                day -= 86_400_000L;
            }
            while (days.contains(format.format(new Date(day)))) {
                streak++;
                day -= 86_400_000L;
            }
            return ok(signNow ? "签到成功" : "获取成功", Json.obj("signStatus", days.contains(today) ? 1 : 0, "signDays", streak));
        }
    }

    private HttpResponse anchorHome(HttpRequest r) {
        long uid = Long.parseLong(need(r, "uid"));
        for (JsonObject room : rooms.values()) {
            if (Json.num(room, "anchorUid", -1) == uid) {
                return ok("获取成功", Json.obj("uid", uid, "nickname", Json.str(room, "nickname", ""),
                        "fansNum", Json.num(room, "fansNum", 0), "rid", Json.str(room, "rid", ""),
                        "roomType", Json.num(room, "roomType", 0), "status", Json.num(room, "status", 0)));
            }
        }
        throw fail(4303, "主播不存在");
    }
}
