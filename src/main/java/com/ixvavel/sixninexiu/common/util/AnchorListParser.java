package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Reads the anchors of a list reply's "data" array (one object per anchor, as AnchorInfo).
 */
public class AnchorListParser {

    private static final Gson GSON = new Gson();

    /** The first page: the list holds just these anchors afterwards. */
    public static void parseAnchors(List<AnchorInfo> anchors, JSONArray data) throws JSONException {
        anchors.clear();
        appendAnchors(anchors, data);
    }

    /** A further page: these anchors are added after those already in the list. */
    public static void appendAnchors(List<AnchorInfo> anchors, JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            anchors.add(GSON.fromJson(data.getJSONObject(i).toString(), AnchorInfo.class));
        }
    }
}
