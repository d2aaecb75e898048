/*
 * Callback for a single argument-free action triggered by its caller.
 */
package com.ixvavel.readnews.callback;

public interface ActionListener {
    void onAction();
}
