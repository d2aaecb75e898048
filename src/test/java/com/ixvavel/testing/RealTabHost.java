package com.ixvavel.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and adds no tab views, so a
 * screen that lays its tab row out (the main tabs) finds none; with these empty shadows in its
 * place (@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})) the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
