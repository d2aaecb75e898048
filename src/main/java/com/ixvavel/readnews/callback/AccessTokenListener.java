/*
 * Callback that hands over an access token string to its receiver.
 */
package com.ixvavel.readnews.callback;

public interface AccessTokenListener {
    void setAccessToken(String token);
}
