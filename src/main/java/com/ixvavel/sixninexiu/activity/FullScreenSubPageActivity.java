package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * SubPageActivity without the status bar.
 */
public class FullScreenSubPageActivity extends SubPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate builds the screen, so the page is first laid out without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
