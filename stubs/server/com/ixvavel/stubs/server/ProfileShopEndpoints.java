// Stand-in for the live-show profile, upload, report, shop-list and billing endpoints
// (api.showapp.example, upload.liveshow.example, api.liveshow.example, api.liveshop.example) and
// for the Qiniu storage service the app's SDK uploads to (uc.qbox.me, upload.qiniup.com); not the
// real services.
package com.ixvavel.stubs.server;

import static com.ixvavel.stubs.server.LiveShowBackend.fail;
import static com.ixvavel.stubs.server.LiveShowBackend.need;
import static com.ixvavel.stubs.server.LiveShowBackend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Profile: user/updateuserinfo (4501 empty nickname, 4502 a reserved word, 4503 not 3-7 chars,
 * 4504 taken), ucenter/my/getUploadToken (a Qiniu token for one key under headimage/uid/).
 * Qiniu: the zone query names upload.qiniup.com; a form upload there is checked against its
 * token (signature, deadline, scope), kept, answered with the token's returnBody, and with
 * x:type=1 becomes the avatar of the token's end user. Report: uploadImage.php (ncode =
 * md5(token+imei+"1"+reqtime)) keeps the file; anchreport/addRoomReport needs a signed-in user,
 * a type 0-3, contact, reason, a room or user that exists and a screenshot uploaded here. Shop:
 * vipList, guardList, carList, numberList from shop_items.json (numbers already held are left
 * out). Billing: pay/createOrder records the order and answers 4602 (unpaid): there is no payment
 * channel. Uploaded files are served back from the img host they were named under.
 */
final class ProfileShopEndpoints {
    static final String QINIU_AK = "standin-ak";
    static final String BUCKET = "liveshow-img";
    static final String UP_HOST = "upload.qiniup.com";
    private static final byte[] QINIU_SK = "standin-secret-key".getBytes(StandardCharsets.UTF_8);
    private static final String[] RESERVED = {"管理员", "官方", "客服"};

    private final LiveShowBackend live;
    private final JsonObject items;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, String[]> places = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();

    ProfileShopEndpoints(Seed seed, LiveShowBackend live) {
        this.live = live;
        this.items = seed.object("shop_items.json");
    }

    void register(Routes routes) {
        routes.host(LiveShowBackend.SHOWAPP)
                .on("/user/updateuserinfo", this::updateUserInfo)
                .on("/ucenter/my/getUploadToken", this::uploadToken);
        routes.host("uc.qbox.me").on("/v2/query", this::zone);
        routes.host(UP_HOST).on("/", this::qiniuUpload);
        routes.host("upload.liveshow.example").on("/uploadImage.php", this::uploadImage);
        routes.host(LiveShowBackend.LIVESHOW).on("/anchreport/addRoomReport", this::report);
        for (String list : new String[] {"vipList", "guardList", "carList", "numberList"}) {
            routes.host(LiveShowBackend.LIVESHOP).on("/shop/" + list, r -> shopList(list));
        }
        routes.host(LiveShowBackend.LIVESHOP).on("/pay/createOrder", this::createOrder);
        routes.host("img.showapp.example").prefix("/headimage/", this::stored);
        routes.host("img.liveshow.example").prefix("/report/", this::stored);
    }

    // ---- profile ----

    private HttpResponse updateUserInfo(HttpRequest r) {
        LiveState.User u = live.user(r);
        String nickname = r.param("nickname");
        synchronized (live.state) {
            if (nickname != null) {
                nickname = nickname.trim();
                if (nickname.isEmpty()) {
                    throw fail(4501, "新昵称不能为空");
                }
                for (String word : RESERVED) {
                    if (nickname.contains(word)) {
                        throw fail(4502, "新昵称含敏感词");
                    }
                }
                if (nickname.length() < 3 || nickname.length() > 7) {
                    throw fail(4503, "昵称长度只能是3~7个字符");
                }
                for (LiveState.User other : live.state.users()) {
                    if (other != u && nickname.equals(other.nickname)) {
                        throw fail(4504, "该昵称已被占用");
                    }
                }
            }
            String sex = r.text("sex");
            if (sex != null && !sex.equals("1") && !sex.equals("2")) {
                throw fail(4001, "性别无效");
            }
            if (nickname != null) {
                u.nickname = nickname;
            }
            if (sex != null) {
                u.sex = sex;
            }
            String[] place = places.getOrDefault(u.uid, new String[] {"", ""});
            places.put(u.uid, new String[] {orElse(r.text("province"), place[0]), orElse(r.text("city"), place[1])});
            return ok("更新成功", userJson(u));
        }
    }

