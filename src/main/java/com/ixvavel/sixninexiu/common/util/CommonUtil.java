package com.ixvavel.sixninexiu.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvavel.readnews.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.callback.InputConfirmListener;
import com.ixvavel.sixninexiu.common.net.NetworkUtils;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared helpers of the screens: tap debounce, dialogs, sizes, dates, signing and login state.
 */
public class CommonUtil {

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_MS = 800;
    /**
     * This time is shared by all views: a tap anywhere blocks taps on any other view for 800 ms.
     */
    private static long lastClickTime;

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more. "13800000000" matches; "+86…" or spaces
     * don't.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Digits only: "" and "-1" don't match.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");
    /** By NetworkUtils.getNetType. */
    private static final String[] NETWORK_NAMES = {"", "wifi", "2g", "3g", "4g"};

    /** Answers of the confirm dialogs: the first button calls confirm, the second cancle. */
    public interface CommonDialogCallback {
        void confirm(String text);

        void cancle();
    }

    /** True when this tap follows the previous one too closely and should be ignored. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only an accepted tap resets the clock. Taps at 0, 500 and 900 ms: the first is accepted,
        // the second ignored, the third accepted.
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Opens the live room rid (its roomType, and status 1 while it is live); the last value is
     * not used by the room.
     */
    public static void enterRoom(Activity activity, int roomType, String rid, int status, String unused) {
        // Only rid, roomType and status are set on this anchor.
        com.ixvavel.sixninexiu.bean.AnchorInfo anchor = new com.ixvavel.sixninexiu.bean.AnchorInfo();
        anchor.setRid(rid);
        anchor.setRoomType(roomType);
        anchor.setStatus(status);
        com.ixvavel.sixninexiu.adapter.AnchorAdapter.enterRoom(activity, anchor);
    }

    /** Whether a game's page (opened from the game centre) is the screen in front. */
    public static boolean isGameRunning() {
        Activity top = ActivityUtils.getTopActivity();
        // With no top activity, instanceof is false, so this is false.
        return top instanceof com.ixvavel.sixninexiu.activity.AdvertiseActivity
                && ((com.ixvavel.sixninexiu.activity.AdvertiseActivity) top).isGamePage();
    }

    /** Usage statistics are only kept by release builds. */
    public static boolean isStatisticsDisabled() {
        return !NineShowApplication.releaseMode;
    }

    /** The register screen slides in (or, back, slides out). */
    public static void startRegisterTransition(Activity activity, boolean back) {
        // Going forward fades; only going back slides, in from the left and out to the right.
        activity.overridePendingTransition(back ? android.R.anim.slide_in_left : android.R.anim.fade_in,
                back ? android.R.anim.slide_out_right : android.R.anim.fade_out);
    }

