/*
 * Contract for volume control over a MediaPlayer the host supplies: plain left/right volume,
 * setVolumeProcess, and the flags behind isTrackAudio and setYuanOrBan/isYuanFlag.
 */
package com.prisazo.libweb.iml;

import android.media.MediaPlayer;

public interface IVolumeManager {
    double getCheckTrackFlag();

    MediaPlayer getMediaPlayer();

    boolean isTrackAudio();

    boolean isYuanFlag();

    void setCheckTrackFlag(int checkTrackFlag);

    void setMediaPlayer(MediaPlayer mediaPlayer);

    void setVolume(float left, float right);

    void setVolumeProcess(float leftOrRight, float volume);

    void setYuanOrBan(boolean yuan);
}
