package com.ixvavel.readnews.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class ApkDownloader {
    private Context context;
    private String apkTitle;
    /**
     * Replaced on each download; it is unregistered through installApk only when the downloaded
     * file is found.
     */
    private BroadcastReceiver downloadReceiver;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public void downloadApk(String url, String title) {
        this.apkTitle = title;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(title);
        request.setDescription("");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // For title "News" the file lands at Download/News/_release.apk; the receiver rebuilds
        // this same path, so both must change together.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, (title + "/_release.apk"));
        long downloadId = downloadManager.enqueue(request);
        registerDownloadReceiver(downloadId);
    }

    private void registerDownloadReceiver(long downloadId) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // ACTION_DOWNLOAD_COMPLETE fires for every finished download, so only the id
                // returned by enqueue is handled; -1 is the fallback when the extra is absent.
                if (referenceId == downloadId) {
                    if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkTitle + "/_release.apk").exists()) {
                        installApk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkTitle + "/_release.apk", downloadReceiver);
                    }
                    Toast.makeText(ApkDownloader.this.context, apkTitle + "下载完成!", Toast.LENGTH_LONG).show();
                }
            }
        };
        context.registerReceiver(downloadReceiver, filter);
    }

    private void installApk(String path, BroadcastReceiver downloadReceiver) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            context.unregisterReceiver(downloadReceiver);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(context, "com.ixvavel.readnews.fprovider", file);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags above replaced all flags, so the read grant is added afterwards to let the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            context.unregisterReceiver(downloadReceiver);
        }
    }
}
