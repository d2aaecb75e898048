package com.ixvavel.sixninexiu.application;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.readnews.BuildConfig;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.util.ActivityUtils;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.receiver.SystemInfoReceivers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app: its state shared by every screen of both halves (the news account, the live-show
 * user, device ids, city) and the components they use.
 */
public class NineShowApplication extends Application {

    /**
     * Set in onCreate; null before that.
     */
    private static NineShowApplication instance;
    private static UploadManager uploadManager;
    private static VideoProxy proxyServer;

    public static Context appContext;
    /** Release builds set the components up from the start screen. */
    public static boolean releaseMode = !BuildConfig.DEBUG;
    /** True until initComponents has run. */
    public static boolean needInit = true;
    /** True while no screen of the app is on view. */
    public static boolean isRunInBackground = true;

    /** The live-show user, null for a guest. */
    public static UserBase currentUser;
    public static UserManager userManager;
    /** The news account, null when signed out. */
    public static LoginInfoBean loginInfo;
    public static ImageLoader imageLoader;

    /** The device's id, sent as "imei". */
    public static String imei;
    public static String smDeviceId;
    public static String smOrganization = "nineshow";
    /** The news backend's access token. */
    public static String accessToken;
    /** The push client id. */
    public static String userId;
    public static String channel = BuildConfig.FLAVOR;
    public static String guestName = "guest";
    /** Where the device is, by the last location fix. */
    public static String city;
    public static String province;
    /** The city the live-show hall lists. */
    public static String currentCity;
    public static boolean cityChanged;
    public static int netType;
    /** Doutu (picture) cards are on sale: the prop shop shows their section. */
    public static boolean imageCacheEnabled = true;

    public static List<ActivityNotification> activityNotifications = new ArrayList<>();
    public static List<AnchorNotification> anchorNotifications = new ArrayList<>();
    public static int notifyCount;
    public static int badgeCount;
    public static EggImageResultInfo.DataBean eggImageResult;
    /** A one-key-registered live-show account, and whether it still has to change its password. */
    private static boolean onkeyRegist;
    private static boolean onkeyRegistChangePwd;

