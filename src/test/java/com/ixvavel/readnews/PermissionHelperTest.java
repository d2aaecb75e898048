package com.ixvavel.readnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.ixvavel.readnews.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void runsAtOnceWhenGrantedElseOnceTheUserGrantsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] runs = {0};
        Runnable takePhoto = () -> runs[0]++;

        PermissionHelper.requestCameraPermission(activity, takePhoto);
        assertEquals(0, runs[0]);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(CAMERA, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        answer(activity, asked, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, runs[0]);

        PermissionHelper.requestCameraPermission(activity, takePhoto);
        assertEquals(2, runs[0]);
    }

    @Test
    public void theFinishFlagClosesTheScreenOnlyWhenTheUserRefuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionHelper.requestPermissionWithOptions(activity, null, "", true, CAMERA);
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PermissionHelper.requestPermissionWithOptions(activity, null, "", true, CAMERA);
        answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The system's answer to the request, as the user gave it. */
    private static void answer(Activity activity, Intent asked, int result) {
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, CAMERA)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }
}
