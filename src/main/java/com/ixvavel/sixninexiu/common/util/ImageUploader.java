package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * Posts an image file (multipart field "file") to a signed upload URL and reports to the
 * handler: 1000 with the answer text in obj, 1001 when the request failed, 1002 when the file
 * could not be read.
 */
public class ImageUploader {

    public static final int UPLOAD_DONE = 1000;
    public static final int UPLOAD_FAILED = 1001;
    public static final int FILE_UNREADABLE = 1002;

    /**
     * Replies reach the handler's own thread as Messages; what is sent is chosen by what.
     */
    public static void upload(String url, String filePath, final Handler handler) {
        NSRequestParams params = new NSRequestParams();
        try {
            // The file goes as image/jpeg whatever its real format; a missing file fails here,
            // before any request.
            params.put("file", new File(filePath), "image/jpeg");
        } catch (FileNotFoundException e) {
            // Nothing is posted, and the message carries no obj.
            handler.sendEmptyMessage(FILE_UNREADABLE);
            return;
        }
        NSHttpClient.getInstance().post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // obj is the answer's body as a String.
                handler.obtainMessage(UPLOAD_DONE, responseString).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // obj carries whatever body the server sent; the status code and throwable are not
                // passed on.
                handler.obtainMessage(UPLOAD_FAILED, responseString).sendToTarget();
            }
        });
    }
}
