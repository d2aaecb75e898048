package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share and sign-in SDK (not the real library): the platforms the app shares
 * to and signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
