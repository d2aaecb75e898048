package com.ixvavel.sixninexiu.game;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.PageJumpHandler;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The game centre's games and how one is opened. The list is kept (in memory and in the "game"
 * preferences) from the last answer of the server, and fetched again on each use.
 */
public class GameCenterHelper {

    /** A game opened from the game centre (the "discovery" page), not from a live room. */
    public static final int GAME_TYPE_FIND = 1;
    static final String GAME_LIST_URL = "https://api.liveshow.example/game/common/getGameList";
    private static final long FIRST_FETCH_WAIT_MS = 5000;
    /**
     * This is volatile because the fetch thread writes it while callers on other threads read it.
     */
    private static volatile List<Version> versions;

    /**
     * The games: those kept from the last fetch; with none kept yet, the answer of a fetch
     * started now (made on a worker thread, waited for a few seconds).
     */
    public static List<Version> getDiscoveryVersionListData() {
        final PreferencesHelper prefs = new PreferencesHelper(NineShowApplication.appContext, "game");
        // On first use the list comes from the preferences, which hold only the "data" array.
        if (versions == null) {
            versions = parse(prefs.get("versions", (String) null));
        }
        // A fetch runs on every call, even when a list is kept. Its result replaces the list only
        // when it parses.
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = fetch();
                List<Version> fetched = parse(json);
                if (fetched != null) {
                    versions = fetched;
                    // Only the "data" array is kept, and parse accepts both that array and a full
                    // answer.
                    prefs.put("versions", new JsonParser().parse(json).getAsJsonObject().get("data").toString());
                }
            }
        });
        fetch.start();
        // The caller waits only when no games are kept, and for at most FIRST_FETCH_WAIT_MS.
        // Otherwise the kept list is returned at once and the fetch replaces it later. The result
        // may still be null or empty after the wait.
        if (versions == null || versions.isEmpty()) {
            try {
                fetch.join(FIRST_FETCH_WAIT_MS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and whatever list exists at that
                // moment is returned.
                Thread.currentThread().interrupt();
            }
        }
        return versions;
    }

    /** Opens the game's page, told where it was opened from (type) and the room, if any. */
    public static void onClick(Activity activity, Version game, String roomId, int type, boolean inRoom) {
        if (activity == null || game == null || TextUtils.isEmpty(game.getGame_url())) {
            return;
        }
        // A game_url that already has a query gets "&from=1" for type 1. One without a query gets
        // "?from=1".
        String url = game.getGame_url() + (game.getGame_url().contains("?") ? "&" : "?") + "from=" + type;
        // The room id is added only when the game is opened in a room and an id is given.
        if (inRoom && roomId != null) {
            url += "&rid=" + roomId;
        }
        activity.startActivity(new Intent(activity, AdvertiseActivity.class)
                .putExtra("url", url).putExtra("title", game.getGame_name()).putExtra("pageTag", PageJumpHandler.GM_PAGE));
    }

    private static String fetch() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(GAME_LIST_URL).openConnection();
            // The ten-second connect and read limits bound how long the worker runs, and so how
            // stale a first wait can leave the list.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("game list: " + e);
            return null;
        }
    }

    /** The games of a getGameList answer, or of the kept "data" array; null when it holds none. */
    private static List<Version> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String data = json;
            // Text starting with "{" is a full answer and must carry code 200 and "data". Any
            // other text is taken as the kept array itself.
            if (json.trim().startsWith("{")) {
                JsonObject answer = new JsonParser().parse(json).getAsJsonObject();
                if (answer.get("code") == null || answer.get("code").getAsInt() != 200 || !answer.has("data")) {
                    return null;
                }
                data = answer.get("data").toString();
            }
            return new Gson().fromJson(data, new TypeToken<List<Version>>() { }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
