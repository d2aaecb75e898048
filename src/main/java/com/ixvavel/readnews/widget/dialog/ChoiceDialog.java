package com.ixvavel.readnews.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;

/**
 * A settings dialog listing modes 1..n; the current one is marked, and a tap on a mode hands it to
 * doConfirm and closes the dialog.
 */
abstract class ChoiceDialog extends Dialog {

    ChoiceDialog(Context context, String title, String[] modes, int current) {
        super(context);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_choice_dialog);
        ((TextView) findViewById(R.id.choice_dialog_title)).setText(title);
        LinearLayout options = (LinearLayout) findViewById(R.id.choice_dialog_options);
        for (int i = 0; i < modes.length; i++) {
            // Modes are numbered from 1, so modes[0] is mode 1.
            final int mode = i + 1;
            TextView option = (TextView) View.inflate(context, R.layout.news_choice_dialog_item, null);
            option.setText(modes[i]);
            // A current value outside 1..n marks no option.
            option.setSelected(mode == current);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // doConfirm runs before the dialog closes. Cancel closes it without calling
                    // doConfirm.
                    doConfirm(mode);
                    dismiss();
                }
            });
            options.addView(option);
        }
        findViewById(R.id.choice_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** The mode the user chose, from 1. */
    public abstract void doConfirm(int mode);
}
