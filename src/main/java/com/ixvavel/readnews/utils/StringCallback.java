/*
 * Single-method callback that hands one String result back to its caller.
 */
package com.ixvavel.readnews.utils;

public interface StringCallback {
    void onResult(String key);
}
