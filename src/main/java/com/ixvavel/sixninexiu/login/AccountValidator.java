package com.ixvavel.sixninexiu.login;

import android.text.TextUtils;

/**
 * Checks an account and password before a sign-in is sent: 200 when both are usable, else the
 * code LoginErrorHandler shows (4601 no account, 4602 no password, 4603 password too short).
 */
public class AccountValidator {

    /**
     * The checks run in order, so only the first failure is reported. Length counts chars, spaces
     * included: "12345" gives 4603.
     */
    public static int validateCredentials(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return 4601;
        }
        if (TextUtils.isEmpty(password)) {
            return 4602;
        }
        if (password.length() < 6) {
            return 4603;
        }
        return 200;
    }
}
