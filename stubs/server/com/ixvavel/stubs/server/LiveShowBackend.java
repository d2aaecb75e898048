// Stand-in for the live-show backends (api.liveshow.example, api.streamapp.example,
// api.showapp.example, api.liveshop.example, api.streamhost.example, api.shortvideo.example,
// api.liveapp.example, upload.*): login, user info and the prop shop; not the real services.
package com.ixvavel.stubs.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;

/**
 * One route table per host over the shared {@link LiveState}. Later work adds endpoints with
 * {@code routes.host(STREAMHOST).on("/path", handler)}, reading the caller's user with
 * {@link #user(HttpRequest)} and answering with {@link #ok} / {@link #fail}.
 *
 * <p>Answers are HTTP 200 with {"code":..,"message":..,"data":..}, code 200 on success. Errors:
 * 4001 a required field is missing, 4002 bad phone number, 4003 phone bound to an account,
 * 4004 phone is not the account's, 4005 phone bound to no account, 4101 token expired (getuserinfo
 * answers it with a fresh token in data.token), 4103 no such account, 4104 wrong password,
 * 4105 account name taken, 4106 bad account name, 4107 bad password or signature, 4112 captcha
 * needed (after three wrong passwords, until a login carries "validate"), 4301 token unknown or
 * expired, 4302 no token, 4303 no such user, 4601 balance too low (unpaid). getuserinfo without a
 * known token answers HTTP 400, which the app takes as "log in again".
 *
 * <p>The token is read from the "token" parameter (query or body), a "token" header, an
 * "Authorization: Bearer" header or a "token" cookie.
 */
final class LiveShowBackend {
    static final String LIVESHOW = "api.liveshow.example";
    static final String STREAMAPP = "api.streamapp.example";
    static final String SHOWAPP = "api.showapp.example";
    static final String LIVESHOP = "api.liveshop.example";
    static final String STREAMHOST = "api.streamhost.example";
    static final String SHORTVIDEO = "api.shortvideo.example";
    static final String LIVEAPP = "api.liveapp.example";
    /** The app's one-key-register signing key (a placeholder in the app, so here too). */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    final LiveState state;
    private final SmsBox sms;

    LiveShowBackend(Seed seed, SmsBox sms) {
        this.state = new LiveState(seed);
        this.sms = sms;
    }

    void register(Routes routes) {
        for (String h : new String[] {LIVESHOW, STREAMAPP, SHOWAPP, LIVESHOP, STREAMHOST, SHORTVIDEO, LIVEAPP}) {
            routes.host(h);
        }
        routes.host("upload.*");
        routes.host(STREAMAPP)
                .on("/oAuth/regLogin/login", this::login)
                .on("/oAuth/regLogin/register", this::register)
                .on("/oAuth/thirdLogin", this::thirdLogin)
                .on("/message/msgRegistSend", r -> sendCode(r, "regist"))
                .on("/message/msgBindingSend", r -> sendCode(r, "binding"))
                .on("/message/msgUnBindingSend", r -> sendCode(r, "unbinding"))
                .on("/message/msgFindPwdSend", r -> sendCode(r, "findpwd"))
                .on("/index.php/auth/getRandNickname", this::randomNickname)
                .on("/index.php/auth/oneKeyRegist", this::oneKeyRegister);
        routes.onHosts("/user/getuserinfo", this::userInfo, STREAMHOST, LIVESHOW);
        routes.host(LIVESHOP)
                .on("/shop/searchAccountid", this::searchAccount)
                .on("/shop/buyStealthCard", r -> buyCard(r, "buyStealthCard"))
                .on("/shop/buyPictureCard", r -> buyCard(r, "buyPictureCard"))
                .on("/shop/buyLoverCard", r -> buyCard(r, "buyLoverCard"));
    }

    // ---- helpers for every live-show endpoint ----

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

    static String need(HttpRequest r, String name) {
        String v = r.text(name);
        if (v == null) {
            throw fail(4001, "缺少参数: " + name);
        }
        return v;
    }

