package com.ixvavel.sixninexiu.bean;

// user/getuserinfo: {"code", "data": user}; code 4101 carries only data.token
public class UserInfoResult {
    private int code;
    private UserBase data;

    public int getCode() {
        return code;
    }

    /**
     * On code 4101 read only getToken(); every other field keeps its default, null or 0.
     */
    public UserBase getData() {
        return data;
    }
}
