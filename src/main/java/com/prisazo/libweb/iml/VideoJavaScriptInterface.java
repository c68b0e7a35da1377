/*
 * Video player that the page drives: initParams takes left, top, right and bottom ints,
 * setVideoPath loads a source, and start, pause, resume, seekTo and stop each report success as a
 * boolean.
 */
package com.prisazo.libweb.iml;

/**
 * The video calls the page reaches through the "AndroidVideo" bridge.
 */
public interface VideoJavaScriptInterface {
    void setProcessVolume(float volumeB, float volumeY);

    void setVolume(float left, float right);

    void changeBanFlag(boolean flag);

    boolean setVideoPath(String path);

    void initParams(int left, int top, int right, int bottom);

    boolean isPlaying();

    void setVisibility(String visibility);

    boolean isTrackAudio();

    int isBanFlag();

    void initVideoView();

    boolean start();

    boolean seekTo(int msec);

    boolean stop();

    boolean pause();

    boolean resume();

    /**
     * Position and duration come back as long, while seekTo takes an int.
     */
    long getCurrentPosition();

    long getDuration();
}
