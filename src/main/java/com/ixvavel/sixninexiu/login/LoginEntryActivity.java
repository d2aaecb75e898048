package com.ixvavel.sixninexiu.login;

import android.os.Bundle;

/**
 * The sign-in screen as the app's entry: no way back, a guest entry, and the main tabs after a
 * sign-in (LoginActivity in its "login" mode).
 */
public class LoginEntryActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is set before super.onCreate so it is already in the intent while
        // LoginActivity is created.
        getIntent().putExtra("login", true);
        super.onCreate(savedInstanceState);
    }
}
