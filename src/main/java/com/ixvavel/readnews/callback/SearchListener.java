/*
 * Callback that passes the entered search text to its receiver.
 */
package com.ixvavel.readnews.callback;

public interface SearchListener {
    void setSearch(String content);
}
