package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {

    /** The picture at url, with placeholder while it loads and error if it can't be had. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        // placeholder and error are drawable resource ids; Glide ties the load to the context's
        // lifecycle.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(error)).into(view);
    }

    /** A drawable of the app, animated when it is a GIF. */
    public static void loadDrawable(Context context, int drawable, ImageView view) {
        // drawable is a resource id, not a URL.
        Glide.with(context).load(drawable).into(view);
    }
}
