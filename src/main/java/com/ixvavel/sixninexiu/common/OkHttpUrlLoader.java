package com.ixvavel.sixninexiu.common;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Glide model loader that fetches every GlideUrl with OkHttpStreamFetcher.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl is also the key Glide caches the result under, so equal URLs share one
        // cached entry.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Every GlideUrl is accepted, so this loader takes all URL loads it is registered for.
        return true;
    }

    /** Builds the loader for Glide's registry, every loader sharing one OkHttp client. */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One client per factory; every loader it builds shares this client's connections and
         * threads.
         */
        private final Call.Factory client = new OkHttpClient();

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * Nothing is released here; the shared client stays open.
         */
        @Override
        public void teardown() {
        }
    }
}
