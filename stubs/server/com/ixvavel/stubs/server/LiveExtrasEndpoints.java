// Stand-in for the live-show backends' family, game, sofa-seat, friend-setting, music and
// app-update endpoints (api.liveshow.example, api.liveapp.example, api.showapp.example,
// upload.liveshow.example); not the real services.
package com.ixvavel.stubs.server;

import static com.ixvavel.stubs.server.LiveShowBackend.fail;
import static com.ixvavel.stubs.server.LiveShowBackend.need;
import static com.ixvavel.stubs.server.LiveShowBackend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Families (members by rank 1..6, the owner's choice of member titles: a preset set 1..7 or the
 * custom set 8), the game list and egg pictures, the four sofa seats of each room (bought with
 * tickets at {@link #TICKET_PRICE} 九币 each, unpaid without the balance), who may add a user as a
 * friend, music by type and by search, and update packages. Seeds: families.json and
 * family_roster.json, games.json, music.json and music_library.json.
 */
final class LiveExtrasEndpoints {
    static final String[][] HONOR_SETS = {
        {"族长", "副族长", "长老", "堂主", "精英", "成员"}, {"掌门", "护法", "长老", "堂主", "香主", "弟子"},
        {"帮主", "副帮主", "长老", "舵主", "香主", "帮众"}, {"会长", "副会长", "理事", "干事", "骨干", "会员"},
        {"老大", "二当家", "军师", "先锋", "护卫", "小弟"}, {"国王", "王后", "公爵", "伯爵", "骑士", "平民"},
        {"船长", "大副", "二副", "水手长", "水手", "乘客"}};
    static final int MEMBER_PAGE = 10;
    static final int ANCHOR_PAGE = 14;
    static final int MUSIC_PAGE = 10;
    static final long TICKET_PRICE = 100;
    static final int[] SEATS = {2000018, 2000019, 2000020, 2000021};

    static final class Family {
        String fid;
        long leaderUid;
        int now = 1;
        String[] custom;
        final List<LiveState.User> members = new ArrayList<>();
        final Map<Long, Integer> level = new HashMap<>();
        final Map<Long, Integer> status = new HashMap<>();
    }

    /** One seat's holder and the tickets paid for it. */
    static final class Seat {
        LiveState.User user;
        long count;
    }

    private final LiveState state;
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<Long, Integer> friendType = new HashMap<>();
    private final Map<String, Map<Integer, Seat>> seats = new HashMap<>();
    private final List<JsonObject> songs = new ArrayList<>();
    private final JsonObject games;

    LiveExtrasEndpoints(Seed seed, LiveState state) {
        this.state = state;
        games = seed.object("games.json");
        if (state.music.has("music")) {
            state.music.getAsJsonArray("music").forEach(e -> songs.add(e.getAsJsonObject()));
        }
        JsonObject more = seed.object("music_library.json");
        if (more.has("music")) {
            more.getAsJsonArray("music").forEach(e -> songs.add(e.getAsJsonObject()));
        }
        for (JsonObject f : state.families) {
            Family family = family(f);
            for (JsonElement uid : f.getAsJsonArray("members")) {
                LiveState.User u = state.byUid(uid.getAsLong());
                if (u != null) {
                    family.members.add(u);
                    family.level.put(u.uid, u.uid == family.leaderUid ? 1 : 6);
                }
            }
            if (f.has("honor")) {
                JsonObject h = f.getAsJsonObject("honor");
                family.custom = new String[6];
                for (int i = 0; i < 6; i++) {
                    family.custom[i] = Json.str(h, "l" + (i + 1), "");
                }
                family.now = 8;
            }
        }
        for (JsonObject f : seed.list("family_roster.json")) {
            Family family = family(f);
            family.now = (int) Json.num(f, "now", 1);
            for (JsonElement e : f.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                LiveState.User u = state.byUid(Json.num(m, "uid", 0));
                if (u == null) {
                    u = state.newUser(null, Json.num(m, "uid", 0));
                    u.nickname = Json.str(m, "nickname", u.nickname);
                    u.rid = Json.str(m, "rid", "");
                    u.is_anchor = u.rid.isEmpty() ? 0 : 1;
                    u.firstLogin = false;
                }
                family.members.add(u);
                family.level.put(u.uid, (int) Json.num(m, "level", 6));
                family.status.put(u.uid, (int) Json.num(m, "status", 0));
            }
        }
    }

    private Family family(JsonObject f) {
        Family family = new Family();
        family.fid = Json.str(f, "family_id", "");
        family.leaderUid = Json.num(f, "leaderUid", 0);
        families.put(family.fid, family);
        return family;
    }

    void register(Routes routes) {
        routes.host(LiveShowBackend.LIVESHOW)
                .on("/family/family/getFamilyAnchors", this::familyAnchors)
                .on("/family/family/getFamilyMember", this::familyMembers)
                .on("/family/family/searchFamilyMember", this::searchMembers)
                .on("/family/familyManage/setFamilyHonor", this::setHonor)
                .on("/family/familyManage/addFamilyHonor", this::addHonor)
                .on("/game/common/getGameList", r -> ok("获取成功", games.has("games") ? games.get("games") : new JsonArray()))
                .on("/game/common/getAnchorList", this::gameAnchors)
                .on("/game/dropegg/eggImage", r -> ok("获取成功", games.has("eggs") ? games.get("eggs") : new JsonObject()))
                .on("/room/getSeatUser", this::seatUsers)
                .on("/send/buySeat", this::buySeat);
        routes.host(LiveShowBackend.LIVEAPP).on("/im/setFriendRequestConfig", this::setFriendType);
        routes.host(LiveShowBackend.SHOWAPP)
                .on("/dynamic/music/getMusicList", this::musicList)
                .on("/dynamic/music/searchMusic", this::searchMusic);
        routes.host("upload.liveshow.example").prefix("/apk/", this::apk);
    }

    // ---- families ----

    private Family familyOf(HttpRequest r) {
        Family f = families.get(need(r, "fid"));
        if (f == null) {
            throw fail(4001, "家族不存在");
        }
        return f;
    }

    private String[] honors(Family f) {
        return f.now == 8 && f.custom != null ? f.custom : HONOR_SETS[Math.max(1, Math.min(7, f.now)) - 1];
    }

    private List<LiveState.User> ranked(Family f) {
        List<LiveState.User> list = new ArrayList<>(f.members);
        list.sort(Comparator.<LiveState.User>comparingInt(u -> f.level.get(u.uid)).thenComparingLong(u -> u.uid));
        return list;
    }

    private JsonObject memberJson(Family f, LiveState.User u) {
        return Json.obj("uid", u.uid, "nickname", u.nickname, "headimage", u.headimage, "level", f.level.get(u.uid));
    }

    private HttpResponse members(Family f, List<LiveState.User> list) {
        List<JsonObject> out = new ArrayList<>();
        for (LiveState.User u : list) {
            out.add(memberJson(f, u));
        }
        return ok("获取成功", Json.obj("honor", Arrays.asList(honors(f)), "member", out));
    }

    private HttpResponse familyMembers(HttpRequest r) {
        synchronized (state) {
            Family f = familyOf(r);
            List<LiveState.User> all = ranked(f);
            int from = Math.max(0, r.intParam("page", 0)) * MEMBER_PAGE;
            return members(f, all.subList(Math.min(from, all.size()), Math.min(from + MEMBER_PAGE, all.size())));
        }
    }

    private HttpResponse searchMembers(HttpRequest r) {
        String keyword = need(r, "keyword");
        synchronized (state) {
            Family f = familyOf(r);
            List<LiveState.User> found = new ArrayList<>();
            for (LiveState.User u : ranked(f)) {
                if (u.nickname.contains(keyword) || keyword.equals(u.accountid) || keyword.equals(String.valueOf(u.uid))) {
                    found.add(u);
                }
            }
            return members(f, found);
        }
    }

    private JsonObject anchorJson(LiveState.User u, int status) {
        String poster = "http://img.liveshow.example/poster/" + u.rid + ".png?w=360&h=360";
        return Json.obj("uid", u.uid, "rid", u.rid, "nickname", u.nickname, "status", status,
                "headimage120", u.headimage, "phonehallposter", poster, "isTop", 0);
    }

    /** The family's anchors, ANCHOR_PAGE of them from the offset "page". */
    private HttpResponse familyAnchors(HttpRequest r) {
        synchronized (state) {
            Family f = familyOf(r);
            List<JsonObject> anchors = new ArrayList<>();
            for (LiveState.User u : ranked(f)) {
                if (u.is_anchor == 1) {
                    anchors.add(anchorJson(u, f.status.containsKey(u.uid) ? f.status.get(u.uid) : roomStatus(u.rid)));
                }
            }
            int from = Math.min(Math.max(0, r.intParam("page", 0)), anchors.size());
            return ok("获取成功", anchors.subList(from, Math.min(from + ANCHOR_PAGE, anchors.size())));
        }
    }

    private int roomStatus(String rid) {
        for (JsonObject room : state.rooms) {
            if (Json.str(room, "rid", "").equals(rid)) {
                return (int) Json.num(room, "status", 0);
            }
        }
        return 0;
    }

    private LiveState.User owner(HttpRequest r, Family f) {
        LiveState.User u = signedIn(r, 4301);
        if (u.uid != f.leaderUid) {
            throw fail(4401, "只有族长才能设置头衔");
        }
        return u;
    }

    private HttpResponse setHonor(HttpRequest r) {
        synchronized (state) {
            Family f = familyOf(r);
            owner(r, f);
            int honor = r.intParam("honor", 0);
            if (honor < 1 || honor > 8 || (honor == 8 && f.custom == null)) {
                throw fail(4402, honor == 8 ? "请先自定义头衔" : "没有这种头衔");
            }
            f.now = honor;
            return ok("设置成功", Json.obj("now", String.valueOf(honor), "honor", Arrays.asList(honors(f))));
        }
    }

    /** content is the six custom titles from level 6 down to level 1, comma-separated. */
    private HttpResponse addHonor(HttpRequest r) {
        synchronized (state) {
            Family f = familyOf(r);
            owner(r, f);
            String[] parts = need(r, "content").split(",", -1);
            String[] custom = new String[6];
            for (int i = 0; i < parts.length && parts.length == 6; i++) {
                custom[5 - i] = parts[i].trim();
            }
            if (parts.length != 6 || Arrays.asList(custom).contains("")) {
                throw fail(4402, "请填写6个头衔");
            }
            f.custom = custom;
            return ok("自定义成功", Json.obj("honor", Arrays.asList(custom)));
        }
    }

    // ---- games ----

    /** The anchors on air now, for a game played in a live room. */
    private HttpResponse gameAnchors(HttpRequest r) {
        synchronized (state) {
            List<JsonObject> onAir = new ArrayList<>();
            for (JsonObject room : state.rooms) {
                LiveState.User u = state.byUid(Json.num(room, "anchorUid", 0));
                if (u != null && Json.num(room, "status", 0) == 1) {
                    onAir.add(anchorJson(u, 1));
                }
            }
            return ok("获取成功", Json.obj("dazzle", onAir));
        }
    }

    // ---- sofa seats ----

    private Map<Integer, Seat> seatsOf(String rid) {
        if (state.rooms.stream().noneMatch(o -> Json.str(o, "rid", "").equals(rid))) {
            throw fail(4001, "房间不存在");
        }
        return seats.computeIfAbsent(rid, k -> new HashMap<>());
    }

    private HttpResponse seatUsers(HttpRequest r) {
        synchronized (state) {
            JsonObject data = new JsonObject();
            for (Map.Entry<Integer, Seat> e : seatsOf(need(r, "rid")).entrySet()) {
                LiveState.User u = e.getValue().user;
                data.add(String.valueOf(e.getKey()), Json.obj("srcuid", u.uid, "srcnickname", u.nickname,
                        "srcheadimage120", u.headimage, "giftcount", e.getValue().count,
                        "srcUidStatus", u.stealthState));
            }
            return ok("获取成功", data);
        }
    }

    /** A seat goes to whoever pays more tickets than its holder did. 4202: sign in again. */
    private HttpResponse buySeat(HttpRequest r) {
        LiveState.User buyer = signedIn(r, 4202);
        long count;
        try {
            count = Long.parseLong(need(r, "count"));
        } catch (NumberFormatException e) {
            throw fail(4001, "票数无效");
        }
        int gid = r.intParam("gid", 0);
        if (Arrays.stream(SEATS).noneMatch(s -> s == gid)) {
            throw fail(4001, "没有这个座位");
        }
        synchronized (state) {
            Map<Integer, Seat> room = seatsOf(need(r, "rid"));
            Seat seat = room.get(gid);
            if (count < (seat == null ? 1 : seat.count + 1)) {
                throw fail(4602, "票数不够，抢不下这个座位");
            }
            if (count > Long.MAX_VALUE / TICKET_PRICE || !state.spend(buyer, count * TICKET_PRICE)) {
                throw fail(4601, "余额不足，请先充值");
            }
            seat = new Seat();
            seat.user = buyer;
            seat.count = count;
            room.put(gid, seat);
            return ok("抢座成功", Json.obj("gid", gid, "giftcount", count, "money", buyer.money));
        }
    }

    private LiveState.User signedIn(HttpRequest r, int refusedCode) {
        String t = LiveShowBackend.tokenOf(r);
        LiveState.TokenInfo info = t == null ? null : state.token(t);
        if (info == null || info.expired) {
            throw fail(t == null ? 4302 : refusedCode, t == null ? "您还没有登录" : "登录已失效，请重新登录");
        }
        return info.user;
    }

    // ---- friend setting ----

    /** type: 1 everyone, 2 nobody, 3 anchors only, 4 users of a wealth level. */
    private HttpResponse setFriendType(HttpRequest r) {
        LiveState.User u = signedIn(r, 4301);
        int type = r.intParam("type", 0);
        if (type < 1 || type > 4) {
            throw fail(4001, "设置类型无效");
        }
        synchronized (state) {
            friendType.put(u.uid, type);
        }
        return ok("设置成功", null);
    }

    // ---- music ----

    private HttpResponse musicList(HttpRequest r) {
        String type = need(r, "mtype");
        List<JsonObject> of = new ArrayList<>();
        for (JsonObject s : songs) {
            if (type.equals(Json.str(s, "type", ""))) {
                of.add(s);
            }
        }
        int from = Math.min(Math.max(0, r.intParam("page", 0)) * MUSIC_PAGE, of.size());
        return ok("获取成功", of.subList(from, Math.min(from + MUSIC_PAGE, of.size())));
    }

    private HttpResponse searchMusic(HttpRequest r) {
        String keyword = need(r, "keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : songs) {
            if (Json.str(s, "name", "").contains(keyword) || Json.str(s, "singer", "").contains(keyword)) {
                found.add(s);
            }
        }
        return ok("获取成功", found);
    }

    // ---- update packages ----

    /** /apk/NAME.apk: a package (a zip holding a manifest entry) made for that name. */
    private HttpResponse apk(HttpRequest r) throws Exception {
        String name = r.path.substring("/apk/".length());
        if (!name.endsWith(".apk") || name.length() <= 4) {
            return HttpResponse.notFound(r);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("package=com.ixvavel.readnews release=" + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return HttpResponse.bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }
}
