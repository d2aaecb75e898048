package com.ixvavel.sixninexiu.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.push.GeTuiBroadcastReceiver;
import com.ixvavel.sixninexiu.receiver.NotificationClickReceiver;
import com.ixvavel.sixninexiu.service.NotificationIconService;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: an "anchor went live" message becomes a message-centre entry and a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void anchorWentLiveGivesANotificationWhoseTapOpensTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the server and its proxy before the receiver sends any request.
        StandIns.server();
        NineShowApplication.currentUser = new Gson().fromJson("{\"uid\":7,\"username\":\"fan\"}", UserBase.class);
        NineShowApplication.userManager.loggedIn = true;
        NineShowApplication.userManager.setActive(true); // the main tabs are up
        String payload = "{\"msgtype\":2,\"title\":\"小雨开播啦\",\"body\":\"晚间唱歌聊天\",\"sn\":\"s1\",\"nickname\":\"小雨\","
                + "\"rid\":\"600001\",\"status\":\"1\",\"room_type\":\"0\",\"uid\":\"30001\",\"time\":\"1700000000\"}";
        // The payload goes in as UTF-8 bytes.
        Intent push = new Intent(app, GeTuiBroadcastReceiver.class).putExtra("gt_kind", "transmit")
                .putExtra("taskid", "t1").putExtra("messageid", "m1").putExtra("payload", payload.getBytes("UTF-8"));
        // The receiver is driven as a service; startCommand hands it the intent once, with start
        // id 1.
        Robolectric.buildService(GeTuiBroadcastReceiver.class, push).create().startCommand(0, 1);

        Intent[] service = new Intent[1];
        // Robolectric records started services without running them, so the test takes the intent
        // and runs the service itself.
        Shell.await(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(NotificationIconService.class.getName(), service[0].getComponent().getClassName());
        // The list is static and may hold entries from earlier tests, so only the last one is
        // checked.
        assertEquals("小雨", NineShowApplication.anchorNotifications.get(NineShowApplication.anchorNotifications.size() - 1).getName());

        Robolectric.buildService(NotificationIconService.class, service[0]).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Shell.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("小雨开播啦", shadowOf(shown).getContentTitle().toString());

        // Robolectric never fires a PendingIntent; the intent saved inside it is delivered to the
        // receiver by hand.
        new NotificationClickReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The rid travels from the payload to the room's extras.
        assertEquals("600001", ((AnchorInfo) room.getBundleExtra("bundle").getSerializable("mb_anchor")).getRid());
    }
}
