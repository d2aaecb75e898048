// Stand-in state shared by the live-show backends (api.*.example of the live-show module): users,
// tokens, balances and seed content; not the real services.
package com.ixvavel.stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users (login name, password, profile, balance in 九币), their tokens, and the seed lists later
 * endpoints serve from: anchors, rooms, music types and entries, families, shop prices. Every
 * live-show host reads and changes this one state. Anchors of anchors.json are users too.
 */
public final class LiveState {
    static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;

    /** One account; the field names are the JSON names the app's parsers read. */
    public static final class User {
        public long uid;
        public String accountid;
        public String accountname;
        public String password;
        public String nickname;
        public String sex = "1";
        public String headimage;
        public String phone = "";
        public long money;
        public long wealth;
        public int wealthlevel;
        public int tokencoin;
        public int vipId;
        public int viplevel;
        public int carId;
        public int is_anchor;
        public String rid = "";
        public String credit = "0";
        public int isCert;
        public int isCharge;
        public int stealthState;
        public long stealthDueTime;
        public int pictureState;
        public long pictureDueTime;
        public String dt_ticket = "";
        public int fansNum;
        public int followNum;
        public int taskStatus;
        public int isOneBag;
        public boolean firstLogin = true;
        public boolean editedPwd = true;
        public String token;
        int failedLogins;
    }

    /** What a token stands for: the user, and whether it has expired. */
    public static final class TokenInfo {
        public final User user;
        public final boolean expired;

        TokenInfo(User user, boolean expired) {
            this.user = user;
            this.expired = expired;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, User> byThird = new HashMap<>();
    private final Map<String, Long> tokenIssued = new HashMap<>();
    private final Map<String, Long> tokenUid = new HashMap<>();
    private long nextUid = 20001;

    public final List<JsonObject> anchors;
    public final List<JsonObject> rooms;
    public final JsonObject music;
    public final List<JsonObject> families;
    public final JsonObject shop;
    public final List<String> nicknames = new ArrayList<>();

    LiveState(Seed seed) {
        anchors = seed.list("anchors.json");
        rooms = seed.list("rooms.json");
        music = seed.object("music.json");
        families = seed.list("families.json");
        shop = seed.object("shop.json");
        JsonObject names = seed.object("nicknames.json");
        if (names.has("nicknames")) {
            names.getAsJsonArray("nicknames").forEach(e -> nicknames.add(e.getAsString()));
        }
        for (JsonObject u : seed.list("live_users.json")) {
            User user = fromSeed(u);
            user.password = Json.str(u, "password", null);
        }
        for (JsonObject a : anchors) {
            User user = fromSeed(a);
            user.is_anchor = 1;
            user.isCert = 1;
        }
    }

    private User fromSeed(JsonObject o) {
        User u = newUser(Json.str(o, "accountname", null), Json.num(o, "uid", 0));
        u.nickname = Json.str(o, "nickname", u.nickname);
        u.sex = Json.str(o, "sex", u.sex);
        u.phone = Json.str(o, "phone", "");
        u.rid = Json.str(o, "rid", "");
        u.money = Json.num(o, "money", 0);
        u.wealth = Json.num(o, "wealth", 0);
        u.wealthlevel = (int) Json.num(o, "wealthlevel", 0);
        u.credit = Json.str(o, "credit", "0");
        u.fansNum = (int) Json.num(o, "fansNum", 0);
        u.followNum = (int) Json.num(o, "followNum", 0);
        if (o.has("headimage")) {
            u.headimage = Json.str(o, "headimage", u.headimage);
        }
        u.firstLogin = false;
        return u;
    }

    synchronized User newUser(String accountName, long uid) {
        User u = new User();
        u.uid = uid > 0 ? uid : nextUid++;
        nextUid = Math.max(nextUid, u.uid + 1);
        u.accountid = String.valueOf(1000000 + u.uid);
        u.accountname = accountName != null ? accountName : "ns" + u.uid;
        u.nickname = "用户" + u.uid;
        u.headimage = "http://img.liveshow.example/avatar/" + u.uid + ".png";
        users.put(u.uid, u);
        byName.put(u.accountname.toLowerCase(java.util.Locale.ROOT), u);
        return u;
    }

    public synchronized User addUser(String accountName, String password) {
        if (byAccountName(accountName) != null) {
            throw new IllegalArgumentException("account exists: " + accountName);
        }
        User u = newUser(accountName, 0);
        u.password = password;
        return u;
    }

    public synchronized User byAccountName(String name) {
        return name == null ? null : byName.get(name.toLowerCase(java.util.Locale.ROOT));
    }

    public synchronized User byUid(long uid) {
        return users.get(uid);
    }

    /** By the numeric id shown to users (accountid) or, failing that, by uid. */
    public synchronized User byAccountId(String id) {
        if (id == null) {
            return null;
        }
        for (User u : users.values()) {
            if (id.equals(u.accountid) || id.equals(String.valueOf(u.uid))) {
                return u;
            }
        }
        return null;
    }

    /** The account of a third-party identity, made on first sight. */
    synchronized User third(String source, String openid, String nickname) {
        String key = source + ":" + openid;
        User u = byThird.get(key);
        if (u == null) {
            u = newUser(null, 0);
            u.editedPwd = false;
            if (nickname != null) {
                u.nickname = nickname;
            }
            byThird.put(key, u);
        }
        return u;
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    /** A new token for the user (older ones stay valid until they expire). */
    public synchronized String issueToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder("lv");
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        String token = s.toString();
        tokenIssued.put(token, System.currentTimeMillis());
        tokenUid.put(token, u.uid);
        u.token = token;
        return token;
    }

    /** What a token stands for, or null when it was never issued. */
    public synchronized TokenInfo token(String token) {
        Long uid = token == null ? null : tokenUid.get(token);
        if (uid == null) {
            return null;
        }
        long issued = tokenIssued.get(token);
        return new TokenInfo(users.get(uid), issued < 0 || System.currentTimeMillis() - issued > TOKEN_TTL);
    }

    public synchronized boolean expireToken(String token) {
        if (!tokenIssued.containsKey(token)) {
            return false;
        }
        tokenIssued.put(token, -1L);
        return true;
    }

    public synchronized void giveBalance(long uid, long amount) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no live-show user " + uid);
        }
        u.money += amount;
        u.isCharge = 1;
    }

