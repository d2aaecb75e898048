package com.ixvavel.sixninexiu.fragment;

/**
 * The shop's page of 守护 (guarding an anchor).
 */
public class GuardFragment extends ShopItemsFragment {

    @Override
    protected String listUrl() {
        // Only the list's address differs from the other shop pages.
        return "https://api.liveshop.example/shop/guardList";
    }
}
