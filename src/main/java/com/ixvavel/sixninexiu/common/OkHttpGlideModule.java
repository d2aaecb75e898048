package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide module, declared in the manifest, that has Glide load URLs through OkHttp.
 */
public class OkHttpGlideModule implements GlideModule {

    /**
     * Nothing to change in the builder, so Glide's defaults stay as they are.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, not append: every GlideUrl now loads through OkHttp, and Glide's default
        // HttpUrlConnection loader for that pair is dropped.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
