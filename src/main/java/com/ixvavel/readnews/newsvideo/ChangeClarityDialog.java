package com.ixvavel.readnews.newsvideo;

import android.app.Dialog;
import android.content.Context;

/**
 * The clarity picker of the player. Nothing in the app opens it (the controller's clarity label
 * has no click), so only its listener, which the controller implements, is used.
 */
public class ChangeClarityDialog extends Dialog {

    public interface OnClarityChangedListener {
        /** The index of the clarity picked. */
        void onClarityChanged(int clarityIndex);

        void onClarityNotChanged();
    }

    /**
     * Builds a bare Dialog: no layout and no clarity list are set here.
     */
    public ChangeClarityDialog(Context context) {
        super(context);
    }
}
