/*
 * Callback notified when a user logs in or exits.
 */
package com.ixvavel.readnews.callback;

public interface LoginStateListener {
    void login();

    void exit();
}
