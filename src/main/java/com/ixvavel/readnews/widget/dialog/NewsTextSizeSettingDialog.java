package com.ixvavel.readnews.widget.dialog;

import android.content.Context;

import com.ixvavel.sixninexiu.common.AppConfigPrefs;

/**
 * Picks the article text size: 1 小, 2 标准, 3 大, 4 特大 (the NewsTextSize pref the article page
 * reads).
 */
public abstract class NewsTextSizeSettingDialog extends ChoiceDialog {

    public NewsTextSizeSettingDialog(Context context) {
        // Labels follow the pref values 1 to 4 in order; the saved NewsTextSize value goes in as
        // the current choice.
        super(context, "正文字号", new String[]{"小", "标准", "大", "特大"}, AppConfigPrefs.getInstance().getNewsTextSize());
    }
}
