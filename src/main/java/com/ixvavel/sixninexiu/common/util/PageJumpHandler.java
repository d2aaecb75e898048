/*
 * Routes requests from an H5 page to native screens. openPage picks a branch by page name: a room
 * lookup, the login screen, the recharge screen, or the getUrl hook. For a room, the rid is read
 * from the JSON info and a close-live-room event is posted. getRoomInfo then loads the room over
 * HTTP behind a loading dialog, parses it with Gson and hands any non-null RoomInfo to
 * dealWithRoomInfo. The activity, current room id and page tag given to the constructor are shared
 * by all methods. Many methods have empty bodies that a subclass may override.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.pk.PksFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5页面跳转
 */

public abstract class PageJumpHandler {

    // H5调用大厅的标识
    public static final String LOGIN = "login";
    public static final String ROOM = "room";
    public static final String PAY = "pay";
    public static final String PAGE = "page";
    /**
     * Login opened from the login branch uses REQUEST_CODE, while login opened because pay was
     * asked for without a user uses ZHIFU_REQUEST_CODE, so the activity's result handling can tell
     * the two apart.
     */
    public static final int REQUEST_CODE = 30;
    public static final int ZHIFU_REQUEST_CODE = 31;
    /**
     * The room the host is already in; dealWithRoomInfo compares fetched rids against it. If it is
     * null the comparison is false and the room is always entered.
     */
    private String roomId;
    private Activity mContext;

    /**
     * Values for tag; only AD_PAGE and GM_PAGE make dealWithRoomInfo finish the activity.
     */
    public static final int AD_PAGE = 1;
    public static final int LR_PAGE = 2;
    public static final int GM_PAGE = 3;
    public static final int ZWW_PAGE = 4;

    /**
     * 是哪个需要进行页面跳转的页面，例如：AD_PAGE, LR_PAGE, GM_PAGE, ZWW_PAGE
     */
    private int tag;

    public PageJumpHandler(final Activity context, String roomId, int tag) {
        super();
        mContext = context;
        this.roomId = roomId;
        this.tag = tag;
    }

