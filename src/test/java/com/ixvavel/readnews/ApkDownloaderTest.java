package com.ixvavel.readnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ixvavel.readnews.utils.ApkDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    @Test
    public void finishedDownloadOpensTheInstallerThroughTheFileProvider() throws Exception {
        // one storage root, as on a device (Robolectric keeps the public folders apart by default)
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory("sdcard");
        // Downloads and the other public folders then share this one root.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Application app = RuntimeEnvironment.getApplication();
        new ApkDownloader(app).downloadApk("http://apps.example/game.apk", "game");
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://apps.example/game.apk", shadowOf(request).getUri().toString());

        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game/_release.apk");
        // Robolectric's DownloadManager downloads nothing, so the test makes the file itself
        // before announcing completion.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // EXTRA_DOWNLOAD_ID 0 refers to the single request made above.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Runs the queued broadcast, so the receiver has acted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install uri is a content uri from the app's FileProvider, not a file uri.
        assertEquals("com.ixvavel.readnews.fprovider", install.getData().getAuthority());
        assertEquals("game下载完成!", ShadowToast.getTextOfLatestToast());
    }
}