    public synchronized long balance(long uid) {
        User u = users.get(uid);
        return u == null ? -1 : u.money;
    }

    /** Takes the amount from the balance; false (nothing taken) when the balance is short. */
    public synchronized boolean spend(User u, long amount) {
        if (amount < 0 || u.money < amount) {
            return false;
        }
        u.money -= amount;
        u.wealth += amount;
        u.wealthlevel = (int) Math.min(30, u.wealth / 100000);
        return true;
    }

    /** The user as the login and getuserinfo answers carry it ("data"). */
    public synchronized JsonObject toJson(User u) {
        JsonObject o = Json.obj("uid", u.uid, "accountid", u.accountid, "accountname", u.accountname,
                "username", u.accountname,
                "nickname", u.nickname, "sex", u.sex, "headimage", u.headimage, "headimage120", u.headimage,
                "phone", u.phone, "token", u.token, "money", u.money, "wealth", String.valueOf(u.wealth),
                "wealthlevel", u.wealthlevel, "nextlevelvalues", Math.min(30, u.wealthlevel + 1) * 100000L, "tokencoin", u.tokencoin,
                "vipId", u.vipId, "viplevel", u.viplevel, "carId", u.carId, "is_anchor", u.is_anchor,
                "rid", u.rid, "credit", u.credit, "isCert", u.isCert, "isCharge", u.isCharge,
                "stealthState", u.stealthState, "stealthDueTime", u.stealthDueTime,
                "pictureState", u.pictureState, "pictureDueTime", u.pictureDueTime, "dt_ticket", u.dt_ticket,
                "fansNum", u.fansNum, "followNum", u.followNum, "taskStatus", u.taskStatus,
                "isOneBag", u.isOneBag, "isFirstLogin", u.firstLogin, "isEditedPwd", u.editedPwd,
                "firstLogin", u.firstLogin, "editedPwd", u.editedPwd,
                "getLoginCoinKey", "", "im_token", u.token == null ? "" : "im" + u.uid + "." + u.token);
        return o;
    }

    String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    synchronized int randomIndex(int bound) {
        return random.nextInt(bound);
    }
}
