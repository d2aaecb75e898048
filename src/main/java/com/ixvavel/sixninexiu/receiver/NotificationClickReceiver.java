/*
 * Opens the right screen when an anchor push notification is tapped. It reads the
 * AnchorNotification and tracking ids from the broadcast intent, then copies room id, status,
 * nickname and room type into a bundle together with an AnchorInfo. It starts MainTabActivity when
 * the status extra is "offline" and MBLiveRoomActivity hosting LiveRoomFragment otherwise.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;

public class NotificationClickReceiver extends BroadcastReceiver {

    public NotificationClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NotificationIconService", "通知栏消息被点击");

        // While a game is running, a tap only shows a toast and nothing opens.
        if (CommonUtil.isGameRunning()) {
            ToastUtil.show(context, "当前游戏正在运行，请先关闭游戏");
            return;
        }
        // These extra keys are the ones startService in GeTuiBroadcastReceiver puts on its service
        // intent.
        String status = intent.getStringExtra("pushAppstatus");
        String sn = intent.getStringExtra("sn");
        String taskid = intent.getStringExtra("taskid");
        String messageid = intent.getStringExtra("messageid");

        AnchorNotification anchorNotification;
        try {
            // A failed cast is caught and ends the handler without opening anything.
            anchorNotification = (AnchorNotification) intent.getSerializableExtra("notification");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("notification error", "anchorNotification get error");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", anchorNotification.getRoomid());//房间号
        bundle.putString("isPlay", anchorNotification.getStatus());//在线状态
        bundle.putString("nickname", anchorNotification.getName());//主播昵称
        bundle.putInt("roomType", anchorNotification.getRoom_type());
        bundle.putSerializable("notification", anchorNotification);
        bundle.putString("sn", sn);
        bundle.putString("taskid", taskid);
        bundle.putString("messageid", messageid);
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(anchorNotification.getRoomid());
        // An empty or null status leaves setStatus uncalled; otherwise the string is parsed as an
        // int, so "1" gives 1.
        if (!TextUtils.isEmpty(anchorNotification.getStatus())) {
            anchorInfo.setStatus(Integer.parseInt(anchorNotification.getStatus()));
        }
        anchorInfo.setPhonehallposter(anchorNotification.getHostimage());
        // Both the poster and the head-image fields take the host image.
        anchorInfo.setHeadimage120(anchorNotification.getHostimage());
        bundle.putSerializable("mb_anchor", anchorInfo);
        // TextUtils.equals accepts a null status, which then takes the live-room branch.
        if (TextUtils.equals(status, "offline")) {
            Log.e("NotificationIconService","应用外跳转直播间");
            Intent intent1 = new Intent(context, MainTabActivity.class);
            bundle.putInt("notificationtype", -1);
            bundle.putString("pushAppstatus", status);
            intent1.putExtra("bundle", bundle);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else {
            Log.e("NotificationIconService","应用内直播间跳转直播间");
            Intent intent1 = new Intent(context, MBLiveRoomActivity.class);
            intent1.putExtra("CLASSFRAMENT", LiveRoomFragment.class);
            // notificationtype 0 marks the in-app path, as against -1 on the offline path.
            bundle.putInt("notificationtype", 0);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("bundle", bundle);
            context.startActivity(intent1);
        }

    }
}
