/*
 * Handles messages from the Getui push SDK. Pass-through payloads are parsed as JSON and become
 * either a live-anchor alert or an activity notification, and the SDK's client id is saved.
 * onReceiveMessageData reads "msgtype". Type 2 builds Anchor and AnchorNotification beans and
 * hands them to NotificationIconService through startService. Type 3 builds an
 * ActivityNotification, wraps it in a PendingIntent from getPendingIntent and posts it with
 * NotificationManager. For logged-in users both types are also saved to NotificationStore, added
 * to the lists on NineShowApplication and announced with a message-center refresh event. The
 * static firstTime timestamp is shared across calls and mutes pushes that arrive in quick
 * succession. Apart from onReceiveClientId, the other callbacks only log.
 */
package com.ixvavel.sixninexiu.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.db.NotificationStore;
import com.ixvavel.sixninexiu.service.NotificationIconService;
import com.ixvavel.sixninexiu.setting.PushSetting;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.UserConfigPrefs;
import com.ixvavel.sixninexiu.common.statistics.EventTracker;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.NotificationBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的个推 消息接收器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GeTuiBroadcastReceiver extends GTIntentService {

    /**
     * Time of the last parsed message. It is set when the class loads and reset by each payload
     * that parses as JSON, and a message less than 10000 ms after it is not valid for sound. Being
     * static, it spans every instance of this service.
     */
    public static long firstTime = System.currentTimeMillis();

    public GeTuiBroadcastReceiver() {
        super();
    }

    /**
     * 收到透传消息
     *
     * @param context 上下文对象
     * @param msg     收到的消息内容
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtil.log("onReceiveServicePid -> msg = " + msg);
        // A null payload skips all handling, and the bytes are decoded with the platform default
        // charset.
        byte[] pl = msg.getPayload();

        if (pl != null) {
            String data = new String(pl);
            LogUtil.e("打印穿透信息" + data);
            try {
                JSONObject object = new JSONObject(data);
                Log.i("GTIntentService", "object = " + object);
                // optInt gives 0 when "msgtype" is missing or not numeric. Any type other than 2
                // or 3 falls through the switch with no effect.
                int type = object.optInt("msgtype");
                Log.i("GTIntentService", "type = " + type);
                String title = object.optString("title");
                String body = object.optString("body");
                String sn = object.optString("sn");
                EventTracker.onEvent(sn);
                String taskid = msg.getTaskId();
                String messageid = msg.getMessageId();

                // True only when at least 10 s passed since the previous message. With the
                // previous one at t=0, a message at t=4000 ms gives false and one at t=12000 ms
                // gives true. Because firstTime is updated right after, messages arriving every 3
                // s keep every later one false.
                boolean validPush = System.currentTimeMillis() - firstTime < 10000 ? false : true;
                boolean uiReady = false;
                boolean isLogin = false;
                firstTime = System.currentTimeMillis();
                // If the user manager is not set, both flags stay false, so type 2 is dropped and
                // type 3 takes the logged-out branch.
                if (NineShowApplication.userManager != null) {
                    uiReady = NineShowApplication.userManager.isReady();
                    isLogin = NineShowApplication.userManager.isLogin();
                }
                switch (type) {

                    // Anchor alerts go on only when the push switch reads 0 and the user manager
                    // reports ready. Otherwise the message is dropped, though firstTime has
                    // already been updated.
                    case 2:
                        //正在播放的主播
                        if ((new PushSetting(context).getPushSwitch() == 0) && uiReady) {
                            // parseAnchorNotification sets room type 0 when "room_type" is
                            // missing or not numeric.
                            AnchorNotification anchorNotification = parseAnchorNotification(object);
                            Anchor anchor = parseAnchor(object);
                            //用户未登陆
                            if (!isLogin) {
                                Log.i("GeTuiBroadcastReceiver", "NineShowApplication.mUserBase==NULL");
                                // Logged out: nothing is stored or counted. "offline" is the
                                // status value NotificationClickReceiver checks for.
                                startService(context, anchor, title, body, anchorNotification, "offline", sn, validPush, taskid, messageid);
                                return;
                            } else {
                                // Logged in: the alert is marked unclicked, counted in
                                // notifyCount, persisted and added to the in-memory list before
                                // the refresh event is posted and the service is started with
                                // "online".
                                anchorNotification.setClicked("false");
                                NineShowApplication.notifyCount++;
                                NotificationStore.getInstance(context).save(anchorNotification);
                                NineShowApplication.anchorNotifications.add(anchorNotification);
                                EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
                                startService(context, anchor, title, body, anchorNotification, "online", sn, validPush, taskid, messageid);
                                return;
                            }

                        } else {
                            return;
                        }
                    // Activity notifications are built here rather than in a service and are
                    // posted only on API 17 or later. On older versions nothing is shown, though
                    // the logged-in branch still stores the entry.
                    case 3: {
                        //活动通知
                        PushSetting notifyPrefs = new PushSetting(context);
                        NotificationManager mnm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        //未登陆的用户
                        if (!isLogin) {
                            // Logged out: the notification opens MainTabActivity and is neither
                            // stored nor counted.
                            ActivityNotification anf = initNotificationManager(context, title, object);
                            Intent intent = new Intent(context, MainTabActivity.class);
                            PendingIntent pi = getPendingIntent(context, intent, true, -1, sn, object, title, anf, taskid, messageid);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                Notification noti = NotificationBuilder.create(context, mnm)
                                        .setTicker("活动通知").setSmallIcon(R.drawable.logo)
                                        .setContentTitle(title)
                                        .setContentText(body)
                                        .setAutoCancel(true)
                                        .setPriority(2)
                                        .build();
                                noti.contentIntent = pi;
                                // Sound needs both the sound preference and validPush; otherwise
                                // the sound is cleared, so a message within 10 s of the previous
                                // one is silent.
                                if (notifyPrefs.isSoundOn() && validPush) {
                                    noti.defaults |= Notification.DEFAULT_SOUND;
                                } else {
                                    noti.sound = null;
                                }
                                // Vibration is cleared when the preference is off or the push came
                                // too soon. This branch does not add DEFAULT_VIBRATE itself.
                                if (!notifyPrefs.isVibrateOn() || !validPush) {
                                    noti.vibrate = null;
                                }
                                int id = 2; //This way activity notifications could be merge
                                mnm.notify(id, noti);
                            }
                        } else {
                            // Logged in: the entry gets the body, an unclicked flag and the
                            // payload's "time". It bumps badgeCount rather than notifyCount, is
                            // stored and listed, and opens AdvertiseActivity.
                            ActivityNotification anf = initNotificationManager(context, title, object);
                            anf.setBody(body);
                            anf.setClicked("false");
                            anf.setTime(object.optString("time"));
                            NineShowApplication.badgeCount++;
                            NotificationStore.getInstance(context).save(anf);
                            NineShowApplication.activityNotifications.add(anf);
                            EventBus.getInstance().post("action_refersh_message_center", 1048581, null);
                            PendingIntent pi = getPendingIntent(context, new Intent(context, AdvertiseActivity.class), false, 1, sn, object, title, anf, taskid, messageid);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                Notification noti = NotificationBuilder.create(context, mnm)
                                        .setTicker("活动通知").setSmallIcon(R.drawable.logo)
                                        .setContentTitle(title)
                                        .setContentText(body)
                                        .setAutoCancel(true)
                                        .setPriority(2)
                                        .build();
                                noti.contentIntent = pi;
                                // Unlike the logged-out branch, sound and vibration here follow
                                // only the preferences, so validPush has no effect for logged-in
                                // users.
                                if (notifyPrefs.isSoundOn()) {
                                    noti.defaults |= Notification.DEFAULT_SOUND;
                                } else {
                                    noti.sound = null;
                                }
                                if (notifyPrefs.isVibrateOn()) {
                                    noti.defaults |= Notification.DEFAULT_VIBRATE;
                                } else {
                                    noti.vibrate = null;
                                }
                                int id = 2; //This way activity notifications could be merge
                                mnm.notify(id, noti);
                            }
                        }

                    }
                    break;
                }
            } catch (JSONException e) {
                // A payload that is not a JSON object ends here with only a stack trace, and
                // firstTime stays unchanged because it is set after parsing.
                e.printStackTrace();
            }
        }
    }

    /**
     * 收到点击到消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // Clicks on notifications built in this class go through their own PendingIntent, not this
        // callback.
        LogUtil.e("推送到位统计  -- 点击  11111111");

    }

    /**
     * Maps the payload into an Anchor for the service. Missing keys become empty strings and a
     * missing "time" becomes 0. The avatar comes from "headimage120", while
     * parseAnchorNotification reads "headimage".
     */
    private Anchor parseAnchor(JSONObject object) {
        Anchor info = new Anchor();
        info.setNickName(object.optString("nickname"));
        info.setRoomId(object.optString("rid"));
        info.setIsPlay(object.optString("status"));
        info.setAvatar120(object.optString("headimage120"));
        info.setWeath(object.optString("wealth"));
        info.setAudice(object.optString("usercount"));
        info.setHostImage(object.optString("phonehallposter"));
        info.setRoomTag(object.optString("video_line"));
        info.setUid(object.optString("uid"));
        info.setTime(object.optLong("time"));
        return info;
    }

    /**
     * Builds the bean that is stored and later handed to the click handler. "time" is kept as a
     * string here, unlike parseAnchor, and title and body are read from the payload again rather
     * than taken from the caller.
     */
    private AnchorNotification parseAnchorNotification(JSONObject object) {
        AnchorNotification anchor = new AnchorNotification();
        anchor.setName(object.optString("nickname"));
        anchor.setRoomid(object.optString("rid"));
        anchor.setStatus(object.optString("status"));
        anchor.setAvatar(object.optString("headimage"));
        anchor.setWealth(object.optString("wealth"));
        anchor.setAudice(object.optString("usercount"));
        anchor.setHostimage(object.optString("phonehallposter"));
        anchor.setRoomtag(object.optString("video_line"));
        anchor.setUid(object.optString("uid"));
        anchor.setTime(object.optString("time"));
        anchor.setTitle(object.optString("title"));
        anchor.setBody(object.optString("body"));
        // optInt yields 0 for an empty or non-numeric "room_type".
        anchor.setRoom_type(object.optInt("room_type"));
        return anchor;
    }

    /**
     * Fills a new ActivityNotification with the given title and the payload's "imageUrl" and
     * "url". Callers add body, time and click state as needed.
     */
    private ActivityNotification initNotificationManager(Context context, String title, JSONObject object) {
        ActivityNotification anf = new ActivityNotification();
        anf.setTitle(title);
        anf.setImageUrl(object.optString("imageUrl"));
        anf.setUrl(object.optString("url"));
        return anf;
    }

    /**
     * Packs the tracking ids, url, title and the serialized ActivityNotification into one "bundle"
     * extra on the given intent, which is changed in place.
     */
    private PendingIntent getPendingIntent(Context context, Intent intent, boolean type, int numberType, String sn, JSONObject object,
                                           String title, ActivityNotification anf, String taskid, String messageid) {
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("url", object.optString("url"));
        bundle.putString("title", title);
        bundle.putString("taskid", taskid);
        bundle.putString("messageid", messageid);
        bundle.putBoolean("pushOutActivity", true);
        bundle.putInt("notificationtype", -1);
        bundle.putSerializable("notification", anf);
        bundle.putBoolean("isPush", true);
        intent.putExtra("bundle", bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same target activity
        // reuses the existing PendingIntent and replaces its extras, because extras do not count
        // when Android matches intents. The newest push's bundle therefore also applies to an
        // earlier notification that is still shown.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Hands the anchor push to NotificationIconService, which posts its notification; validPush
     * decides whether it may sound.
     */
    private void startService(Context context, Anchor anchor, String title, String body, AnchorNotification anchorNotification, String status, String sn, boolean validPush, String taskid, String messageid) {
        Intent intent = new Intent(context, NotificationIconService.class);
        intent.putExtra("data", anchor);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        // status is "offline" or "online", the values NotificationClickReceiver compares against.
        intent.putExtra("pushAppstatus", status);
        intent.putExtra("sn", sn);
        intent.putExtra("taskid", taskid);
        intent.putExtra("messageid", messageid);
        intent.putExtra("notifysound", validPush);
        intent.putExtra("notification", anchorNotification);
        context.startService(intent);
    }

    /**
     * 获取cid
     *
     * @param context 上下文对象
     * @param cid     成功获取到cid
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.i("GTIntentService", "onReceiveClientId -> clientid = " + cid);
        // The id goes to the static userId field for use in this process and is also saved through
        // UserConfigPrefs.
        NineShowApplication.userId = cid;

        // 存储CID
        UserConfigPrefs.getInstance().setCid(cid);
    }


    /**
     * 连接状态处理
     *
     * @param context 上下文对象
     * @param online  连接状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }

    /**
     * 指定命令处理
     *
     * @param context 上下文对象
     * @param cmd     命令
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmd) {
        Log.i("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmd.toString());
    }

    /**
     * 通知服务pid
     *
     * @param context 上下文对象
     * @param pid     后台服务的pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("GTIntentService", "onReceiveServicePid -> pid = " + pid);
    }


    /**
     * 收到通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        LogUtil.e("推送到位统计   11111111");


    }


}
