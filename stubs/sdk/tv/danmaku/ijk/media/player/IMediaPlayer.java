package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface (a video engine, not rebuilt): the player a listener
 * is told about, and the listeners. The info codes are the system MediaPlayer's.
 */
public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
