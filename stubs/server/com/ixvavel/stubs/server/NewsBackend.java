// Stand-in for the news backend at www.news-api.example (ApiUrls.BASE_HOST); not the real service.
package com.ixvavel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts by phone (register, password and SMS-code login, third-party login, phone change,
 * password change and reset), login tokens, favourites, reading history, comments, profile, the feed
 * access_token, video channels and their videos. State lives in memory; seed accounts come from
 * news_users.json, video channels and videos from video_channels.json and videos.json.
 *
 * <p>Answers are HTTP 200 with {"code":..,"message":..,"data":..}; code 200 is success, and
 * the errors are:
 * 4001 a required field is missing, 4002 bad phone number, 4003 phone already registered or bound,
 * 4004 no such account, 4005 wrong password, 4006 wrong or expired SMS code, 4007 the captcha
 * ticket (validate) is missing, 4008 the validstr ticket is wrong or expired, 4009 password rules
 * (6 to 18 characters, both entries equal), 4010 already / not in favourites, 4011 no such video
 * or channel, 4012 bad nickname, 4100 login token unknown, expired or not the uid's.
 */
final class NewsBackend {
    static final String HOST = "www.news-api.example";
    static final String PAGES = "m.news-api.example";
    static final long TOKEN_TTL = 30L * 24 * 3600 * 1000;
    static final long ACCESS_TOKEN_TTL = 2L * 3600 * 1000;
    static final long VALIDSTR_TTL = 10L * 60 * 1000;
    static final int PAGE_SIZE = 20;

    static final class User {
        String uid;
        String mobile = "";
        String password;
        String nickname;
        String headimage;
        String sex = "0";
        String unionid;
        String source;
    }

    static final class Session {
        String uid;
        String tokentime;
        long issuedAt;
        boolean expired;
    }

    private final SmsBox sms;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, User> byUnion = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> validstrs = new HashMap<>();
    private final Map<String, Long> validstrTimes = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> favourites = new HashMap<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> history = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final List<JsonObject> videoChannels;
    private final List<JsonObject> videos;
    private final Map<String, String> playUrls = new HashMap<>();
    private final Map<String, Integer> videoCursors = new HashMap<>();
    private int nextUid = 10001;

    NewsBackend(Seed seed, SmsBox sms) {
        this.sms = sms;
        for (JsonObject u : seed.list("news_users.json")) {
            User user = newUser(Json.str(u, "mobile", ""), Json.str(u, "password", null));
            if (u.has("nickname")) {
                user.nickname = Json.str(u, "nickname", user.nickname);
            }
            user.sex = Json.str(u, "sex", user.sex);
        }
        videoChannels = seed.list("video_channels.json");
        videos = seed.list("videos.json");
        for (JsonObject v : videos) {
            playUrls.put(Json.str(v, "video", ""), Json.str(v, "video", ""));
        }
        for (JsonObject a : seed.list("articles.json")) {
            if (a.has("videos")) {
                for (JsonElement v : a.getAsJsonArray("videos")) {
                    JsonObject vo = v.getAsJsonObject();
                    playUrls.put(Json.str(vo, "url", ""), Json.str(vo, "play_url", Json.str(vo, "url", "")));
                }
            }
        }
    }

