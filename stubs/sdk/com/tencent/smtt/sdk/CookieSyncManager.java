package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): writes the system web view's
 * cookies to storage. As in the real SDK, {@link #createInstance} must come before
 * {@link #getInstance}.
 */
public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before getInstance()");
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
