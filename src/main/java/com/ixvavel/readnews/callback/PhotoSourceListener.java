/*
 * Callback asking for a photo from the camera or the album.
 */
package com.ixvavel.readnews.callback;

public interface PhotoSourceListener {
    void takePhoto();

    void takeAlbum();
}
