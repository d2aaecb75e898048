package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): holds the callback that
 * dismisses full-screen content a page showed.
 */
public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
