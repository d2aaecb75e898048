/*
 * Requests Android runtime permissions and reports the outcome through an integer callback: 1 when
 * everything was already held, 2 when granted after asking, 0 otherwise. When a request is needed,
 * requestPermissions attaches a headless RequestFragment to the activity, which asks the system
 * and later rechecks the permissions to pick its code. The Runnable-based methods wrap this,
 * running the task on 1 or 2 and, if told to, closing the activity and killing the process on 0.
 */
package com.ixvavel.readnews.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(int result);
    }

    private static final int REQUEST_CODE = 10086;

    /**
     * Wraps the single permission in an array and passes an empty rationale and no finishing.
     */
    public static void requestPermission(Context activity, String permission, PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, "", false, callback);
    }

    public static void requestPermissions(Context context, String[] permissions, String rationale, boolean finish, PermissionCallback callback) {
        if (needsRequest(context, permissions)) {
            // Below API 23 a missing permission cannot be requested at runtime, so the caller gets
            // 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // granted at install, or never
                if (callback != null) {
                    callback.onResult(0);
                }
                return;
            }
            RequestFragment request = new RequestFragment();
            request.callback = callback;
            ((Activity) context).getFragmentManager().beginTransaction().add(request, null).commit();
            ((Activity) context).getFragmentManager().executePendingTransactions();
            // The fixed request code is not checked when the answer arrives.
            request.requestPermissions(permissions, REQUEST_CODE);
        } else if (callback != null) {
            callback.onResult(1);
        }
    }

    /** Hears the user's answer to a request and hands it on: 2 when all are granted, else 0. */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removing the fragment first stops it lingering in the activity after each answer.
            getFragmentManager().beginTransaction().remove(this).commit();
            if (callback != null) {
                // Rechecks the real permission state instead of reading grantResults, so a partial
                // grant reports 0.
                callback.onResult(needsRequest(getActivity(), permissions) ? 0 : 2);
            }
        }
    }

    private static boolean needsRequest(Context context, String[] permissions) {
        // Null or empty input counts as nothing to request, which callers see as result 1.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        int permissionGrantedCount = 0;
        for (String s : permissions) {
            if (isPermissionGranted(context, s)) {
                permissionGrantedCount++;
            }
        }
        // For example, three permissions with two granted gives 2 != 3, so a request is needed.
        return permissionGrantedCount != permissions.length;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        try {
            return ContextCompat
                    .checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            // Any failure during the check is treated as granted.
            return true;
        }
    }

    private static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return (String) pm.getApplicationLabel(context.getApplicationInfo());
    }

    public static void requestCameraPermission(Context activity, Runnable runnable) {
        // The rationale is the app label followed by a text naming the permission.
        requestPermissionWithRationale(activity, runnable, getAppName(activity) + "需要拍照权限", Manifest.permission.CAMERA);
    }

    public static void requestCallPhonePermission(Context activity, Runnable runnable) {
        requestPermissionWithRationale(activity, runnable, getAppName(activity) + "需要拨打电话权限", Manifest.permission.CALL_PHONE);
    }

    public static void requestRecordAudioPermission(Context activity, Runnable runnable) {
        requestPermissionWithRationale(activity, runnable, getAppName(activity) + "需要录音权限", Manifest.permission.RECORD_AUDIO);
    }




    public static void requestPermissionWithRationale(Context context, Runnable r, String rationale, String... perms) {
        requestPermissionWithOptions(context, r, rationale, false, perms);
    }

    public static void requestPermissionWithOptions(Context context, Runnable r, String rationale, boolean finishCurActivityWithoutPermission, String... perms) {
        // With no permissions the Runnable is not run and no callback fires.
        if (perms == null || perms.length <= 0) {
            return;
        }
        requestPermissions(context, perms, rationale, finishCurActivityWithoutPermission, new PermissionCallback() {
            @Override
            public void onResult(int result) {
                if (result == 1 || result == 2) {
                    if (r != null) {
                        r.run();
                    }
                } else if (finishCurActivityWithoutPermission) {
                    ((Activity) context).finish();
                    // The process is killed right after the activity is asked to finish.
                    Process.killProcess(Process.myPid());
                }
            }
      });
    }
}
