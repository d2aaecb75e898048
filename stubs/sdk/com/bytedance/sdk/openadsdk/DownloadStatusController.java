package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (an ad SDK, not rebuilt): controls the download of an ad's app.
 */
public interface DownloadStatusController {

    /** Pauses a running download or resumes a paused one. */
    void changeDownloadStatus();

    void cancelDownload();
}
