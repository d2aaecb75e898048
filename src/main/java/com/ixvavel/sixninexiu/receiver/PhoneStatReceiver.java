/*
 * Tracks phone calls so the live room can react to incoming ones. Outgoing-call broadcasts are
 * only logged, and any other broadcast is treated as a call-state change.
 * LiveRoomFragment.isIncomingCall, a static flag shared with that fragment, records whether the
 * current call began by ringing, so answer and hang-up events are posted only for incoming calls.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;

public class PhoneStatReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStatReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            //如果是去电（拨出）
            LogUtil.log(TAG, "call OUT:" + intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
        }else{
            //查了下android文档，貌似没有专门用于接收来电的action,所以，非去电即来电.
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The current state is read from TelephonyManager rather than from the intent.
            switch(tm.getCallState()){
                case TelephonyManager.CALL_STATE_RINGING:
                    LiveRoomFragment.isIncomingCall = true;
                    LogUtil.log(TAG, "RINGING :");
                    EventBus.getInstance().post("action_phone_comein",1048581,null);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    //如果是来电

                    if (LiveRoomFragment.isIncomingCall) {
                        LogUtil.log(TAG, "incoming ACCEPT :");
                        EventBus.getInstance().post("action_phone_comein",1048581,null);

                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:

                    //如果是来电

                    if (LiveRoomFragment.isIncomingCall) {
                        LiveRoomFragment.isIncomingCall = false;
                    LogUtil.log(TAG, "incoming IDLE");
                        EventBus.getInstance().post("action_phone_cacel",1048581,null);

                    }
                    break;
            }
        }
    }
}
