package com.ixvavel.sixninexiu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationStartsWithItsSharedState() {
        // The cast holds because Robolectric builds the app's own application class.
        NineShowApplication app = (NineShowApplication) RuntimeEnvironment.getApplication();
        assertSame(app, NineShowApplication.getInstance());
        assertNotNull(NineShowApplication.appContext);
        assertTrue(NineShowApplication.getScreenWidth(app) > 0);
        assertTrue(NineShowApplication.getScreenHeight(app) > 0);
        // A device id is present from startup, before anyone signs in.
        assertFalse(NineShowApplication.imei.isEmpty());
        assertNotNull(NineShowApplication.userManager);
        // Startup leaves the app signed out with no login info; the image loader is already
        // initialised.
        assertFalse(NineShowApplication.userManager.isLogin());
        assertNull(NineShowApplication.loginInfo);
        assertTrue(NineShowApplication.imageLoader.isInited());
    }
}