    static String tokenOf(HttpRequest r) {
        String t = r.text("token");
        if (t == null) {
            t = r.header("token");
        }
        if (t == null && r.header("Authorization") != null) {
            t = r.header("Authorization").replaceFirst("(?i)^bearer\\s+", "").trim();
        }
        if (t == null) {
            t = r.cookie("token");
        }
        return t == null || t.isEmpty() ? null : t;
    }

    /** The caller's account, or a 4302 (no token) / 4301 (unknown or expired token) answer. */
    LiveState.User user(HttpRequest r) {
        String t = tokenOf(r);
        if (t == null) {
            throw fail(4302, "您还没有登录");
        }
        LiveState.TokenInfo info = state.token(t);
        if (info == null || info.expired) {
            throw fail(4301, "登录已失效，请重新登录");
        }
        return info.user;
    }

    private HttpResponse loginAnswer(LiveState.User u, String message) {
        state.issueToken(u);
        JsonObject data = state.toJson(u);
        u.firstLogin = false;
        return ok(message, data);
    }

    // ---- accounts ----

    private HttpResponse login(HttpRequest r) {
        String name = need(r, "accountname");
        String password = need(r, "password");
        synchronized (state) {
            LiveState.User u = state.byAccountName(name);
            if (u == null) {
                u = state.byAccountId(name);
            }
            if (u == null || u.password == null) {
                throw fail(4103, "账号不存在");
            }
            if (u.failedLogins >= 3 && r.text("validate") == null) {
                throw fail(4112, "请完成安全验证");
            }
            if (!u.password.equals(password)) {
                u.failedLogins++;
                boolean captcha = u.failedLogins >= 3 && r.text("validate") == null;
                throw fail(captcha ? 4112 : 4104, captcha ? "请完成安全验证" : "账号或密码错误");
            }
            u.failedLogins = 0;
            return loginAnswer(u, "登录成功");
        }
    }