    private JsonObject userJson(LiveState.User u) {
        JsonObject o = live.state.toJson(u);
        String[] place = places.getOrDefault(u.uid, new String[] {"", ""});
        o.addProperty("province", place[0]);
        o.addProperty("city", place[1]);
        return o;
    }

    private static String orElse(String v, String fallback) {
        return v != null ? v : fallback;
    }

    // ---- Qiniu ----

    private HttpResponse uploadToken(HttpRequest r) throws Exception {
        LiveState.User u = live.user(r);
        String suffix = orElse(r.text("suffix"), "jpg").replaceAll("[^A-Za-z0-9]", "");
        String key = "headimage/" + u.uid + "/" + System.currentTimeMillis() + "." + suffix;
        String token = qiniuToken(key, String.valueOf(u.uid), "{\"success\":true,\"key\":\"$(key)\",\"fsize\":$(fsize),"
                + "\"imgUrl\":\"http://img.showapp.example/$(key)\"}");
        JsonArray data = new JsonArray();
        data.add(Json.obj("key", key, "token", token));
        return ok("获取成功", data);
    }

    /** A Qiniu upload token for one key of the bucket (valid an hour); also used by the news backend. */
    static String qiniuToken(String key, String endUser, String returnBody) throws Exception {
        JsonObject policy = Json.obj("scope", BUCKET + ":" + key, "deadline", System.currentTimeMillis() / 1000 + 3600,
                "endUser", endUser, "returnBody", returnBody);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return QINIU_AK + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    private HttpResponse zone(HttpRequest r) {
        if (!QINIU_AK.equals(r.text("ak")) || !BUCKET.equals(r.text("bucket"))) {
            return HttpResponse.json(631, Json.obj("error", "no such bucket"));
        }
        JsonObject hosts = Json.obj("main", Json.arr(java.util.Collections.singletonList(UP_HOST)), "backup", Json.arr(java.util.Collections.singletonList(UP_HOST)));
        return HttpResponse.json(Json.obj("ttl", 86400, "up", Json.obj("acc", hosts, "src", hosts,
                "old_acc", hosts, "old_src", hosts)));
    }

    private HttpResponse qiniuUpload(HttpRequest r) throws Exception {
        String token = r.text("token");
        HttpRequest.FilePart file = r.files.get("file");
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !QINIU_AK.equals(parts[0]) || !parts[1].equals(b64(hmac(parts[2])))) {
            return HttpResponse.json(401, Json.obj("error", "bad token"));
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String key = r.text("key");
        if (Json.num(policy, "deadline", 0) < System.currentTimeMillis() / 1000) {
            return HttpResponse.json(401, Json.obj("error", "token out of date"));
        }
        // The scope must be exactly bucket:key and the form must name that key, so a token scoped
        // to the bare bucket is always refused here, while Qiniu accepts it for any new key.
        if (key == null || !(BUCKET + ":" + key).equals(Json.str(policy, "scope", ""))) {
            return HttpResponse.json(403, Json.obj("error", "key doesn't match with scope"));
        }
        if (file == null || file.bytes.length == 0) {
            return HttpResponse.json(400, Json.obj("error", "file is empty"));
        }
        String url = "http://img.showapp.example/" + key;
        synchronized (live.state) {
            files.put(url, file.bytes);
            LiveState.User owner = live.state.byAccountId(Json.str(policy, "endUser", ""));
            // Qiniu itself only stores the file and never changes app user records; here x:type=1
            // also sets the avatar during the upload.
            if ("1".equals(r.text("x:type")) && owner != null) {
                owner.headimage = url;
            }
        }
        // Only $(key) and $(fsize) are filled in, unlike Qiniu, which also fills other variables
        // such as $(etag) and $(bucket). Without a returnBody, the default here carries only the
        // key, while Qiniu's default answer also carries the file hash.
        String body = Json.str(policy, "returnBody", "{\"key\":\"$(key)\"}").replace("$(key)", key)
                .replace("$(fsize)", String.valueOf(file.bytes.length));
        return HttpResponse.json(JsonParser.parseString(body));
    }

    private static byte[] hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(QINIU_SK, "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private HttpResponse stored(HttpRequest r) {
        byte[] bytes;
        synchronized (live.state) {
            bytes = files.get("http://" + r.host + r.path);
        }
        return bytes == null ? HttpResponse.notFound(r) : HttpResponse.bytes("image/jpeg", bytes);
    }

    // ---- report ----

    private HttpResponse uploadImage(HttpRequest r) throws Exception {
        String token = orElse(r.text("token"), "");
        String signed = token + need(r, "imei") + need(r, "os") + need(r, "reqtime");
        if (!LiveShowBackend.md5Chars(signed).equals(r.text("ncode"))) {
            throw fail(4107, "签名错误");
        }
        HttpRequest.FilePart file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw fail(4001, "请选择图片");
        }
        String folder = orElse(r.text("img_path"), "report").replaceAll("[^a-z]", "");
        synchronized (live.state) {
            String url = "http://img.liveshow.example/" + folder + "/" + (files.size() + 1) + ".jpg";
            files.put(url, file.bytes);
            return ok("上传成功", Json.obj("photothumburl", url, "photourl", url));
        }
    }

