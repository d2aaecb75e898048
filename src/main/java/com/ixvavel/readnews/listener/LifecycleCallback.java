/*
 * Declares a callback with two hooks, onStart and onFinish, that take no arguments and return no
 * value.
 */
package com.ixvavel.readnews.listener;

public interface LifecycleCallback {
    void onStart();
    void onFinish();
}
