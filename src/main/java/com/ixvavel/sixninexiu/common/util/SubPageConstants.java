package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;

/**
 * Names that push messages use for the screens they open.
 */
public class SubPageConstants {

    /**
     * getName gives the full class name and follows the class when it is renamed.
     */
    public static final String FULL_SCREEN_SUBPAGE_CLASS = FullScreenSubPageActivity.class.getName();
}
