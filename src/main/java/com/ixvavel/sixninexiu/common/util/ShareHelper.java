package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares the user's new short video after its upload ("vd_up_ok"), to the platform the user
 * picked: share_type 1 WeChat, 2 WeChat moments, 3 QQ, 4 QQ zone, 5 Weibo; 0 shares nothing.
 */
public class ShareHelper {

    static final String VIDEO_PAGE = "https://m.liveshow.example/video/index.html";
    /**
     * Index 0 is null so that share_type indexes the array directly.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {null, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    public void share(int shareType, Activity activity) {
        // 0, negatives and 6 or more share nothing.
        if (shareType <= 0 || shareType >= PLATFORMS.length) {
            return;
        }
        // Always the same fixed page; no video id goes with it.
        UMWeb page = new UMWeb(VIDEO_PAGE);
        page.setTitle("我发布了一个新的小视频，快来看看吧");
        new ShareAction(activity).setPlatform(PLATFORMS[shareType]).withMedia(page).share();
    }
}
