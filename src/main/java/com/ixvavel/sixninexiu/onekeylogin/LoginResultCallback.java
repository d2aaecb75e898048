/*
 * Callbacks for a login flow: loading on and off, success, failure and error toasts.
 */
package com.ixvavel.sixninexiu.onekeylogin;

public interface LoginResultCallback {

    void showLoading();

    void dissLoading();

    void gotoSuccess(Object object);

    void gotoFailed();

    void showErrorToast(int errorcode, String message);

    void showErrorToast(int errorcode);
}
