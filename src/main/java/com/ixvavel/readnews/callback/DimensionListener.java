/*
 * Callback receiving two int values named page and clear from its caller.
 */
package com.ixvavel.readnews.callback;

public interface DimensionListener {
    void setSome(int page, int clear);
}
