package com.ixvavel.sixninexiu.fragment;

/**
 * The shop's page of 座驾 (cars shown when entering a room).
 */
public class CarFragment extends ShopItemsFragment {

    @Override
    protected String listUrl() {
        // Only the list's address differs from the other shop pages.
        return "https://api.liveshop.example/shop/carList";
    }
}
