/*
 * Downloads an APK update on the IntentService worker thread and launches the system installer.
 * The file name is the app name joined to the version name. If a file at that path already parses
 * as a package, it is installed directly; otherwise the file is deleted and downloaded again.
 * Download runs only when ApkFileUtil.hasSdCard is true. A progress notification is kept under the
 * id R.layout.notification_item. createNotification must run before download, because
 * doDownloadFile updates the notification, contentView and notificationManager fields it sets up.
 * On an exception the notification is cancelled, "action_down_apk_fail" is posted and the file is
 * deleted.
 */
package com.ixvavel.sixninexiu.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.common.util.ApkFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApkService extends IntentService {

    private NotificationManager notificationManager;

    private Notification notification;

    private PendingIntent pendingIntent;

    private RemoteViews contentView;

    private static final int DOWN_OK = 1;

    private String fileNameString;

    private static final int DOWN_ERROR = 0;

    /**
     * Static, so it is shared by all instances. It is set in onHandleIntent before each download.
     */
    private static String down_url;// 下载路径

    private Intent updateIntent;

    /** 更新程序名称 */
    private String app_name;

    private static final int TIMEOUT = 10 * 1000;// 超时

    public static final String Install_Apk = "Install_Apk";

    public static final int UPDATE_PROGRESS = 0x000;

    public UpdateApkService() {
        super("updateapk");
    }

    private static final int down_step_custom = 2;

    /**
     * 下载apk
     */
    private void download() {
        try {

            long count = doDownloadFile(down_url, ApkFileUtil.apkFile.toString());
            // doDownloadFile either throws or returns 100, so this branch runs whenever the
            // download completes without an exception.
            if (count > 0) {
                // The authority must match the FileProvider declared for the app. A content URI
                // and the read grant let the installer read the private file.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.ixvavel.readnews.FileProvider",
                        ApkFileUtil.apkFile);

                updateIntent = new Intent("android.intent.action.VIEW");
                // 如果要授权则需要这句代码，给目标应用一个临时的授权
                updateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                updateIntent.setDataAndType(uri, "application/vnd.android.package-archive");

                pendingIntent = PendingIntent.getActivity(UpdateApkService.this, 0, updateIntent, 0);

                // Replaces the ongoing flag so the finished notification can be dismissed, and
                // tapping it opens the installer.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentIntent = pendingIntent;
                contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_sucess));
                contentView.setTextViewText(R.id.notificationPercent, "100%");
                // 100显示已经下载完毕
                contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);
                notification.contentView = contentView;
                // doDownloadFile cancelled this id just before; posting again with the same id
                // shows the completed state.
                notificationManager.notify(R.layout.notification_item, notification);

                Intent installIntent = new Intent();
                // NEW_TASK is needed because the activity is started from a Service context.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(installIntent);
                // 保存到最新的版本号 文件路径
                Bundle bundle = new Bundle();
                bundle.putInt("progress", 100);
                bundle.putString("update_file_path", ApkFileUtil.getApkPath(fileNameString));

            }
        } catch (Exception e) {
            Log.e("UpdateApkService", "下载失败    错误信息  == " + e.toString() );
            // The notification and manager are null if createNotification failed. In that case no
            // cancel happens and no failure event is posted.
            if (notification != null && notificationManager != null) {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
                notificationManager.cancel(R.layout.notification_item);
                EventBus.getInstance().post("action_down_apk_fail");
            }
            // Removes the partial file so that a later start does not find a truncated APK.
            File file=new File(ApkFileUtil.getApkPath(fileNameString));
            file.delete();
        }
    }

    /**
     * 创建通知栏
     */
    public void createNotification() {
        try {
            notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = null;
            // Android O and later require a channel. IMPORTANCE_LOW keeps the frequent progress
            // updates silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "upapk";
                String name = "正在下载";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setDescription("通知渠道的描述1");
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder = new NotificationCompat.Builder(this, id);
            } else {
                mBuilder = new NotificationCompat.Builder(this);

            }
            notification = mBuilder.setTicker(app_name + getString(R.string.is_downing))
                    .setSmallIcon(R.drawable.ns_logo_push)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)//设置优先级高
                    .build();
            // Set after build, this overwrites the builder's auto-cancel flag, so the notification
            // cannot be swiped away during the download.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = contentView;
            // 注意区分Notification的id,这个id对应的是当前应用的每个notification的id，而取消通知传的是每个应用独有的notification
            notificationManager.notify(R.layout.notification_item, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文件下载
    public long doDownloadFile(String urlStr, String path) throws Exception {
        long count = 0;

        Log.e("UpdateApkService", "开始下载  下载地址 = " + urlStr +"  保存文件路径  == " + path);
        // 构造URL
        URL url = new URL(urlStr);
        // 打开连接
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // 设置超时间为10秒
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        // Content-Length, or -1 when the server does not send it.
        int total = con.getContentLength();

        // 获取服务器返回的错误，正常结果为 = 200
        int responseCode = con.getResponseCode();

        // Only 404 is rejected explicitly here. Other statuses of 400 or above make getInputStream
        // throw.
        if (responseCode == 404) {
            throw new Exception("fail!");
        }
        // 准备目标文件流
        InputStream is = con.getInputStream();
        // false means the file is overwritten rather than appended to.
        FileOutputStream fos = new FileOutputStream(path, false);
        byte[] buff = new byte[1024];
        int readsize = 0;
        long tempProgress = 0;
        long lastDowloadProgress = 0;

        while ((readsize = is.read(buff)) != -1) {
            fos.write(buff, 0, readsize);
            count = count + readsize;

            Log.e("UpdateApkService", "readsize  = " + readsize + " downloadCount = " + count + "  total  = " + total);
            /* 下载进度 */
            tempProgress = (count * 100) / total;
            // Throttles notification updates. While the last value is still 0, every chunk
            // updates; after that, only a rise of 5 or more does. For example, from 35, a value of
            // 39 is skipped and 40 is posted.
            if(lastDowloadProgress == 0 || (tempProgress - lastDowloadProgress) >= 5){
                contentView.setTextViewText(R.id.notificationPercent, tempProgress + "%");
                contentView.setProgressBar(R.id.notificationProgress, 100, (int)tempProgress, false);
                notification.contentView = contentView;
                Log.e("UpdateApkService", "tempProgress = " + tempProgress +" lastDowloadProgress = " + tempProgress);
                notificationManager.notify(R.layout.notification_item, notification);
                lastDowloadProgress = tempProgress;
            }


        }
        con.disconnect();
        is.close();
        fos.close();
        // Removes the progress notification; download() reposts it in the completed state.
        notificationManager.cancel(R.layout.notification_item);

        // Returns a fixed 100, not the byte count.
        return 100;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras there is no name or URL, so nothing happens.
        if (bundle == null) {
            return;
        }
        app_name = bundle.getString("Key_App_Name");
        down_url = bundle.getString("Key_Down_Url");

        // For example, "App" and "1.2" give "App1.2". This is the name used for the path check,
        // the failure delete and createApkFile.
        fileNameString = app_name + bundle.getString("version_name");

        File file = new File(ApkFileUtil.getApkPath(fileNameString));
        if (file.exists()) {
            // A file that parses is treated as a complete earlier download and installed without a
            // network call.
            boolean uninatllApkInfo = getUninatllApkInfo(this.getApplicationContext(), fileNameString);
            if (uninatllApkInfo) {
                Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.ixvavel.readnews.FileProvider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(installIntent);
                return;
            } else {
                Log.e("UpdateApkService", "删除不完整的apk包   路径 == " + file.getAbsolutePath() );
                file.delete();
            }
        }
        // Prepares the target file that download() writes through ApkFileUtil.apkFile.
        ApkFileUtil.createApkFile(app_name + bundle.getString("version_name"));

        // Without an SD card, only a toast is shown and nothing is downloaded.
        if (ApkFileUtil.hasSdCard) {
            createNotification();
            download();
        } else {
            // 工作线程没有Looper，需在主线程弹出提示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UpdateApkService.this, R.string.insert_card, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * @return 安装包能被解析时返回true
     */
    public static boolean getUninatllApkInfo(Context context, String fileName) {
        // getPackageArchiveInfo returns null for a file that cannot be parsed as a package.
        // Exceptions are logged and also yield false.
        boolean result = false;

        try {
            PackageManager pm = context.getPackageManager();
            Log.e("UpdateApkService", fileName);
            PackageInfo info = pm.getPackageArchiveInfo(ApkFileUtil.getApkPath(fileName), PackageManager.GET_ACTIVITIES);
            if (null != info) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("UpdateApkService", "*****  解析未安装的 apk 出现异常 *****+e.getMessage" + e.toString());
        }
        return result;
    }

}
