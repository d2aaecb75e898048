/*
 * Declares a callback that receives a position change as its old and new values.
 */
package com.ixvavel.readnews.listener;

public interface PositionCallback {
    void onPositionChanged(int oldPosition, int newPosition);
}