    private HttpResponse report(HttpRequest r) {
        LiveState.User u = live.user(r);
        int type = r.intParam("type", -1);
        int tag = r.intParam("tag", -1);
        if (type < 0 || type > 3) {
            throw fail(4001, "举报类型不能为空");
        }
        String qq = need(r, "userqq");
        String reason = need(r, "reason");
        String shot = r.text("screenshot");
        synchronized (live.state) {
            if (shot == null || !files.containsKey(shot)) {
                throw fail(4001, "请上传截图");
            }
            if (tag == 0 && live.state.rooms.stream().noneMatch(o -> need(r, "rid").equals(Json.str(o, "rid", "")))) {
                throw fail(4303, "房间不存在");
            }
            if (tag == 1 && live.state.byAccountId(need(r, "report_uid")) == null) {
                throw fail(4303, "查无此人");
            }
            if (tag != 0 && tag != 1) {
                throw fail(4001, "举报对象无效");
            }
            reports.add(Json.obj("from", u.uid, "type", type, "tag", tag, "userqq", qq, "reason", reason,
                    "target", tag == 0 ? r.text("rid") : r.text("report_uid"), "screenshot", shot));
            return ok("举报成功", Json.obj("count", reports.size()));
        }
    }

    // ---- shop lists and billing ----

    private HttpResponse shopList(String list) {
        List<JsonObject> out = new ArrayList<>();
        if (items.has(list)) {
            for (JsonElement e : items.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                if ("numberList".equals(list) && live.state.byAccountId(Json.str(item, "name", "")) != null) {
                    continue;
                }
                out.add(item);
            }
        }
        return ok("获取成功", Json.arr(out));
    }

    private HttpResponse createOrder(HttpRequest r) {
        LiveState.User u = live.user(r);
        JsonArray tiers = items.has("recharge") ? items.getAsJsonArray("recharge") : new JsonArray();
        int num = r.intParam("num", -1);
        if (num < 0 || num >= tiers.size()) {
            throw fail(4001, "充值档位无效");
        }
        synchronized (live.state) {
            JsonObject order = Json.obj("orderid", "SO" + (100001 + orders.size()), "uid", u.uid,
                    "amount", tiers.get(num).getAsLong(), "paid", false);
            orders.add(order);
            return HttpResponse.json(Json.obj("code", 4602, "message", "订单未支付", "data", order));
        }
    }
}
