package com.ixvavel.readnews.newsvideo;

/**
 * What a controller asks of the inline video player: the play and mode commands, the state
 * queries and the numbers it shows.
 */
public interface INiceVideoPlayer {

    /**
     * Gives the player its video: the playable address, the address or id it was resolved from,
     * the article's aid and recoid (null for a murphy video) and the length the list gave.
     */
    void setUp(String url, String sourceUrl, String aid, String recoid, Long length);

    /** Opens and plays the video; only from the idle state. */
    void start();

    /** Goes on after a pause, or plays again after completion or an error. */
    void restart();

    void pause();

    void seekTo(long pos);

    void setVolume(int volume);

    /**
     * Play-state queries; release() returns the player to idle.
     */
    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    /**
     * Mode queries, separate from the play state: full screen, tiny window or normal.
     */
    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    int getMaxVolume();

    int getVolume();

    /** In milliseconds. */
    long getDuration();

    /** In milliseconds. */
    long getCurrentPosition();

    int getBufferPercentage();

    /**
     * Calling the matching exit method returns true only if this mode was actually entered.
     */
    void enterFullScreen();

    /** Returns true when the player was full screen and has left it. */
    boolean exitFullScreen();

    void enterTinyWindow();

    /** Returns true when the player was a tiny window and has left it. */
    boolean exitTinyWindow();

    /** Stops and frees the player and returns to the normal mode and the idle state. */
    void release();
}
