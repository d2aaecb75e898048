package com.ixvavel.sixninexiu.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.sixninexiu.common.util.CommonUtil;

/**
 * Searches the members of the family "fid" by nickname or id.
 */
public class FamilySearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText keywordEdit;
    private ListView resultList;
    private TextView emptyView;

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated without a parent, so layout params of the layout's root are not applied.
        View root = inflater.inflate(R.layout.family_search_layout, null);
        ((TextView) root.findViewById(R.id.title)).setText("搜索家族成员");
        keywordEdit = (EditText) root.findViewById(R.id.et_family_search);
        resultList = (ListView) root.findViewById(R.id.lv_family_search);
        emptyView = (TextView) root.findViewById(R.id.tv_family_search_empty);
        root.findViewById(R.id.tv_family_search_go).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input of spaces only counts as empty.
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            CommonUtil.showToast("请输入昵称或ID");
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("fid", getArguments().getString("fid"));
        params.put("keyword", keyword);
        NSHttpClient.getInstance().get("https://api.liveshow.example/family/family/searchFamilyMember", params,
                new ResponseCallback<FamilyMemberResult>() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse, FamilyMemberResult response) {
                        // A reply after the screen has closed is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // A missing level or an empty member list counts as no result.
                        boolean none = response == null || response.getData() == null
                                || response.getData().getMember() == null || response.getData().getMember().isEmpty();
                        emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
                        // A new adapter for each search; with no result it gets null.
                        resultList.setAdapter(new FamilyMemberAdapter(getActivity(), none ? null : response, true));
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // Every failure shows the timeout message.
                        CommonUtil.showToast("网络连接超时，请重试");
                    }
                });
    }
}
