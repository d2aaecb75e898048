package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui push SDK's receiving service (a push service, not rebuilt): the app
 * subclasses it to handle pushes. What the push service would deliver arrives as an intent to the
 * app's service: EXTRA_KIND "transmit" (a pass-through message: "taskid", "messageid", the byte[]
 * "payload") or "clientid" ("clientid"), handed on to onReceiveMessageData / onReceiveClientId.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    public static final String EXTRA_KIND = "gt_kind";

    @Override
    protected void onHandleIntent(Intent intent) {
        String kind = intent == null ? null : intent.getStringExtra(EXTRA_KIND);
        if ("transmit".equals(kind)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskid"),
                    intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload")));
        } else if ("clientid".equals(kind)) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
