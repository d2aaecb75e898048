/*
 * Fetches egg-image metadata over HTTP, parses it on a worker thread, publishes the parsed data in
 * a static application field and downloads the three egg images into a cache directory. The
 * isRunning flag blocks overlapping fetches: onStartCommand sets it, and every completion path
 * clears it. If any of the three images has no cached file, the whole cache directory is emptied
 * before all three are downloaded. Failure paths call stopSelf, while the success path only clears
 * the flag.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class LuckDrawDownLoadService extends Service {
    private final String TAG = LuckDrawDownLoadService.class.getName();
    private File cache;
    /**
     * True from the start of a fetch until the HTTP callback or the parse thread finishes; both of
     * those threads write it.
     */
    private boolean isRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cache = CommonUtil.getEggImageCacheDir(this);
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        // A start that arrives while a fetch is in flight is ignored, so repeated starts do not
        // send duplicate requests.
        if (isRunning)
            return super.onStartCommand(intent, flags, startId);
        isRunning = true;
        loadLuckDraw();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Parsing and downloading run here rather than in the HTTP callback.
     */
    class EggImageParseThread extends Thread {
        private String json;

        public EggImageParseThread(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            if (json == null)
                return;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            try {
                EggImageResultInfo info = gson.fromJson(this.json, EggImageResultInfo.class);
                // Success needs both code 200 and non-null data; any other outcome falls through
                // to clear the flag and stop.
                if (info != null && info.getCode() == 200) {
                    if (info.getData() != null) {
                        NineShowApplication.eggImageResult = info.getData();
                        String[] imageUrlArr = new String[3];
                        String imageEggA = imageUrlArr[0] = info.getData().getEggpatha();
                        String imageEggB = imageUrlArr[1] = info.getData().getEggpathb();
                        String imageEggC = imageUrlArr[2] = info.getData().getEggpathc();
                        // If even one image is missing, every cached file is deleted first. For
                        // example, with a and b cached and c missing, all files are removed and
                        // all three are downloaded again.
                        if (isNotHave(imageUrlArr)) {
                            delAll();
                        }
                        CommonUtil.downloadToDir(cache, imageEggA);
                        CommonUtil.downloadToDir(cache, imageEggB);
                        CommonUtil.downloadToDir(cache, imageEggC);
                        // The success path leaves the service running after the downloads.
                        isRunning = false;
                        return;
                    }
                }
                isRunning = false;
                stopSelf();
            } catch (JsonSyntaxException e) {
                // Malformed JSON is handled the same way as a non-200 result.
                e.printStackTrace();
                isRunning = false;
                stopSelf();
            }
        }
    }

    private void loadLuckDraw() {
        NSHttpClient client = NSHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        client.get("https://api.liveshow.example/game/dropegg/eggImage", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    new EggImageParseThread(responseString).start();
                    return;
                }
                // A null body counts as failure.
                isRunning = false;
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                isRunning = false;
                stopSelf();
            }
        });
    }

    private void delAll() {
        // listFiles returns null when the path is not a readable directory.
        File[] files = cache.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file == null)
                continue;
            file.delete();
        }
    }

    /**
     * Each URL maps to a cache file named after its last path segment with the final extension
     * removed. For example, ".../img/egg_a.png" maps to "egg_a". Every URL must be non-null and
     * must contain a dot in that segment, because substring with lastIndexOf(".") == -1 throws.
     */
    private boolean isNotHave(String[] imgArr) {
        for (String url : imgArr) {
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            String name = fileName.substring(0, fileName.lastIndexOf("."));
            File file = new File(cache, name);
            if (!file.exists()) {
                return true;
            }
        }
        return false;
    }
}
