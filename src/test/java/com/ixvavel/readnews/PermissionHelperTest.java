package com.ixvavel.readnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ixvavel.readnews.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    @Test
    public void runsAtOnceWhenGrantedElseAsksTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] runs = {0};
        Runnable takePhoto = () -> runs[0]++;

        PermissionHelper.requestCameraPermission(activity, takePhoto);
        assertEquals(0, runs[0]);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission starts out denied, so this first call only asks and must not run
        // the action. An exact count of 1 after granting also shows the denied call never ran it
        // later.
        PermissionHelper.requestCameraPermission(activity, takePhoto);
        assertEquals(1, runs[0]);
    }
}
