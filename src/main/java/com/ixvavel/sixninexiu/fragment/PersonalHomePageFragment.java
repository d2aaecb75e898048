package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * An anchor's home page (argument "uid"): name, fans and whether the anchor is live, from
 * user/getAnchorHome; a live anchor's room opens from it, and the anchor is reported from "举报".
 */
public class PersonalHomePageFragment extends BaseFragment {

    public static final String HOME_URL = "https://api.liveshow.example/user/getAnchorHome";

    @Override
    protected View inflate(LayoutInflater inflater) {
        final View root = inflater.inflate(R.layout.ns_personal_home, null);
        root.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Without arguments the uid is the empty string. With arguments but no "uid" key, it is
        // null. The report button and the request both use this value.
        final String uid = getArguments() == null ? "" : getArguments().getString("uid");
        root.findViewById(R.id.home_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen gets the anchor's uid under "reportUid".
                startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("reportTag", 1).putExtra("reportUid", uid));
            }
        });
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        NSHttpClient.getInstance().request(HOME_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
                // A code other than 200 shows the not-found title. So does an answer that arrives
                // after the fragment has left its activity, because the title is set on the kept
                // root view either way.
                if (answer.get("code").getAsInt() != 200 || getActivity() == null) {
                    ((TextView) root.findViewById(R.id.title)).setText("主播不存在");
                    return;
                }
                final JsonObject anchor = answer.getAsJsonObject("data");
                ((TextView) root.findViewById(R.id.title)).setText(anchor.get("nickname").getAsString());
                // Only status 1 counts as live. For any other value the enter-room button is
                // hidden.
                final boolean live = anchor.get("status").getAsInt() == 1;
                ((TextView) root.findViewById(R.id.home_info)).setText("粉丝 " + anchor.get("fansNum").getAsInt()
                        + "\n" + (live ? "正在直播" : "主播休息中"));
                View enter = root.findViewById(R.id.home_enter_room);
                enter.setVisibility(live ? View.VISIBLE : View.GONE);
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The room type and rid are read from the kept answer on each tap.
                        CommonUtil.enterRoom(getActivity(), anchor.get("roomType").getAsInt(), anchor.get("rid").getAsString(), 1, "");
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // The failure title is set only while the fragment still has its activity.
                if (getActivity() != null) {
                    ((TextView) root.findViewById(R.id.title)).setText("获取主播信息失败");
                }
            }
        });
        return root;
    }
}
