package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): the settings of a
 * {@link WebView}, handed on to the system web view's settings.
 */
public class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm {
        NARROW_COLUMNS(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        private final android.webkit.WebSettings.LayoutAlgorithm system;

        LayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm system) {
            this.system = system;
        }
    }

    public enum PluginState {
        ON_DEMAND
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(algorithm.system);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    /** The system web view has no application cache (removed in Android 13), so nothing is set. */
    public void setAppCacheEnabled(boolean enabled) {
    }

    /** See {@link #setAppCacheEnabled}. */
    public void setAppCacheMaxSize(long size) {
    }

    /** See {@link #setAppCacheEnabled}. */
    public void setAppCachePath(String path) {
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    /** The system web view keeps its databases itself (since Android 4.4), so nothing is set. */
    public void setDatabasePath(String path) {
    }

    /** The system web view keeps geolocation permissions itself (since Android 4.4), so nothing is set. */
    public void setGeolocationDatabasePath(String path) {
    }

    /** The system web view runs no plug-ins (since Android 4.3), so nothing is set. */
    public void setPluginState(PluginState state) {
    }

    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }
}
