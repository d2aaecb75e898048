/*
 * Builds and posts an "anchor is live" push notification from intent extras on the IntentService
 * worker thread. It fetches the anchor's host image over HTTP and falls back to a bundled default.
 * The image is scaled to the display width by 13/20 of that width and placed in a custom expanded
 * layout. Tapping the notification broadcasts to NotificationClickReceiver with the same extras.
 * Sound and vibration need both the PushSetting preference and the per-message notifysound extra.
 * Below JELLY_BEAN_MR1 nothing is posted.
 */
package com.ixvavel.sixninexiu.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.setting.PushSetting;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.NotificationBuilder;
import com.ixvavel.sixninexiu.common.util.BitmapUtil;
import com.ixvavel.sixninexiu.receiver.NotificationClickReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 程序名称：显示网络图标
 */


@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NotificationIconService extends IntentService {

    public NotificationIconService(){
        super("NotificationIconService");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("NotificationIconService","NotificationIconService启动");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        NotificationManager mNotificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // The "data" and "notification" extras must be present, because anchorNotification is
        // dereferenced in the log right away and anchor is dereferenced for its image and time.
        Anchor anchor= (Anchor) intent.getSerializableExtra("data");
        String title=intent.getStringExtra("title");
        String body=intent.getStringExtra("body");
        String pushAppstatus = intent.getStringExtra("pushAppstatus");
        String sn = intent.getStringExtra("sn");
        String taskId = intent.getStringExtra("taskid");
        String messageId = intent.getStringExtra("messageid");
        // When the extra is absent, sound and vibration are allowed.
        boolean  isNotifySound = intent.getBooleanExtra("notifysound", true);
        AnchorNotification anchorNotification= (AnchorNotification) intent.getSerializableExtra("notification");
        Log.e("NotificationIconService","推送主播信息  " + "主播名称：" + anchorNotification.getName() + "  房间id:" + anchorNotification.getRoomid());

        // 通知默认图标
        int small_icon_id = R.drawable.ns_logo_push;
        Notification notification = null;
        String contentText="",contentTitle="";

        // 判断当前的版本号
        Bitmap largeIconBitmap=null;
        int versionCode = Build.VERSION.SDK_INT;
        // On older versions largeIconBitmap stays null and the title and text stay empty.
        if (versionCode >= Build.VERSION_CODES.JELLY_BEAN) {
            int iconWidth=wm.getDefaultDisplay().getWidth();
            // The banner height follows the width. For example, a 1080-px-wide display gives
            // 1080*13/20 = 702.
            int iconHeight=wm.getDefaultDisplay().getWidth()*13/20;

            Bitmap scaleBitmap=null;
            // The default drawable is used in three cases: an empty image URL, a fetch that throws
            // or returns a non-200 status, and a decode that yields null.
            if(TextUtils.isEmpty(anchor.getHostImage())){
                scaleBitmap=BitmapUtil.decodeResource(this,R.drawable.pushanchor_default);
            }else{
                InputStream in=null;
                try {
                    in = getImageStream(anchor.getHostImage());
                } catch (Exception e) {
                    Log.e("NotificationIconService", "Exception：" + e.toString() );
                }

                if (in == null) {
                    scaleBitmap=BitmapUtil.decodeResource(this,R.drawable.pushanchor_default);
                }else {
                    scaleBitmap=BitmapUtil.decodeStream(this,in);
                }
            }

            if(scaleBitmap==null){
                scaleBitmap=BitmapUtil.decodeResource(this,R.drawable.pushanchor_default);
            }
            largeIconBitmap= BitmapUtil.scaleBitmap(scaleBitmap, iconWidth, iconHeight);

            contentText=body;
            contentTitle=title;
        }



        PushSetting prefs = new PushSetting(getApplicationContext());

        // 当点击消息时就会向系统发送一个通过PendingIntent封装过的Intent
        Intent notificationIntent = new Intent(getApplicationContext(), NotificationClickReceiver.class);
        notificationIntent.putExtra("pushAppstatus", pushAppstatus);
        notificationIntent.putExtra("notification", anchorNotification);
        notificationIntent.putExtra("data", anchor);
        notificationIntent.putExtra("sn", sn);
        notificationIntent.putExtra("taskid", taskId);
        notificationIntent.putExtra("messageid", messageId);
        notificationIntent.setAction("notification_clicked");
        // This value is milliseconds mod 1,000,000, in the range 0..999999. A different request
        // code gives each notification its own PendingIntent, so FLAG_UPDATE_CURRENT does not
        // overwrite an earlier notification's extras.
        int requestCode = (int) (System.currentTimeMillis() % 1000000);
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (versionCode >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RemoteViews content = new RemoteViews(getPackageName(),R.layout.ns_notification_item);
            content.setImageViewBitmap(R.id.anthor_poster_icon, largeIconBitmap);
            content.setTextViewText(R.id.anthor_name,contentTitle);
            content.setTextViewText(R.id.anthor_describe, contentText);
            content.setTextViewText(R.id.anthor_isplay, "正在开播");
            // getTime() is unboxed by showTime, so a null time throws here.
            content.setTextViewText(R.id.anthor_time, showTime(anchor.getTime()));

            notification =  NotificationBuilder.create(this, mNotificationManager)
                    .setTicker("主播开播")
                    .setSmallIcon(small_icon_id)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)//设置优先级高
                    .build();

            // The custom layout is the expanded view, and the collapsed view uses the builder's
            // title and text.
            notification.bigContentView = content;

            notification.contentIntent = contentIntent;

            // Both the preference and the extra must be on, or sound is cleared.
            if(prefs.isSoundOn() && isNotifySound)
                notification.sound = Uri.parse("android.resource://com.ixvavel.sixninexiu/2131558401");
            else
                notification.sound = null;
            // Vibration is cleared if either the preference or the extra is off. Otherwise the
            // builder's value stays.
            if(!prefs.isVibrateOn() || !isNotifySound){
                notification.vibrate = null;
            }
            // The id is time-based, so each push gets its own entry instead of replacing the
            // previous one.
            mNotificationManager.notify(
                    (int) (System.currentTimeMillis() % 1000000), notification);
        }
    }


    /**
     * Treats time as seconds, drops the seconds, then takes the minute of the hour and the hour of
     * the day, and adds 8 to the hour. For example, 3723 gives 62 minutes, so minute 2 and hour 1,
     * which returns "9:02".
     */
    public String showTime(Long time) {
        time /= 60;
        long minute = time % 60;
        long hour = (time / 60) % 24;
        if (minute < 10) {
            return (8+hour) + ":0" + minute;
        }
        return (8+hour) + ":" + minute;
    }

    /**
     * 获得一个网络url的图片流
     */
    public  InputStream getImageStream(String path) throws Exception {
    /*
     * 步骤1:将网络请求地址path封装成URL对象
     * 步骤2: 获取http连接 HttpURLConnection
     * 步骤3: 设置连接参数
     * 步骤4: 请求连接
     * 步骤5: 根据返回的状态码获取返回内容
     */
        URL url = new URL(path);
        //获取连接参数对象
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        //设置网络连接的超时时间
        con.setConnectTimeout(5 * 1000);
        //设置请求方式
        con.setRequestMethod("GET");
        //连接网络
        InputStream in = con.getInputStream();
        // Returns the open stream only on 200; any other status returns null, so the caller uses
        // the default image.
        int responseCode = con.getResponseCode();
        if(responseCode==200){
            return in;
        }
        return null;
    }

    /**
     * Same request as getImageStream, but reads the whole body into memory.
     */
    public  byte[] getImage(String path) throws Exception{
        /*
         * 步骤1:将网络请求地址path封装成URL对象
         * 步骤2: 获取http连接 HttpURLConnection
         * 步骤3: 设置连接参数
         * 步骤4: 请求连接
         * 步骤5: 根据返回的状态码获取返回内容
         */
        URL url = new URL(path);
        //获取连接参数对象
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //设置网络连接的超时时间
        conn.setConnectTimeout(5*1000);
        conn.setRequestMethod("GET");
        InputStream inputStream = conn.getInputStream();
        int responseCode = conn.getResponseCode();
        if(responseCode == 200 ){
            //读取服务器给传递过来的数据
            byte[]  bt=readStream(inputStream);
            return bt;
        }
        return null;
    }

    /**
     * 把输入流里面的数据写到内存中，然后从内存中生成一个字节数组
     */
    public static byte[] readStream(InputStream inputStream) throws Exception{
        // Copies 1024-byte chunks until read returns -1. It closes the input stream as well, so
        // callers must not reuse it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length = 0;
        while((length = inputStream.read(buffer)) != -1){
            baos.write(buffer, 0, length);
        }
        baos.close();
        inputStream.close();
        return baos.toByteArray();
    }


}
