package com.ixvavel.sixninexiu.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.sixninexiu.bean.ShopItemResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the shop: the items of one shop from the server, one row each ("name  price九币/unit").
 */
public abstract class ShopItemsFragment extends BaseFragment {

    protected ListView listView;
    /**
     * This list backs the adapter directly: rows appear by filling it and calling
     * notifyDataSetChanged. Subclasses read its size to check a row position.
     */
    protected final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** The shop's list, e.g. "https://api.liveshop.example/shop/vipList". */
    protected abstract String listUrl();

    /** Called once the items are on screen. */
    protected void onItemsShown() {
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        listView = new ListView(getActivity());
        // Single-choice mode lets a subclass mark one row as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, rows);
        listView.setAdapter(adapter);
        // The request starts as soon as the view is built, so every inflate loads again.
        load();
        return listView;
    }

    private void load() {
        NSHttpClient.getInstance().get(listUrl(), new NSRequestParams(), new ResponseCallback<ShopItemResult>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, ShopItemResult result) {
                if (getActivity() == null) {
                    return;
                }
                if (result == null || result.getCode() != 200 || result.getData() == null) {
                    // A null answer shows a fixed server-error text. Any other rejected answer
                    // shows the server's own message.
                    ToastUtil.show(getActivity(), result == null ? "服务器异常！" : result.getMessage());
                    return;
                }
                // Rows are replaced rather than appended, so a second load does not duplicate
                // them.
                rows.clear();
                for (ShopItemResult.Item item : result.getData()) {
                    // For example, name "Gold", price 300 and unit "month" give "Gold
                    // 300九币/month".
                    rows.add(item.getName() + "  " + item.getPrice() + "九币/" + item.getUnit());
                }
                adapter.notifyDataSetChanged();
                // This runs after notifyDataSetChanged, so subclasses see the filled rows.
                onItemsShown();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), "网络连接超时");
                }
            }
        });
    }
}