    void register(Routes routes) {
        routes.host(HOST)
                .on("/oauth/reglogin/mobilereg", this::mobileRegister)
                .on("/oauth/reglogin/login", this::passwordLogin)
                .on("/oauth/reglogin/codelogin", this::codeLogin)
                .on("/oauth/safeauth/sendCode", this::sendCode)
                .on("/oauth/safeauth/bind", this::bindPhone)
                .on("/oauth/safeauth/confirmPhone", this::confirmPhone)
                .on("/oauth/safeauth/replacePhone", this::replacePhone)
                .on("/oauth/safeauth/modifyPassword", this::modifyPassword)
                .on("/oauth/safeauth/forgetPassword", this::forgetPassword)
                .on("/oauth/thirdlogin/index", this::thirdLogin)
                .on("/token/uctoken/getaccesstoken", this::accessToken)
                .on("/ucenter/manager/addcollect", r -> addItem(r, favourites, true))
                .on("/ucenter/manager/delCollect", this::deleteFavourite)
                .on("/ucenter/manager/collection", r -> listItems(r, favourites))
                .on("/ucenter/manager/checkcollect", this::checkFavourite)
                .on("/ucenter/manager/addRead", r -> addItem(r, history, false))
                .on("/ucenter/manager/getReadList", r -> listItems(r, history))
                .on("/ucenter/manager/addComment", this::addComment)
                .on("/ucenter/manager/getCommentList", this::commentList)
                .on("/ucenter/user/userinfo", this::userInfo)
                .on("/ucenter/user/updateinfo", this::updateInfo)
                .on("/ucenter/user/getUploadToken", this::uploadToken)
                .on("/token/uctoken/getVideourl", this::videoUrl)
                .on("/video/video/getChannelList", this::videoChannels)
                .on("/video/video/getChannelVideoList", this::channelVideos);
        routes.host(PAGES).prefix("/video/", this::videoPage);
    }

    // ---- answers ----

    static HttpResponse ok(String message, Object data) {
        JsonObject o = Json.obj("code", 200, "message", message);
        if (data != null) {
            o.add("data", Json.of(data));
        }
        return HttpResponse.json(o);
    }

    static Routes.ApiError fail(int code, String message) {
        return new Routes.ApiError(HttpResponse.json(Json.obj("code", code, "message", message)));
    }

    private static String need(HttpRequest r, String name) {
        String v = r.text(name);
        if (v == null) {
            throw fail(4001, "缺少参数: " + name);
        }
        return v;
    }

    private static String phone(HttpRequest r) {
        String m = need(r, "mobile");
        if (!m.matches("1\\d{10}")) {
            throw fail(4002, "手机号格式不正确");
        }
        return m;
    }

    private static void checkPassword(String password, String confirm) {
        if (password.length() < 6 || password.length() > 18) {
            throw fail(4009, "密码长度应为6-18位");
        }
        if (confirm != null && !confirm.equals(password)) {
            throw fail(4009, "两次输入的密码不一致");
        }
    }

