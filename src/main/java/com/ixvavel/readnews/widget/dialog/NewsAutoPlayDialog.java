package com.ixvavel.readnews.widget.dialog;

import android.content.Context;

import com.ixvavel.sixninexiu.common.AppConfigPrefs;

/**
 * Picks when news videos play by themselves: 1 on WI-FI and 4G, 2 on WI-FI only, 3 never (the
 * NewsAutoPlay pref).
 */
public abstract class NewsAutoPlayDialog extends ChoiceDialog {

    public NewsAutoPlayDialog(Context context) {
        // Labels follow the pref values 1, 2, 3 in order; the saved NewsAutoPlay value goes in as
        // the current choice.
        super(context, "新闻自动播放", new String[]{"WI-FI网络+4G", "仅WI-FI网络", "从不"}, AppConfigPrefs.getInstance().getNewsAutoPlay());
    }
}
