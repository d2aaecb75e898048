package com.ixvavel.sixninexiu.fragment;

/**
 * The shop's page of VIP privileges (黄金, 白金, 钻石, 至尊); the argument "toVIP" (0-3) marks the level to show.
 */
public class VipFragment extends ShopItemsFragment {

    @Override
    protected String listUrl() {
        return "https://api.liveshop.example/shop/vipList";
    }

    @Override
    protected void onItemsShown() {
        int level = getArguments() == null ? 0 : getArguments().getInt("toVIP", 0);
        // Nothing is marked when the level lies outside the loaded rows. For example, toVIP 2 with
        // four rows checks the third row and scrolls to it.
        if (level >= 0 && level < rows.size()) {
            listView.setItemChecked(level, true);
            listView.setSelection(level);
        }
    }
}
