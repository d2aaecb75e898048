package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): told when a page asks to
 * download a file.
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength);
}
