package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * An activity of the short-video square (argument "actid"): its picture, title and text from the
 * server.
 */
public class ActivityDetailFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.ns_activity_detail, container, false);
        root.findViewById(R.id.left_btn).setOnClickListener(v -> getActivity().finish());
        NSRequestParams params = new NSRequestParams();
        // A missing "actid" sends 0; a fragment without arguments throws here.
        params.put("actid", getArguments().getInt("actid"));
        NSHttpClient.getInstance().request("https://api.showapp.example/dynamic/activity/detail", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String body) {
                        // The reply must be a JSON object with an int "code" and a string
                        // "message".
                        JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                        // Any code other than 200 shows the server's message instead of the
                        // activity.
                        if (reply.get("code").getAsInt() != 200 || getActivity() == null) {
                            ToastUtil.show(getActivity(), reply.get("message").getAsString());
                            return;
                        }
                        // "data" must hold the strings "title", "content" and "image".
                        JsonObject act = reply.getAsJsonObject("data");
                        ((TextView) root.findViewById(R.id.title)).setText(act.get("title").getAsString());
                        ((TextView) root.findViewById(R.id.act_content)).setText(act.get("content").getAsString());
                        NineShowApplication.displayImage((ImageView) root.findViewById(R.id.act_image),
                                act.get("image").getAsString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                        // Network errors and non-2xx statuses both show the same message.
                        ToastUtil.show(getActivity(), getString(R.string.hall_net_error));
                    }
                });
        return root;
    }
}