    private synchronized User newUser(String mobile, String password) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.mobile = mobile == null ? "" : mobile;
        u.password = password;
        u.nickname = "用户" + (u.mobile.length() >= 4 ? u.mobile.substring(u.mobile.length() - 4) : u.uid);
        u.headimage = "http://img.news-api.example/avatar/" + u.uid + ".png";
        users.put(u.uid, u);
        if (!u.mobile.isEmpty()) {
            byMobile.put(u.mobile, u);
        }
        return u;
    }

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private JsonObject userData(User u) {
        return Json.obj("uid", u.uid, "mobile", u.mobile, "nickname", u.nickname, "headimage", u.headimage,
                "sex", u.sex);
    }

    /** Issues a login token and answers in the LoginInfoBean shape. */
    private synchronized HttpResponse loginAnswer(User u, String message) {
        Session s = new Session();
        s.uid = u.uid;
        s.issuedAt = System.currentTimeMillis();
        s.tokentime = String.valueOf(s.issuedAt / 1000);
        String token = randomToken(16);
        sessions.put(token, s);
        JsonObject data = userData(u);
        data.addProperty("token", token);
        data.addProperty("tokentime", s.tokentime);
        return ok(message, data);
    }

    /** The user of a request's uid/token/tokentime, or a 4100 answer. */
    private synchronized User session(HttpRequest r) {
        String uid = need(r, "uid");
        String token = need(r, "token");
        Session s = sessions.get(token);
        String tokentime = r.text("tokentime");
        if (s == null || s.expired || !s.uid.equals(uid) || System.currentTimeMillis() - s.issuedAt > TOKEN_TTL
                || (tokentime != null && !tokentime.equals(s.tokentime))) {
            throw fail(4100, "登录已失效，请重新登录");
        }
        return users.get(uid);
    }

    // ---- accounts ----

    private synchronized HttpResponse mobileRegister(HttpRequest r) {
        String mobile = phone(r);
        String code = need(r, "code");
        String password = need(r, "password");
        if (byMobile.containsKey(mobile)) {
            throw fail(4003, "该手机号已注册，请直接登录");
        }
        SmsBox.Sent sent = sms.match(mobile, null, code);
        if (sent == null) {
            throw fail(4006, "验证码错误或已过期");
        }
        checkPassword(password, null);
        sms.use(sent);
        return loginAnswer(newUser(mobile, password), "注册成功");
    }

    private synchronized HttpResponse passwordLogin(HttpRequest r) {
        String mobile = phone(r);
        String password = need(r, "password");
        User u = byMobile.get(mobile);
        if (u == null) {
            throw fail(4004, "该手机号未注册");
        }
        if (u.password == null || !u.password.equals(password)) {
            throw fail(4005, "手机号或密码错误");
        }
        return loginAnswer(u, "登录成功");
    }

    private synchronized HttpResponse codeLogin(HttpRequest r) {
        String mobile = phone(r);
        String code = need(r, "code");
        SmsBox.Sent sent = sms.match(mobile, null, code);
        if (sent == null) {
            throw fail(4006, "验证码错误或已过期");
        }
        sms.use(sent);
        User u = byMobile.get(mobile);
        return loginAnswer(u != null ? u : newUser(mobile, null), "登录成功");
    }

    private synchronized HttpResponse sendCode(HttpRequest r) {
        String mobile = phone(r);
        String type = need(r, "smstype");
        if (r.text("validate") == null) {
            throw fail(4007, "请先完成安全验证");
        }
        String uid = r.text("uid");
        User owner = byMobile.get(mobile);
        switch (type) {
            case "1":
                if (owner != null) {
                    throw fail(4003, "该手机号已注册，请直接登录");
                }
                break;
            case "2":
                break;
            case "4":
            case "5":
                if (owner == null) {
                    throw fail(4004, "该手机号未注册");
                }
                break;
            case "6":
                if (uid == null) {
                    throw fail(4001, "缺少参数: uid");
                }
                if (!users.containsKey(uid)) {
                    throw fail(4004, "用户不存在");
                }
                if (owner != null) {
                    throw fail(4003, owner.uid.equals(uid) ? "与当前绑定的手机号相同" : "该手机号已绑定其他账号");
                }
                break;
            default:
                throw fail(4001, "smstype 无效: " + type);
        }
        sms.send(mobile, "news-" + type, uid);
        return ok("验证码已发送", null);
    }

    private synchronized HttpResponse bindPhone(HttpRequest r) {
        User u = session(r);
        String mobile = phone(r);
        String code = need(r, "code");
        User owner = byMobile.get(mobile);
        if (owner != null && owner != u) {
            throw fail(4003, "该手机号已绑定其他账号");
        }
        SmsBox.Sent sent = sms.match(mobile, u.uid, code);
        if (sent == null || !mobile.equals(sent.phone)) {
            throw fail(4006, "验证码错误或已过期");
        }
        sms.use(sent);
        byMobile.remove(u.mobile);
        u.mobile = mobile;
        byMobile.put(mobile, u);
        return ok("绑定成功", userData(u));
    }

    private synchronized HttpResponse confirmPhone(HttpRequest r) {
        String mobile = phone(r);
        String code = need(r, "code");
        String uid = r.text("uid");
        SmsBox.Sent sent = sms.match(mobile, uid, code);
        if (sent == null) {
            throw fail(4006, "验证码错误或已过期");
        }
        sms.use(sent);
        User owner = uid != null ? users.get(uid) : byMobile.get(mobile);
        if (owner == null) {
            owner = byMobile.get(sent.phone);
        }
        if (owner == null) {
            throw fail(4004, "用户不存在");
        }
        String validstr = randomToken(12);
        validstrs.put(validstr, new String[] {owner.uid, sent.phone});
        validstrTimes.put(validstr, System.currentTimeMillis());
        return ok("验证成功", Json.obj("validstr", validstr));
    }

    /** The [uid, verified phone] of a live validstr ticket, or a 4008 answer. */
    private String[] ticket(String validstr) {
        String[] t = validstr == null ? null : validstrs.get(validstr);
        Long at = validstr == null ? null : validstrTimes.get(validstr);
        if (t == null || at == null || System.currentTimeMillis() - at > VALIDSTR_TTL) {
            throw fail(4008, "验证已失效，请重新获取验证码");
        }
        return t;
    }

    private synchronized HttpResponse replacePhone(HttpRequest r) {
        String uid = need(r, "uid");
        String mobile = phone(r);
        String validstr = need(r, "validstr");
        String[] t = ticket(validstr);
        if (!t[0].equals(uid) || !t[1].equals(mobile)) {
            throw fail(4008, "验证已失效，请重新获取验证码");
        }
        User owner = byMobile.get(mobile);
        if (owner != null && !owner.uid.equals(uid)) {
            throw fail(4003, "该手机号已绑定其他账号");
        }
        User u = users.get(uid);
        byMobile.remove(u.mobile);
        u.mobile = mobile;
        byMobile.put(mobile, u);
        validstrs.remove(validstr);
        return ok("手机号更换成功", null);
    }

    private synchronized HttpResponse modifyPassword(HttpRequest r) {
        User u = session(r);
        String old = r.text("oldpassword") != null ? r.text("oldpassword") : need(r, "old_password");
        String password = r.text("newpassword") != null ? r.text("newpassword") : need(r, "password");
        if (u.password != null && !u.password.equals(old)) {
            throw fail(4005, "原密码错误");
        }
        checkPassword(password, r.text("confirmpassword"));
        u.password = password;
        return ok("密码修改成功", null);
    }

    private synchronized HttpResponse forgetPassword(HttpRequest r) {
        String mobile = phone(r);
        String password = need(r, "password");
        String[] t = ticket(need(r, "validstr"));
        User u = users.get(t[0]);
        if (u == null || !(mobile.equals(u.mobile) || mobile.equals(t[1]))) {
            throw fail(4008, "验证已失效，请重新获取验证码");
        }
        checkPassword(password, need(r, "confirmpassword"));
        u.password = password;
        validstrs.remove(r.text("validstr"));
        for (Session s : sessions.values()) {
            if (s.uid.equals(u.uid)) {
                s.expired = true;
            }
        }
        return loginAnswer(u, "密码重置成功");
    }

    private synchronized HttpResponse thirdLogin(HttpRequest r) {
        String source = need(r, "source");
        String unionid = need(r, "unionid");
        need(r, "accesstoken");
        User u = byUnion.get(unionid);
        if (u == null) {
            u = newUser("", null);
            u.unionid = unionid;
            u.source = source;
            u.nickname = "第三方用户" + u.uid;
            byUnion.put(unionid, u);
        }
        return loginAnswer(u, "登录成功");
    }

    private synchronized HttpResponse accessToken(HttpRequest r) {
        need(r, "channel");
        String token = "ucat-" + randomToken(12);
        accessTokens.put(token, System.currentTimeMillis() + ACCESS_TOKEN_TTL);
        return ok("获取成功", Json.obj("token", token, "expires_in", ACCESS_TOKEN_TTL / 1000));
    }

    /** True for an access_token issued here that has not expired. */
    synchronized boolean accessTokenValid(String token) {
        Long until = token == null ? null : accessTokens.get(token);
        return until != null && System.currentTimeMillis() < until;
    }

    synchronized boolean expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) {
            s.expired = true;
        }
        if (accessTokens.containsKey(token)) {
            accessTokens.put(token, 0L);
            return true;
        }
        return s != null;
    }

    synchronized String addUser(String phone, String password) {
        if (byMobile.containsKey(phone)) {
            throw new IllegalArgumentException("phone already registered: " + phone);
        }
        return newUser(phone, password).uid;
    }

    // ---- favourites and history ----

    private synchronized HttpResponse addItem(HttpRequest r, Map<String, LinkedHashMap<String, JsonObject>> store,
            boolean favourite) {
        User u = session(r);
        String itemId = need(r, "item_id");
        LinkedHashMap<String, JsonObject> items = store.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
        if (favourite && items.containsKey(itemId)) {
            throw fail(4010, "已经收藏过了");
        }
        items.remove(itemId);
        items.put(itemId, Json.obj("itemid", itemId, "item_url", str(r, "item_url"), "item_title", str(r, "item_title"),
                "image_url", str(r, "image_url"), "type", String.valueOf(r.intParam("type", 0)),
                "length", String.valueOf(r.intParam("length", 0)),
                "addtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        return favourite ? ok("收藏成功", null) : ok("添加成功", Json.obj("status", "1"));
    }

    private static String str(HttpRequest r, String name) {
        String v = r.text(name);
        return v == null ? "" : v;
    }

    private synchronized HttpResponse deleteFavourite(HttpRequest r) {
        User u = session(r);
        String itemId = need(r, "item_id");
        LinkedHashMap<String, JsonObject> items = favourites.get(u.uid);
        if (items == null || items.remove(itemId) == null) {
            throw fail(4010, "尚未收藏该内容");
        }
        return ok("取消收藏成功", null);
    }

    private synchronized HttpResponse checkFavourite(HttpRequest r) {
        User u = session(r);
        String itemId = need(r, "item_id");
        LinkedHashMap<String, JsonObject> items = favourites.get(u.uid);
        boolean has = items != null && items.containsKey(itemId);
        return ok("查询成功", Json.obj("status", has ? "1" : "0"));
    }

    /** Newest first, PAGE_SIZE a page from page 1; count is the total, as text. */
    private synchronized HttpResponse listItems(HttpRequest r, Map<String, LinkedHashMap<String, JsonObject>> store) {
        User u = session(r);
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> all = new ArrayList<>(store.getOrDefault(u.uid, new LinkedHashMap<>()).values());
        java.util.Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i).deepCopy());
        }
        return ok("获取成功", Json.obj("count", String.valueOf(all.size()), "page", page, "list", list));
    }

    // ---- comments ----

    /** Keeps the user's comment on an article, with the article's fields so that the list can open it. */
    private synchronized HttpResponse addComment(HttpRequest r) {
        User u = session(r);
        comments.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(Json.obj("itemid", need(r, "item_id"),
                "item_url", str(r, "item_url"), "item_title", str(r, "item_title"), "image_url", str(r, "image_url"),
                "content", need(r, "content"), "likecount", "0",
                "addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
        return ok("评论成功", null);
    }

    /** The user's comments, newest first, size (default PAGE_SIZE) a page from page 1, under the author's current name and head. */
    private synchronized HttpResponse commentList(HttpRequest r) {
        User u = session(r);
        int size = Math.max(1, r.intParam("size", PAGE_SIZE));
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> all = comments.getOrDefault(u.uid, new ArrayList<>());
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * size; i >= Math.max(0, all.size() - page * size); i--) {
            JsonObject c = all.get(i).deepCopy();
            c.addProperty("nickname", u.nickname);
            c.addProperty("headimage", u.headimage);
            list.add(c);
        }
        return ok("获取成功", Json.obj("count", String.valueOf(all.size()), "page", page, "list", list));
    }

    // ---- profile ----

    private synchronized HttpResponse userInfo(HttpRequest r) {
        User u = session(r);
        JsonObject data = userData(u);
        data.addProperty("collectcount", favourites.getOrDefault(u.uid, new LinkedHashMap<>()).size());
        data.addProperty("readcount", history.getOrDefault(u.uid, new LinkedHashMap<>()).size());
        return ok("获取成功", data);
    }

    private synchronized HttpResponse updateInfo(HttpRequest r) {
        User u = session(r);
        String nickname = r.text("nickname");
        String headimage = r.text("headimage");
        String sex = r.text("sex");
        if (nickname == null && headimage == null && sex == null) {
            throw fail(4001, "缺少参数: nickname/headimage/sex");
        }
        if (nickname != null && nickname.length() > 16) {
            throw fail(4012, "昵称最多16个字");
        }
        if (sex != null && !sex.matches("[012]")) {
            throw fail(4001, "sex 无效");
        }
        if (nickname != null) {
            u.nickname = nickname;
        }
        if (headimage != null) {
            u.headimage = headimage;
        }
        if (sex != null) {
            u.sex = sex;
        }
        return ok("修改成功", userData(u));
    }

    /** A Qiniu token (the Qiniu stand-in's bucket) for one avatar key; the file is then served from domain + key. */
    private synchronized HttpResponse uploadToken(HttpRequest r) throws Exception {
        User u = session(r);
        String key = "headimage/news-" + u.uid + "/" + System.currentTimeMillis() + ".png";
        return ok("获取成功", Json.obj("token", ProfileShopEndpoints.qiniuToken(key, "news-" + u.uid, "{\"key\":\"$(key)\"}"),
                "domain", "http://img.showapp.example/", "key", key));
    }

    // ---- videos ----

    private HttpResponse videoUrl(HttpRequest r) {
        String page = need(r, "video_url");
        String play = playUrls.get(page);
        if (play == null) {
            throw fail(4011, "视频不存在或已下线");
        }
        return ok("获取成功", Json.arr(java.util.Collections.singletonList(
                Json.obj("fragment", Json.arr(java.util.Collections.singletonList(Json.obj("url", play)))))));
    }

    private HttpResponse videoChannels(HttpRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : videoChannels) {
            out.add(Json.obj("id", Json.str(c, "id", ""), "name", Json.str(c, "name", "")));
        }
        return ok("获取成功", out);
    }

    private synchronized HttpResponse channelVideos(HttpRequest r) {
        String cid = need(r, "cid");
        boolean known = false;
        for (JsonObject c : videoChannels) {
            known |= cid.equals(Json.str(c, "id", null));
        }
        if (!known) {
            throw fail(4011, "频道不存在");
        }
        List<JsonObject> inChannel = new ArrayList<>();
        for (JsonObject v : videos) {
            for (JsonElement c : v.getAsJsonArray("cid")) {
                if (cid.equals(c.getAsString())) {
                    inChannel.add(v);
                }
            }
        }
        int count = Math.max(1, Math.min(50, r.intParam("count", r.intParam("size", 4))));
        int from;
        if (r.text("page") != null) {
            from = (Math.max(1, r.intParam("page", 1)) - 1) * count;
        } else {
            from = videoCursors.getOrDefault(cid, 0);
            videoCursors.put(cid, Math.min(inChannel.size(), from + count));
        }
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = from; i < Math.min(inChannel.size(), from + count); i++) {
            JsonObject v = inChannel.get(i);
            String id = Json.str(v, "messageId", "");
            out.add(Json.obj("messageId", id, "title", Json.str(v, "title", ""), "origin", Json.str(v, "origin", ""),
                    "videoImage", Json.str(v, "videoImage", ""), "videoDuration", Json.str(v, "videoDuration", "0"),
                    "publishTime", now - Json.num(v, "minutes_ago", 0) * 60_000L, "video", Json.str(v, "video", ""),
                    "shareLink", "http://" + PAGES + "/video/" + id + ".html"));
        }
        return ok("获取成功", out);
    }

    synchronized void resetCursors() {
        videoCursors.clear();
    }

    private HttpResponse videoPage(HttpRequest r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        for (JsonObject v : videos) {
            if (id.equals(Json.str(v, "messageId", null))) {
                return HttpResponse.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + FeedProvider.esc(Json.str(v, "title", "")) + "</title></head><body><h1>"
                        + FeedProvider.esc(Json.str(v, "title", "")) + "</h1><p>" + FeedProvider.esc(Json.str(v, "origin", ""))
                        + "</p><img src=\"" + FeedProvider.esc(Json.str(v, "videoImage", "")) + "\"></body></html>");
            }
        }
        return HttpResponse.notFound(r);
    }
}
