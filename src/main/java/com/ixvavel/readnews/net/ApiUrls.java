/*
 * Holds the server endpoint addresses used by the request classes as string constants. The
 * in-house endpoints are built by appending a path to BASE_HOST, while the recommended-reading,
 * client event and search endpoints are absolute addresses. DEFAULT_LIMIT is a mutable shared Long
 * set to 100.
 */
package com.ixvavel.readnews.net;

public class ApiUrls {

    /**
     * Java runs static initialisers in textual order, so this block sets BASE_HOST before the URL
     * constants below are built, and each constant captures its value when the class loads.
     * Assigning BASE_HOST later does not change them.
     */
    public static String BASE_HOST;
    static {
        BASE_HOST = "http://www.news-api.example/";//外网
    }

    //手机号注册
    public final static String MOBILE_REG_URL = BASE_HOST +"oauth/reglogin/mobilereg";
    //用户登录
    public final static String LOGIN_URL = BASE_HOST + "oauth/reglogin/login";
    //手机短信登录
    public final static String CODE_LOGIN_URL = BASE_HOST + "oauth/reglogin/codelogin";
    //发送短信验证码
    public final static String SEND_CODE_URL = BASE_HOST + "oauth/safeauth/sendCode";
    //绑定手机号码
    public final static String BIND_URL = BASE_HOST + "oauth/safeauth/bind";
    //确认手机号码
    public final static String CONFIRM_PHONE_URL = BASE_HOST + "oauth/safeauth/confirmPhone";
    //直接替换手机号码
    public final static String REPLACE_PHONE_URL = BASE_HOST + "oauth/safeauth/replacePhone";
    //修改登录密码
    public final static String MODIFY_PASSWORD_URL = BASE_HOST + "oauth/safeauth/modifyPassword";
    //忘记登录密码
    public final static String FORGET_PASSWORD_URL = BASE_HOST + "oauth/safeauth/forgetPassword";
    //第三方登录
    public final static String THIRD_LOGIN_URL = BASE_HOST + "oauth/thirdlogin/index";
    //获取 accessToken
    public final static String ACCESS_TOKEN_URL = BASE_HOST + "token/uctoken/getaccesstoken";
    //添加收藏
    public final static String ADD_COLLECT_URL = BASE_HOST + "ucenter/manager/addcollect";
    //取消收藏
    public final static String DEL_COLLECT_URL = BASE_HOST + "ucenter/manager/delCollect";
    //收藏列表
    public final static String COLLECTION_URL = BASE_HOST + "ucenter/manager/collection";
    //是否收藏
    public final static String CHECK_COLLECT_URL = BASE_HOST + "ucenter/manager/checkcollect";
    //添加阅读历史
    public final static String ADD_READ_URL = BASE_HOST + "ucenter/manager/addRead";
    //阅读历史列表
    public final static String READ_LIST_URL = BASE_HOST + "ucenter/manager/getReadList";
    //发表评论
    public final static String ADD_COMMENT_URL = BASE_HOST + "ucenter/manager/addComment";
    //评论列表
    public final static String COMMENT_LIST_URL = BASE_HOST + "ucenter/manager/getCommentList";
    //获取用户信息
    public final static String USER_INFO_URL = BASE_HOST + "ucenter/user/userinfo";
    //修改用户信息
    public final static String UPDATE_INFO_URL = BASE_HOST + "ucenter/user/updateinfo";
    //获取上传 token
    public final static String UPLOAD_TOKEN_URL = BASE_HOST + "ucenter/user/getUploadToken";
    //获取视频 url
    public final static String VIDEO_URL = BASE_HOST + "token/uctoken/getVideourl";
    //获取频道列表
    public final static String CHANNEL_LIST_URL = BASE_HOST + "video/video/getChannelList";
    //获取某个频道的列表
    public final static String CHANNEL_VIDEO_LIST_URL = BASE_HOST + "video/video/getChannelVideoList";


    //推荐阅读 采用UC的接口
    public final static String CHANNELS_URL = "https://open.uczzd.cn/openiflow/openapi/v3/channels?";

    /**
     * Unlike the query endpoints around it, this ends in a slash rather than '?', so it is a base
     * for a further path segment.
     */
    public final static String CHANNEL_URL_PREFIX = "https://open.uczzd.cn/openiflow/openapi/v3/channel/";

    /**
     * Ends in '?', like the channels and search addresses, so callers append a query string
     * directly after it.
     */
    public final static String CLIENT_EVENT_URL = "https://open.uczzd.cn/openlog/openapi/v1/client_event?";

    public final static String SEARCH_URL = "https://ts.epro.sogou.com/query?";

    /**
     * It is static and not final, so a change made anywhere applies to every later reader.
     */
    public static Long DEFAULT_LIMIT = 100L;

}
