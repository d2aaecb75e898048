package com.ixvavel.sixninexiu.constant;

/**
 * Constants shared by the screens.
 */
public class AppConstants {

    /** The type of the exit confirmation dialog. */
    public static final int EXIT_DIALOG_TYPE = 1;

    /**
     * The confirm label shown to the user, in Chinese.
     */
    public static final String CONFIRM_TEXT = "确定";
}
