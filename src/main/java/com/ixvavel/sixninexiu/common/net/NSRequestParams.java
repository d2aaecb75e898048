package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.RequestParams;

/**
 * The parameters of a request to the app's servers.
 */
public class NSRequestParams extends RequestParams {
}
