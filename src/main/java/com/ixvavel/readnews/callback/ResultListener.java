/*
 * Callback receiving a result delivered as a JSON string.
 */
package com.ixvavel.readnews.callback;

public interface ResultListener {
    void onResult(String resultJson);
}
