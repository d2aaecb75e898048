package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the anchors of a list reply's "data" array (one object per anchor, as AnchorInfo). The
 * lists are an adapter's data, so they change on the main thread: a call from a loader's worker
 * thread parses there and hands the change to the main thread, ahead of the loader's own answer.
 */
public class AnchorListParser {

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The first page: the list holds just these anchors afterwards. */
    public static void parseAnchors(List<AnchorInfo> anchors, JSONArray data) throws JSONException {
        update(anchors, parse(data), true);
    }

    /** A further page: these anchors are added after those already in the list. */
    public static void appendAnchors(List<AnchorInfo> anchors, JSONArray data) throws JSONException {
        update(anchors, parse(data), false);
    }

    /**
     * The whole page is parsed before the list is touched, so a JSONException leaves the list as
     * it was.
     */
    private static List<AnchorInfo> parse(JSONArray data) throws JSONException {
        List<AnchorInfo> parsed = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // Every element must be an object; getJSONObject throws on anything else.
            parsed.add(GSON.fromJson(data.getJSONObject(i).toString(), AnchorInfo.class));
        }
        return parsed;
    }

    private static void update(final List<AnchorInfo> anchors, final List<AnchorInfo> parsed, final boolean replace) {
        Runnable change = new Runnable() {
            @Override
            public void run() {
                // Clear and add run in one step on the main thread, so the adapter never sees the
                // list empty in between.
                if (replace) {
                    anchors.clear();
                }
                anchors.addAll(parsed);
            }
        };
        // On the main thread the list changes at once. From another thread the change is posted,
        // so a caller that reads the list right after still sees the old content.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
        } else {
            MAIN.post(change);
        }
    }
}
