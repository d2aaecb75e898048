package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NetworkUtils;

/**
 * Follows the connection after a network change (NineShowApplication.netType): tells the user
 * when it is lost and when it moves from Wi-Fi to mobile data (live video costs data).
 */
public class ConnectionHelper {

    /**
     * Stays -1 until refresh() is called; checkConnection() never writes it, so a caller must call
     * refresh() to take a change as seen.
     */
    private static int lastNetType = -1;

    /** Tells the user what the change means, against the type seen before. */
    public static void checkConnection() {
        int now = NineShowApplication.netType;
        // Same type as last seen: nothing to tell.
        if (now == lastNetType) {
            return;
        }
        if (now == NetworkUtils.NET_NONE) {
            CommonUtil.showToast("网络连接已断开，请检查网络");
        } else if (lastNetType == NetworkUtils.NET_WIFI) {
            CommonUtil.showToast("当前为非WiFi网络，请注意流量");
        }
    }

    /** Takes the current type as the one seen. */
    public static void refresh() {
        lastNetType = NineShowApplication.netType;
    }
}
