package com.ixvavel.sixninexiu.fragment.pk;

import android.os.Bundle;

import com.ixvavel.sixninexiu.fragment.ChannelFragment;

/**
 * The PK anchors (channel "16"), on its own page: the hall's PK tab as a screen.
 */
public class PksFragment extends ChannelFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are set before super.onCreate so the channel sees type "16". Existing
        // arguments are changed in place, and their other keys are kept.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("channelType", "16");
        if (getArguments() == null) {
            setArguments(args);
        }
        super.onCreate(savedInstanceState);
    }
}
