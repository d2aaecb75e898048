package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;
import com.ixvavel.sixninexiu.service.UpdateApkService;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ServicesAndReceiversTest {

    /**
     * Actions received through EventBus, in order of arrival; JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * One receiver takes every given action; it is never unregistered here.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        EventBus.getInstance().register(new EventBus.Receiver() {
            @Override
            public void onReceive(String action, int type, Bundle data) {
                events.add(action);
            }
        }, filter);
    }

    @Test
    public void theUpdateIsDownloadedWithItsProgressAndHandedToTheInstaller() throws Exception {
        StandIns.server();
        // The service writes under external storage; a temp directory marked mounted gives it a
        // writable card. The file lands at nineshow/apk/<app name><version>.apk, here
        // readnews1.0.6.apk.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent update = new Intent(app, UpdateApkService.class).putExtra("Key_App_Name", "readnews")
                .putExtra("Key_Down_Url", "http://upload.liveshow.example/apk/readnews-1.0.6.apk")
                .putExtra("version_name", "1.0.6");
        // handleIntent runs the work on this thread, so the download and the installer start are
        // done when it returns.
        Robolectric.buildIntentService(UpdateApkService.class, update).create().handleIntent();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI through the app's FileProvider authority.
        assertEquals("com.ixvavel.readnews.FileProvider", install.getData().getAuthority());
        File apk = new File(Environment.getExternalStorageDirectory(), "nineshow/apk/readnews1.0.6.apk");
        // A manifest entry in a readable zip shows the whole file was written, not just created.
        assertNotNull(new ZipFile(apk).getEntry("AndroidManifest.xml"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the layout id, and the notification must carry an intent to open.
        assertNotNull(shadowOf(nm).getNotification(R.layout.notification_item).contentIntent);
    }

    @Test
    public void theEggGamePicturesAreFetchedIntoTheCache() throws Exception {
        StandIns.server();
        // Cleared so the assertion below can only pass if this run fetched the pictures'
        // addresses.
        NineShowApplication.eggImageResult = null;
        // No flags, start id 1. The fetching goes on off this thread, hence the wait.
        Robolectric.buildService(LuckDrawDownLoadService.class, new Intent()).create().startCommand(0, 1);
        final File cache = CommonUtil.getEggImageCacheDir(RuntimeEnvironment.getApplication());
        // Only "copper" is awaited; "gold" is then expected to be written already, so gold must
        // not be fetched after copper.
        StandIns.await(() -> new File(cache, "copper").length() > 0);
        assertEquals("http://img.liveshow.example/egg/gold.png", NineShowApplication.eggImageResult.getEggpatha());
        assertTrue(new File(cache, "gold").length() > 0);
    }

    @Test
    public void anIncomingCallPausesTheRoomAndItsEndResumesIt() {
        listen("action_phone_comein", "action_phone_cacel");
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing, then idle, each broadcast and drained before the next, so the receiver sees one
        // change at a time.
        for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(tm).setCallState(state);
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[action_phone_comein, action_phone_cacel]", events.toString());
        // Once the call ends the room is no longer flagged as in a call.
        assertEquals(false, LiveRoomFragment.isIncomingCall);
    }

    @Test
    public void aNetworkChangeSetsTheTypeAndTellsTheScreens() {
        listen("action_switch_network", "nineshow_coin_updata");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkUtils.NET_WIFI, NineShowApplication.netType);

        // A null active network is what the receiver reads as no connection; it then shows the
        // disconnect toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkUtils.NET_NONE, NineShowApplication.netType);
        assertEquals("网络连接已断开，请检查网络", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("nineshow_coin_updata"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each connectivity broadcast posts action_switch_network once; the coin broadcast is
        // passed on under its own action.
        assertEquals("[action_switch_network, action_switch_network, nineshow_coin_updata]", events.toString());
    }
}
