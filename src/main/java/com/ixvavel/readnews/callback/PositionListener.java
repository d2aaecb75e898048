/*
 * Callback reporting which position in a list was selected.
 */
package com.ixvavel.readnews.callback;

public interface PositionListener {
    void onPositionSelected(int position);
}
