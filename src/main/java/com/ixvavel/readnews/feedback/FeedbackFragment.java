/*
 * Fragment whose view is just the inflated feedback layout, kept in rootView and inflated with no
 * parent view group.
 */
package com.ixvavel.readnews.feedback;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.fragment.BaseFragment;

public class FeedbackFragment extends BaseFragment {
    private View rootView;

    @Override
    protected View inflate(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.readnewsfeekback_activity, null);
        return rootView;
    }
}
