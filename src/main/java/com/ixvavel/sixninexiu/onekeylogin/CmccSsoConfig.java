/*
 * Holds the settings and result codes for one-key login: the token key read from results, request
 * settings, and pairs of gateway, cancel and network error codes with the messages CmccLoginHelper
 * shows for them. Codes and messages are final constants matched in that helper's switch. The
 * request settings and ssoClient are plain statics that any code may reassign.
 */
package com.ixvavel.sixninexiu.onekeylogin;

/**
 * 移动认证专属配置
 */
public class CmccSsoConfig {
    /**
     * A mutable shared static; no code shown here assigns it, so it stays null until some caller
     * does.
     */
    public static com.cmic.sso.sdk.b.a_2 ssoClient;
    /**
     * 主Token的key
     */
    public static final String tokenKey = "token";
    /**
     * 移动token验证url
     */
    public static String tokenValidateUrl = "http://121.15.167.251:30030/UmcOpenPlatform/tokenValidate";

    /**
     * Final, unlike tokenValidateUrl above, which stays reassignable.
     */
    public static final String tokenValidateUrlCmcc = "https://www.cmpassport.com/unisdk/rsapi/loginTokenValidate";

    /**
     * sdk version ，默认为 1.0
     */
    public static String sdkVersion = "1.0";

    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";
    /**
     * 联通网关取号失败错误码
     */
    public static final String unicomGatewayCode = "105001";
    /**
     * 联通网关取号失败提示信息
     */
    public static final String unicomGatewayFailMsg = "联通网关取号失败";
    /**
     * 移动网关取号失败错误码
     */
    public static final String mobileGatewayCode = "105002";
    /**
     * 移动网关取号失败提示信息
     */
    public static final String mobileGatewayFailMsg = "移动网关取号失败";
    /**
     * 电信网关取号失败错误码
     */
    public static final String telecomGatewayCode = "105003";
    /**
     * 电信网关取号失败提示信息
     */
    public static final String telecomGatewayFailMsg = "电信网关取号失败";
    /**
     * 获取信息失败
     */
    public static final String getInfoFailMsg = "获取信息失败";
    /**
     * 获取手机号失败，仅支持移动与电信手机卡
     */
    public static final String phoneUnsupportedMsg = "获取手机号失败，仅支持移动与电信手机卡";
    /**
     * 取消登录 code
     */
    public static final String loginCancelCode = "200020";
    /**
     * 取消登录提示信息
     */

    public static final String loginCancelMsg = "取消登录";
    /**
     * 网络异常错误码
     */
    public static final String networkRetryCodeA = "102102";
    /**
     * 网络异常错误码
     */
    public static final String networkRetryCodeB = "200022";
    /**
     * 网络异常错误码
     */
    public static final String networkRetryCodeC = "102103";
    /**
     * 网络异常提示信息
     */
    public static final String networkErrorMsg = "网络异常,请切换到手机网络重试；";

}