    private HttpResponse register(HttpRequest r) {
        String name = need(r, "accountname");
        String password = need(r, "password");
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            throw fail(4106, "账号为4-20位字母、数字或下划线");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw fail(4107, "密码长度应为6-16位");
        }
        synchronized (state) {
            if (state.byAccountName(name) != null) {
                throw fail(4105, "账号已存在");
            }
            LiveState.User u = state.addUser(name, password);
            return loginAnswer(u, "注册成功");
        }
    }

    private HttpResponse thirdLogin(HttpRequest r) {
        String openid = need(r, "openid");
        need(r, "accesstoken");
        String source = need(r, "source");
        synchronized (state) {
            return loginAnswer(state.third(source, openid, r.text("nickname")), "登录成功");
        }
    }

    private HttpResponse sendCode(HttpRequest r, String purpose) {
        String mobile = need(r, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw fail(4002, "手机号格式不正确");
        }
        synchronized (state) {
            LiveState.User owner = null;
            for (LiveState.User u : state.users()) {
                if (mobile.equals(u.phone)) {
                    owner = u;
                }
            }
            String uid = r.text("uid");
            if (("regist".equals(purpose) || "binding".equals(purpose)) && owner != null
                    && !String.valueOf(owner.uid).equals(uid)) {
                throw fail(4003, "该手机号已绑定其他账号");
            }
            if ("unbinding".equals(purpose) && (owner == null || !String.valueOf(owner.uid).equals(uid))) {
                throw fail(4004, "该手机号不是您绑定的手机号");
            }
            if ("findpwd".equals(purpose) && owner == null) {
                throw fail(4005, "该手机号未绑定账号");
            }
            sms.send(mobile, "live-" + purpose, uid);
        }
        return ok("验证码已发送", null);
    }

    private HttpResponse randomNickname(HttpRequest r) {
        synchronized (state) {
            String nick = null;
            for (int tries = 0; tries < 20 && !state.nicknames.isEmpty(); tries++) {
                String candidate = state.nicknames.get(state.randomIndex(state.nicknames.size()));
                boolean taken = false;
                for (LiveState.User u : state.users()) {
                    taken |= candidate.equals(u.nickname);
                }
                if (!taken) {
                    nick = candidate;
                    break;
                }
            }
            if (nick == null) {
                nick = "游客" + (100000 + state.randomIndex(900000));
            }
            return ok("获取成功", Json.obj("nickname", nick, "sex", "1",
                    "headimage", "http://img.liveshow.example/avatar/rand" + Math.abs(nick.hashCode()) + ".png"));
        }
    }

    /**
     * One-key register: "nickname" arrives URL-encoded once more by the app, "headimage" is
     * whatever the app passes as the second value, "sign" must be the app's
     * md5(key+"nickname"+nickname[2:]+"headimage"+headimage+"sex"+1)[0:10] upper-cased.
     */
    private HttpResponse oneKeyRegister(HttpRequest r) throws Exception {
        String nickname = HttpRequest.decode(need(r, "nickname"), true);
        String headimage = need(r, "headimage");
        String sign = need(r, "sign");
        if (nickname.length() < 2) {
            throw fail(4001, "昵称无效");
        }
        String expected = md5Chars(SIGN_KEY + "nickname" + nickname.substring(2) + "headimage" + headimage + "sex" + 1)
                .substring(0, 10).toUpperCase(java.util.Locale.ROOT);
        if (!expected.equals(sign)) {
            throw fail(4107, "签名错误");
        }
        synchronized (state) {
            LiveState.User u = state.newUser(null, 0);
            u.nickname = nickname;
            u.password = state.randomPassword();
            u.editedPwd = false;
            if (headimage.startsWith("http")) {
                u.headimage = headimage;
            }
            state.issueToken(u);
            JsonObject data = state.toJson(u);
            data.addProperty("password", u.password);
            u.firstLogin = false;
            return ok("注册成功", data);
        }
    }

    /** MD5 hex of the text with each char cut to one byte, as the app computes it. */
    static String md5Chars(String s) throws Exception {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
            hex.append(String.format("%02x", x & 255));
        }
        return hex.toString();
    }

    // ---- user info ----

    private HttpResponse userInfo(HttpRequest r) {
        String t = tokenOf(r);
        synchronized (state) {
            LiveState.TokenInfo info = state.token(t);
            if (info == null) {
                return HttpResponse.json(400, Json.obj("code", t == null ? 4302 : 4301,
                        "message", t == null ? "您还没有登录" : "用户信息异常，请重新登录"));
            }
            if (info.expired) {
                String fresh = state.issueToken(info.user);
                return HttpResponse.json(Json.obj("code", 4101, "message", "token已更新", "data", Json.obj("token", fresh)));
            }
            return ok("获取成功", state.toJson(info.user));
        }
    }

    // ---- prop shop ----

    private HttpResponse searchAccount(HttpRequest r) {
        String id = need(r, "accountid");
        synchronized (state) {
            LiveState.User u = state.byAccountId(id);
            if (u == null) {
                throw fail(4303, "查无此人");
            }
            return ok("查询成功", Json.obj("uid", u.uid, "accountid", u.accountid, "nickname", u.nickname,
                    "headimage", u.headimage));
        }
    }

    /** Price per month from shop.json times "times" months; unpaid (4601) unless the balance covers it. */
    private HttpResponse buyCard(HttpRequest r, String card) {
        LiveState.User buyer = user(r);
        int months = r.intParam("times", 0);
        if (months < 1) {
            throw fail(4001, "请选择购买时长");
        }
        long price = Json.num(state.shop.has("prices") ? state.shop.getAsJsonObject("prices") : new JsonObject(), card, -1);
        if (price < 0) {
            throw fail(4001, "没有这种道具");
        }
        synchronized (state) {
            LiveState.User target = buyer;
            String profit = r.text("profituid");
            if (profit != null) {
                target = state.byAccountId(profit);
                if (target == null) {
                    throw fail(4303, "查无此人");
                }
            }
            if (!state.spend(buyer, price * months)) {
                throw fail(4601, "余额不足，请先充值");
            }
            long days = 30L * months;
            if ("buyStealthCard".equals(card)) {
                target.stealthState = 1;
                target.stealthDueTime += days;
            } else if ("buyPictureCard".equals(card)) {
                target.pictureState = 1;
                target.pictureDueTime += days;
                target.dt_ticket = "";
            }
            return ok("购买成功", Json.obj("money", buyer.money, "cost", price * months,
                    "touid", target.uid, "days", days));
        }
    }
}
