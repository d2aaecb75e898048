package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.bean.MusicInfoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.sixninexiu.common.util.CommonUtil;

/**
 * Searches music by song or singer; the song picked is handed back to the screen that asked
 * (result code 100 with the extra "music").
 */
public class MusicSearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText keywordEdit;
    private ListView resultList;
    private TextView emptyView;

    @Override
    protected View inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.music_search_layout, null);
        keywordEdit = (EditText) root.findViewById(R.id.et_music_search);
        resultList = (ListView) root.findViewById(R.id.lv_music_search);
        emptyView = (TextView) root.findViewById(R.id.tv_music_search_empty);
        root.findViewById(R.id.tv_music_search_go).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are dropped, so a keyword of only spaces counts as empty and no
        // request is sent.
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            CommonUtil.showToast("请输入歌名或歌手");
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("keyword", keyword);
        NSHttpClient.getInstance().request("https://api.showapp.example/dynamic/music/searchMusic", params,
                new ResponseCallback<MusicInfoResult>() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse, MusicInfoResult response) {
                        // The answer may arrive after the fragment has left its activity. In that
                        // case the views are not touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // An error code, a null answer, missing data and an empty list all show
                        // the empty text and remove the list's adapter.
                        boolean none = response == null || response.getCode() != 200 || response.getData() == null
                                || response.getData().isEmpty();
                        emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
                        resultList.setAdapter(none ? null : new MusicListAdapter(getActivity(), response.getData(),
                                new MusicListAdapter.OnMusicPickListener() {
                                    @Override
                                    public void onPick(MusicInfo music) {
                                        // The asking screen reads result code 100 and the picked
                                        // MusicInfo under "music". The search screen then closes.
                                        getActivity().setResult(100, new Intent().putExtra("music", music));
                                        getActivity().finish();
                                    }
                                }));
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // Every failure is reported as a timeout, whatever its status code.
                        CommonUtil.showToast("网络连接超时，请重试");
                    }
                });
    }
}
