/*
 * Process-wide static holder for one media item's type, size, rotation and Uri.
 */
package com.ixvavel.readnews.utils;

import android.net.Uri;

public class MediaState {

    public static int mediaType=0;

    public static int mediaWidth;

    public static int mediaHeight;

    public static int mediaRotation;

    public static Uri mediaUri;

}
