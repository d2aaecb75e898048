package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view comes from its inflate() and is kept in view.
 */
public abstract class BaseFragment extends BaseFragment2 {

    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs for every new view, so view always holds the latest one.
        view = inflate(inflater);
        return view;
    }

    /**
     * Builds the view without the container.
     */
    protected abstract View inflate(LayoutInflater inflater);
}