    public static NineShowApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityUtils());
        imei = DeviceInfoManager.getInstance().deviceInfo.getMid();
        // Reads the saved live-show user into currentUser, so it is set before any screen starts.
        userManager = new UserManager(this);
        AppConfigPrefs prefs = AppConfigPrefs.getInstance();
        accessToken = prefs.getAccessToken();
        smDeviceId = prefs.getSmDeviceId();
        city = prefs.getNewsCity();
        // the sign-in screens keep "<json>,,1" while signed in and "<json>,,2" after signing out
        String saved = prefs.getLoginInfo();
        // Only the ",,1" marker restores the news account. split keeps the text before the first
        // ",,", so the JSON must not itself contain ",,".
        if (saved != null && saved.endsWith(",,1")) {
            loginInfo = new Gson().fromJson(saved.split(",,")[0], LoginInfoBean.class);
        }
        imageLoader = ImageLoader.getInstance();
        // Must come before any displayImage call; the static helpers use imageLoader without a
        // check.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // network changes are only delivered to receivers registered at run time (Android 7+)
        IntentFilter systemInfo = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        systemInfo.addAction("nineshow_voice_off");
        systemInfo.addAction("nineshow_coin_updata");
        registerReceiver(new SystemInfoReceivers(), systemInfo);
    }

    /** Sets up what the screens need beyond the app's own state: the device fingerprint. */
    public void initComponents(Application application) {
        // Runs once per process; later calls return at once.
        if (!needInit) {
            return;
        }
        needInit = false;
        com.ixvavel.readnews.net.NineShowHttpClient.getDeviceToken();
    }

    /** Looks the device's city and province up from its last location fix, when it may. */
    public void initLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // The newest fix across the enabled providers wins by getTime, however old it is.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            return;
        }
        try {
            // Geocoder may block on a network lookup. Locale.CHINA gives Chinese names, so "北京市"
            // becomes "北京" below.
            List<Address> found = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && !TextUtils.isEmpty(found.get(0).getLocality())) {
                city = found.get(0).getLocality().replace("市", "");
                province = found.get(0).getAdminArea();
                // The listed city follows the device only here; cityChanged is left as it was.
                currentCity = city;
                EventBus.getInstance().post("action_update_hall_title");
            }
        } catch (Exception e) {
            // When the lookup fails, city, province and currentCity keep their earlier values.
            LogUtil.e("location: " + e);
        }
    }

    public static boolean isOnkeyRegist() {
        return onkeyRegist;
    }

    public static void setOnkeyRegist(boolean registered) {
        onkeyRegist = registered;
    }

    public static void setOnkeyRegistChangePwd(boolean changePwd) {
        onkeyRegistChangePwd = changePwd;
    }

    public static void setFirstEnter(boolean first) {
        // "app_state" also holds show_guide, bind_phone_open and bind_tip_day; each call opens it
        // afresh.
        new PreferencesHelper(appContext, "app_state").put("first_enter", first);
    }

    public static void setShowGuide(boolean show) {
        new PreferencesHelper(appContext, "app_state").put("show_guide", show);
    }

    /** Whether the live-show account is asked to bind a phone (on unless switched off). */
    public static boolean isBindPhoneOpen() {
        return new PreferencesHelper(appContext, "app_state").get("bind_phone_open", true);
    }

    public static boolean isPhoneBound() {
        return currentUser != null && !TextUtils.isEmpty(currentUser.getPhone());
    }

    /** The bind-phone reminder is due when it has not been shown today. */
    public static boolean isBindTipDue() {
        // Days are compared as getTodayDate strings; with no day saved, the reminder is due.
        return !CommonUtil.getTodayDate().equals(new PreferencesHelper(appContext, "app_state").get("bind_tip_day", ""));
    }

    public static void markBindTipShown() {
        new PreferencesHelper(appContext, "app_state").put("bind_tip_day", CommonUtil.getTodayDate());
    }

    /** The music categories (ids and names, comma-ended lists) for the music picker. */
    public static void saveMusicTypes(String ids, String types) {
        new PreferencesHelper(appContext, "music").put("type_ids", ids);
        new PreferencesHelper(appContext, "music").put("types", types);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void displayImage(ImageView view, String url) {
        imageLoader.displayImage(url, view);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
        imageLoader.displayImage(url, view, options);
    }

    public static void displayFileImage(String path, ImageView view) {
        imageLoader.displayImage("file://" + path, view);
    }

    /** What the short-video players play through. */
    public static synchronized VideoProxy getProxyServer() {
        // synchronized so that only one VideoProxy is made per process.
        if (proxyServer == null) {
            proxyServer = new VideoProxy();
        }
        return proxyServer;
    }

    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    /** The songs of "我的": those the user has used, the latest first. */
    public static List<MusicInfo> getMusicList() {
        String json = new PreferencesHelper(appContext, "music").get("my_music", (String) null);
        // Missing or unparsable-to-null JSON gives a new empty list, so callers can always add to
        // the result.
        List<MusicInfo> songs = json == null ? null : new Gson().<List<MusicInfo>>fromJson(json, new TypeToken<List<MusicInfo>>() { }.getType());
        return songs == null ? new ArrayList<MusicInfo>() : songs;
    }

    public static void addMusic(MusicInfo song) {
        List<MusicInfo> songs = getMusicList();
        // The loop runs backwards so removals skip nothing. Every copy with this id goes, so each
        // id appears once, newest first: [A, B, C] using B gives [B, A, C].
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(songs.get(i).getId(), song.getId())) {
                songs.remove(i);
            }
        }
        songs.add(0, song);
        new PreferencesHelper(appContext, "music").put("my_music", new Gson().toJson(songs));
    }

    /** Removes the app's notifications and forgets their counts. */
    public static void clearNotifications() {
        ((NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        notifyCount = 0;
        badgeCount = 0;
    }

    /** Closes every screen of the app. */
    public static void exitApp() {
        // Counts are reset before the screens close.
        clearNotifications();
        ActivityUtils.finishAll();
    }
}