    /**
     * Calls that come too fast return at once, and a null, empty or unknown pageName does nothing.
     * Each branch checks emptiness before equals, which keeps a null pageName from throwing.
     */
    public void openPage(String pageName, String info) {
        if (CommonUtil.isFastClick())
            return;
        if(!TextUtils.isEmpty(pageName) && pageName.equals(ROOM)){
            LogUtil.log("open page info = " + info);
            // info must be JSON with an "rid" key, e.g. {"rid":"123"}. Bad JSON or a missing key
            // throws JSONException, which is only printed, so neither the event nor the request
            // happens.
            try {
                JSONObject object = new JSONObject(info);
                String rid = object.getString("rid");
                // The close event is posted before the lookup starts, so it fires even if the
                // lookup later fails.
                EventBus.getInstance().post("action_gotoclose_liveroom", 1048581, null);
                getRoomInfo(rid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(!TextUtils.isEmpty(pageName) && pageName.equals(LOGIN)){
            // getUrl is called only for non-empty info, but the login screen opens either way.
            if (!TextUtils.isEmpty(info)) {
                getUrl(info);
            }
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivityForResult(intent, REQUEST_CODE);
        }else if(!TextUtils.isEmpty(pageName) && pageName.equals(PAY)){
            // A logged-in user goes straight to recharge; otherwise login opens and returns under
            // ZHIFU_REQUEST_CODE.
            if (NineShowApplication.currentUser != null) {
                Intent intentPay = new Intent(mContext, ZhifuActivity.class);
                mContext.startActivity(intentPay);
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivityForResult(intent, ZHIFU_REQUEST_CODE);
            }
        }else if(!TextUtils.isEmpty(pageName) && pageName.equals(PAGE)){
            // Unlike the login branch, info goes to getUrl even when empty or null.
            getUrl(info);
        }
    }
    /**
     * 拿到房间数据后进行处理
     *
     * @param data
     */
    public void dealWithRoomInfo(RoomInfo data) {
        // The rid is turned into a string so it can be compared with the string roomId. For
        // example, rid 123 gives "123", which matches roomId "123" and shows the same-room toast.
        String tempRoomId = "" + data.getRid();
        if (tempRoomId.equals(roomId)) {
            ToastUtil.show(mContext, "不能进入同一房间");
        } else {
            // The room's status is passed to enterRoom as the password-room argument.
            int pwdRoom = data.getStatus();
            CommonUtil.enterRoom(mContext, data.getRoomType(), "" + data.getRid(), pwdRoom, "");
        }
        // This check sits outside the if/else, so AD_PAGE and GM_PAGE hosts finish even after the
        // same-room toast.
        if (tag == AD_PAGE || tag == GM_PAGE) {
            mContext.finish();
        }
    }

    /**
     * 获取房间信息
     *
     * @param roomId
     */
    public void getRoomInfo(String roomId) {
        // The token is sent only when a user is logged in; mac is always taken from the
        // application's imei.
        final NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("mac", NineShowApplication.imei);
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }

        client.request("https://api.liveshow.example/v2/room_live/enterRoom", params,
                new BaseJsonHttpResponseHandler() {
                    // The dialog is created on the first onStart and then reused by this one
                    // response handler.
                    private Dialog dialog;

                    @Override
                    protected Object parseResponse(String rawJsonData,
                                                   boolean is) throws Throwable {
                        // Success and failure bodies both go through parseRoomInfo; the boolean is
                        // passed along but not read there.
                        return parseRoomInfo(rawJsonData, is);
                    }

                    @Override
                    public void onFailure(int status, Header[] header, Throwable throwable,
                                          String rawJsonData, Object roomInfo) {
                        // roomInfo may be null when parsing failed; the cast keeps it null.
                        onRoomInfoFailed(status, header, throwable, rawJsonData,
                                (EnterRoomResultInfo) roomInfo);
                    }

                    @Override
                    public void onSuccess(int status, Header[] header, String rawJsonData,
                                          Object roomInfo) {
                        onRoomInfoLoaded(status, header, rawJsonData,
                                (EnterRoomResultInfo) roomInfo);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (dialog == null) {
                            dialog = CommonUtil.createLoadingDialog(mContext, "初始化房间信息……", false);
                        }
                        dialog.show();
                    }

                    public void onRoomInfoLoaded(int status, Header[] header,
                                                 String rawJsonData, EnterRoomResultInfo enterRoomResultInfo) {
                        // The dialog is dismissed before the result is checked. A null result or
                        // null data then ends silently, with no toast.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (enterRoomResultInfo != null
                                && enterRoomResultInfo.getData() != null) {
                            RoomInfo data = enterRoomResultInfo.getData();
                            dealWithRoomInfo(data);
                        }
                    }

                    public void onRoomInfoFailed(int status, Header[] header,
                                                 Throwable throwable, String rawJsonData,
                                                 EnterRoomResultInfo enterRoomResultInfo) {
                        // On any request failure the dialog closes and a retry toast is shown; no
                        // navigation happens.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        ToastUtil.show(mContext, "获取房间信息失败，请重试");
                    }

                    protected EnterRoomResultInfo parseRoomInfo(String roomInfo,
                                                                boolean isFailure) throws Throwable {
                        // Only JsonSyntaxException is caught: it shows a toast and returns null.
                        // Other exceptions propagate to the caller. Gson returns null for an empty
                        // body.
                        Gson gson = new GsonBuilder().create();
                        EnterRoomResultInfo enterRoomResultInfo = null;
                        try {
                            enterRoomResultInfo = gson.fromJson(roomInfo,
                                    EnterRoomResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.show(mContext, "获取房间数据失败，请重试");
                        }
                        return enterRoomResultInfo;
                    }
                });
    }


    /**
     * Empty hook; the other no-body methods below behave the same until overridden.
     */
    public void getUploadImg(String json) {
    }

    public void shareMessage(String json) {
    }

    /**
     * Empty here, so the login and page branches of openPage pass info to nothing unless a
     * subclass overrides this.
     */
    public void getUrl(String json) {

    }

    /**
     * 去充值
     *
     * @param amountType 充值类型
     */
    public void goPay(int amountType) {
        // amountType travels as the "num" extra. Unlike the pay branch of openPage, there is no
        // login check.
        Intent intentPay = new Intent(mContext, ZhifuActivity.class);
        intentPay.putExtra("num", amountType);
        mContext.startActivity(intentPay);
    }

    public void jump2Mv() {
    }

    public void doShareavascript(String json) {
    }

    public void setNavTitle(String json) {
    }

    public void bindMobile() {
    }

    public void closeWebViewPage() {
    }

    public void jump2Main() {
    }

    /**
     * @param parameter 这里只有两个值兑换类型对应的参数，目前是 : enterMyfu, pks4
     */
    public void webApp(String parameter) {
        // enterMyfu shows only a tip toast to logged-in users and opens login, without a request
        // code, for everyone else. pks4 opens a full-screen host page with the PksFragment class
        // as its "CLASSFRAMENT" extra. Any other value, including null, does nothing.
        if(TextUtils.equals(parameter, "enterMyfu")){
            if (NineShowApplication.currentUser != null) {
                ToastUtil.show(mContext, mContext.getString(R.string.tips_not_opt));
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        }else if(TextUtils.equals(parameter, "pks4")){
            Intent intent = new Intent(mContext, FullScreenSubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", PksFragment.class);
            mContext.startActivity(intent);
        }
    }

    public void resetWebViewBackground() {
    }
}
