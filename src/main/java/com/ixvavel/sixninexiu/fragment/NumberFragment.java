package com.ixvavel.sixninexiu.fragment;

/**
 * The shop's page of 靓号 (special account ids).
 */
public class NumberFragment extends ShopItemsFragment {

    /**
     * The rows come from this list, and no row is marked after loading.
     */
    @Override
    protected String listUrl() {
        return "https://api.liveshop.example/shop/numberList";
    }
}