    /** Asks for a store rating: the app's store page, or later. */
    public static void showRatingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("喜欢就给个好评吧")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                                    android.net.Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (android.content.ActivityNotFoundException e) {
                            ToastUtil.show(activity, "没有找到应用市场");
                        }
                    }
                })
                .show();
    }

    /** A message with one button that closes it. */
    public static Dialog showTipDialog(Activity activity, String message) {
        // show() returns the dialog already on screen.
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }

    /** Records a short video with the camera app. */
    public static void startRecordVideo(Activity activity) {
        try {
            activity.startActivity(new android.content.Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE));
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtil.show(activity, "没有可用的相机");
        }
    }

    /** A spinning dialog with the message; the caller shows it. */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        // The dialog is not shown here. A tap outside never closes it; the back key does only when
        // cancelable.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Two buttons: confirmText calls confirm, cancelText calls cancle. */
    public static Dialog showConfirmDialog(Activity activity, String confirmText, String cancelText, String message,
                                           int type, final CommonDialogCallback callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // confirm receives the button's own text, not anything the user typed.
                        callback.confirm(confirmText);
                    }
                })
                .setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancle();
                    }
                })
                .show();
    }

    /** One button, which calls confirm. */
    public static Dialog showConfirmDialog(Activity activity, String okText, String message, int type,
                                           final CommonDialogCallback callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.confirm(okText);
                    }
                })
                .show();
    }

    /**
     * Note the order: message comes before okText here and after it in the call below; type is
     * always 0.
     */
    public static Dialog showConfirmDialog(Activity activity, String message, String okText,
                                           CommonDialogCallback callback) {
        return showConfirmDialog(activity, okText, message, 0, callback);
    }

    /** A dialog with one text field: "确定" hands the trimmed text to onConfirm, "取消" calls onCancel. */
    public static Dialog showInputDialog(Activity activity, String title, final InputConfirmListener listener) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so a field of only spaces gives "".
                        listener.onConfirm(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** Level icons by band of five levels (0, 1-5, 6-10, ... 26 and up). */
    private static final int[] LEVEL_ICONS = {R.drawable.ns_level_band_0, R.drawable.ns_level_band_1,
            R.drawable.ns_level_band_2, R.drawable.ns_level_band_3, R.drawable.ns_level_band_4,
            R.drawable.ns_level_band_5, R.drawable.ns_level_band_6};

    /** The icon of a wealth level. */
    public static int getWealthLevelIcon(int level) {
        // Levels 0 and below give band 0, 1–5 band 1, 6–10 band 2, and 26–30 band 6. From 31 on,
        // the band would be 7 or more and is held at 6.
        int band = level <= 0 ? 0 : (level - 1) / 5 + 1;
        return LEVEL_ICONS[Math.min(band, LEVEL_ICONS.length - 1)];
    }

    /** Shows the icon of a level given as text ("1", "2", ...); text that is no number shows level 0. */
    public static void setLevelIcon(String level, ImageView view) {
        // Anything but plain digits (null, "", "-1", "3a") shows the level-0 icon.
        view.setImageResource(getWealthLevelIcon(isNumeric(level) ? Integer.parseInt(level) : 0));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive sizes to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isNotEmpty(String text) {
        // The literal text "null" counts as empty too.
        return !TextUtils.isEmpty(text) && !"null".equals(text);
    }

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** A live-show visitor without an account: no user, or one without a token. */
    public static boolean isGuestUser() {
        // A user with a blank token counts as a guest, just like no user.
        return NineShowApplication.currentUser == null || TextUtils.isEmpty(NineShowApplication.currentUser.getToken());
    }

    /** "wifi", "2g", "3g", "4g", or "" without a connection. */
    public static String getNetworkType() {
        // getNetType's 0–4 picks the name; NET_NONE (0) gives "".
        return NETWORK_NAMES[NetworkUtils.getNetType(NineShowApplication.appContext)];
    }

    /** Today as yyyy-MM-dd, the key of once-a-day records. */
    public static String getTodayDate() {
        // A new formatter each call, since SimpleDateFormat isn't thread-safe. The date is in the
        // device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The request time in seconds, as the signed upload URLs carry it. */
    public static String getRequestTime() {
        // Whole seconds, rounded down: 12,345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A time stamp for file names. */
    public static String getTimeString() {
        // Seventeen digits including milliseconds; two calls within one millisecond give the same
        // string.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /** Lower-case hex MD5 of the text, the signature the servers check. */
    public static String sign(String text) {
        try {
            // A null text throws here and comes out as an IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints negative bytes as 80–ff (byte -1 gives "ff"), always
                // two digits, so the result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showToast(String text) {
        // Uses the application context, so it works without an activity.
        ToastUtil.show(NineShowApplication.appContext, text);
    }

    public static void saveSharedPreference(Context context, String file, String key, String value) {
        new PreferencesHelper(context, file).put(key, value);
    }

    /** Logs the live-show user out: forgets the user and the saved login. */
    public static void clearLoginInfo() {
        NineShowApplication.userManager.logout();
    }

    /** Remembers whether the login page is on screen, so it isn't opened twice. */
    public static void setLoginPageShowing(Context context, boolean showing) {
        // Stored under "login_page_showing" in the "app_state" file.
        new PreferencesHelper(context, "app_state").put("login_page_showing", showing);
    }

    /** Dims a view while it is pressed. */
    public static void setClickEffect(View view, final boolean enabled) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (enabled) {
                    int action = event.getAction();
                    // Every action other than a press restores full opacity, including the first
                    // move.
                    v.setAlpha(action == MotionEvent.ACTION_DOWN ? 0.6f : 1f);
                }
                // The touch is not consumed, so the view's click listener still gets it.
                return false;
            }
        });
    }

    /** The hall's id of a city: its place in the city list, from 1; 0 when it isn't there. */
    public static int getCityId(String cityName) {
        // The first entry gives 1; a name not in the list gives 0 (-1 + 1).
        return indexIn(R.array.hall_cities, cityName) + 1;
    }

    /** The id of a province: its place in the province list, from 1; 0 when it isn't there. */
    public static int getProvinceId(String province) {
        return indexIn(R.array.hall_provinces, province) + 1;
    }

    private static int indexIn(int arrayRes, String name) {
        String[] names = NineShowApplication.appContext.getResources().getStringArray(arrayRes);
        // A null name ends the loop at once and gives -1.
        for (int i = 0; name != null && i < names.length; i++) {
            // A prefix match: a name with a suffix, such as 市, still finds its entry. The first
            // entry that is a prefix wins, so the array's order matters.
            if (name.startsWith(names[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Gives the feedback page the signed-in news account's phone as the contact to fill in. */
    public static void prepareFeedback() {
        LoginInfoBean account = NineShowApplication.loginInfo;
        // With no signed-in news account, the contact is "".
        FeedbackAPI.setDefaultUserContactInfo(account == null || account.getData() == null ? "" : account.getData().getMobile());
    }

    public static boolean isLocationPermissionGranted(Context context) {
        // Either precise or coarse location is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Where the app keeps the pictures it takes. */
    public static File getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage isn't available; internal storage
        // is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        // The result of mkdirs isn't checked, so the folder may be missing if it failed.
        dir.mkdirs();
        return dir;
    }

    /** Where the app keeps images it makes for uploads. */
    public static File getImageCacheDir() {
        File dir = new File(NineShowApplication.appContext.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** Where the egg game keeps its pictures, each under its file name without the extension. */
    public static File getEggImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "egg");
        dir.mkdirs();
        return dir;
    }

    /** Downloads the file at url into dir under its name without the extension (on a worker thread). */
    public static void downloadToDir(File dir, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The text after the last '/'. The extension is cut only after a dot that isn't the first
        // character: "a/b.png" gives "b", ".png" stays ".png".
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File target = new File(dir, name);
        // Written to a ".part" file and then renamed, so the target name never holds a
        // half-written file. On an IOException the part file is deleted.
        File part = new File(dir, name + ".part");
        try {
            // This is a blocking network call; on the main thread Android throws
            // NetworkOnMainThreadException.
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            java.io.InputStream in = con.getInputStream();
            java.io.OutputStream out = new java.io.FileOutputStream(part);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            part.renameTo(target);
        } catch (java.io.IOException e) {
            part.delete();
            LogUtil.e("download " + url + ": " + e);
        }
    }

    /** Closes the soft keyboard of the screen, so a panel opened next is not hidden behind it. */
    public static void prepare(Context context) {
        // Does nothing unless the context is an activity with a focused view.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Asks a guest to sign in: the message, with a button that opens the live-show sign-in. */
    public static Dialog showLoginDialog(final Activity activity, String msg) {
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opened by class name, so renaming the login activity breaks this at run
                        // time only.
                        activity.startActivity(new android.content.Intent().setClassName(activity, LoginRedirector.LOGIN_ACTIVITY));
                    }
                })
                .show();
    }
}
