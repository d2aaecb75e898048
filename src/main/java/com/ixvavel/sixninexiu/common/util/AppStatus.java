package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;

/**
 * The signed-in user's account state (balance, wealth, cards), reloaded from the server after
 * something changed it, such as a purchase.
 */
public class AppStatus {

    /**
     * Made eagerly; every caller shares this one instance.
     */
    private static final AppStatus INSTANCE = new AppStatus();

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    /** Reloads the user's balance, wealth and cards from getuserinfo and keeps them. */
    public void refresh() {
        // A guest has no account state to reload.
        if (NineShowApplication.currentUser == null) {
            return;
        }
        // NSHttpClient adds the user's token, so empty params are enough.
        NSHttpClient.getInstance().request("https://api.streamhost.example/user/getuserinfo", new NSRequestParams(),
                new ResponseCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse, UserInfoResult result) {
                        // The user is read again when the reply arrives. If they logged out in
                        // between, nothing is stored.
                        UserBase user = NineShowApplication.currentUser;
                        // A null result means the reply didn't parse into UserInfoResult.
                        if (user == null || result == null || result.getCode() != 200 || result.getData() == null) {
                            return;
                        }
                        UserBase fresh = result.getData();
                        // Fields are copied onto the existing user object, not swapped for a new
                        // one. Whoever holds that object sees the new values, and fields not
                        // listed here, such as the token, are kept.
                        user.setMoney(fresh.getMoney());
                        user.setWealth(fresh.getWealth());
                        user.setWealthlevel(fresh.getWealthlevel());
                        user.setNextlevelvalues(fresh.getNextlevelvalues());
                        user.setStealthState(fresh.getStealthState());
                        user.setStealthDueTime(fresh.getStealthDueTime());
                        user.setPictureState(fresh.getPictureState());
                        user.setPictureDueTime(fresh.getPictureDueTime());
                        user.setDt_ticket(fresh.getDt_ticket());
                        // The user is saved only after every field is copied.
                        NineShowApplication.userManager.saveUser(user);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // A failure is only logged; the kept values stay as they were.
                        LogUtil.e("AppStatus", "refresh: " + error);
                    }
                });
    }
}
