package com.ixvavel.readnews.newsvideo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.readnews.net.bean.VideoInfoBean;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;

/**
 * Keeps the one inline player that may play at a time. Making another player current releases
 * the previous one. Releasing a playing feed (UC) video stores its watch time for the play log,
 * and releasing it while the app is in the background marks the log to be sent on return.
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer mVideoPlayer;
    /** The current feed video's article id and recommendation id; null for a murphy video. */
    private String aid, recoid;

    /**
     * Created on first use. Synchronized so that only one instance is ever made.
     */
    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    /** Makes a feed video's player current. */
    public void setCurrentUcVideoPlayer(NiceVideoPlayer videoPlayer, String aid, String recoid) {
        // The previous player is released while aid and recoid still hold its values, so its watch
        // time is stored under its own ids.
        setCurrent(videoPlayer);
        this.aid = aid;
        this.recoid = recoid;
    }

    /** Makes a murphy video's player current. */
    public void setCurrentMurphyVideoPlayer(NiceVideoPlayer videoPlayer) {
        setCurrent(videoPlayer);
        // Cleared only after the previous player's watch time has been stored.
        aid = null;
        recoid = null;
    }

    private void setCurrent(NiceVideoPlayer videoPlayer) {
        // Passing the current player again keeps it playing.
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            // Watch time is stored only for a feed video that is playing or buffering while
            // playing.
            if (aid != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying())) {
                keepWatchTime();
            }
            // ISPLAYING is not cleared here.
            if (NineShowApplication.isRunInBackground && NiceUtil.ISPLAYING) {
                NiceUtil.ISBACKGROUND = true;
            }
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /** Leaves full screen or the tiny window; true when it did, so back goes no further. */
    public boolean onBackPressd() {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.isFullScreen()) {
                return mVideoPlayer.exitFullScreen();
            } else if (mVideoPlayer.isTinyWindow()) {
                return mVideoPlayer.exitTinyWindow();
            }
        }
        return false;
    }

    /** Stores the watch time as the controller does on pause: added to a stored record of the same aid. */
    private void keepWatchTime() {
        Gson gson = new Gson();
        VideoInfoBean saved = null;
        try {
            // A stored value that fails to parse counts as no record.
            saved = gson.fromJson(AppConfigPrefs.getInstance().getUpLoadVideoInfo(), VideoInfoBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // With the same aid, the totals add to the stored record; otherwise the stored record is
        // replaced.
        boolean same = saved != null && aid.equals(saved.getAid());
        long now = System.currentTimeMillis();
        // READTIME 10,000 with now at 70,000 and a stored real time of 20,000 gives 80,000.
        NiceUtil.TOTALTIME = now - NiceUtil.READTIME + (same ? saved.getRealTime() : 0);
        NiceUtil.TOTALDURATIONTIME = now - NiceUtil.STARTTIME + (same ? saved.getDuration() : 0);
        VideoInfoBean video = new VideoInfoBean();
        video.setAid(aid);
        video.setRecoid(recoid);
        video.setRealTime(NiceUtil.TOTALTIME);
        video.setDuration(NiceUtil.TOTALDURATIONTIME);
        AppConfigPrefs.getInstance().setUpLoadVideoInfo(gson.toJson(video));
    }
}
