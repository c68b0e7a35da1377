/*
 * Switches a MediaPlayer between yuan and ban output and keeps a volume level for each.
 * setYuanOrBan records the choice and picks one of three strategies: selecting between two audio
 * tracks, routing channels through MediaPlayTrackInfo on listed devices while checkTrackFlag is 0,
 * or balancing left and right volume. multiTrackFlag records whether track selection was used.
 * setVolume and setVolumeProcess read it together with yuanFlag to decide which channel gets which
 * stored level. Without a player set through setMediaPlayer, every path returns without effect.
 */
package com.prisazo.libweb.manage;

import android.media.MediaPlayer;
import android.os.Build;

import com.prisazo.libweb.iml.IVolumeManager;
import com.prisazo.libweb.util.LogUtils;

import java.util.ArrayList;

public class VolumeManager implements IVolumeManager {

    protected String TAG = "VolumeManager";

    /**
     * Playback levels for yuan and ban, passed to MediaPlayer.setVolume, where 1 is full volume.
     * Both start at 1.
     */
    protected float volumeY = 1.0f;
    protected float volumeB = 1.0f;

    /**
     * Mode last chosen through setYuanOrBan. setVolumeProcess only reapplies a level that belongs
     * to this mode.
     */
    protected boolean yuanFlag;
    protected boolean multiTrackFlag;
    protected MediaPlayer mMediaPlayer;

    /**
     * In balance mode this chooses the channel that carries ban, left when true, and the other
     * channel is muted.
     */
    protected boolean isBanFlagLeft = true;
    /**
     * 多音轨检测标志，为 0 时海思机型走应用层音轨处理
     */
    protected int checkTrackFlag;

    /**
     * Build.DEVICE values that isHi treats as listed devices. The constructor seeds it with one
     * entry.
     */
    private ArrayList<String> hisSTBList = new ArrayList<>();

    public VolumeManager() {
        hisSTBList.add("hi3798mv300");
    }

    /**
     * The flag is reset first, so setVolume uses channel balancing unless selectTrack sets it to
     * true. The order is: separate audio tracks when there are at least two, then channel output
     * on listed devices, then volume balance only. Any exception is logged and dropped.
     */
    protected void changeVocalTract(boolean yuan) {
        try {
            multiTrackFlag = false;
            if (mMediaPlayer == null) {
                LogUtils.i(TAG, "changeVocalTract: 切换原伴唱 视频未准备好");
                return;
            }

            int[] audioIndex = getAudioIndex();
            if (isTracksAudio(audioIndex)) {
                //Audio Track处理音轨
                selectTrack(yuan, audioIndex);
                setVolume(yuan);

            } else if (isTrackInfo()) {
                //应用层处理音轨
                LogUtils.i(TAG, "changeVocalTract:isTrackInfo=true ");
                MediaPlayTrackInfo playTrackInfo = new MediaPlayTrackInfo();
                if (yuan) {
                    // On this path a successful playLeft leaves the volumes untouched. Only a
                    // failed invoke falls back to balancing, and multiTrackFlag is already false
                    // at that point.
                    if (!playTrackInfo.playLeft(mMediaPlayer, MediaPlayTrackInfo.vocalTract_yuan)) {
                        setVolume(yuan);
                    }
                } else {
                    if (!playTrackInfo.playLeft(mMediaPlayer, MediaPlayTrackInfo.vocalTract_ban)) {
                        setVolume(yuan);
                    }
                }
            } else {
                setVolume(yuan);
            }
            LogUtils.i(TAG, "  changeVocalTract: 设置左右声道音量:" + (yuan ? "原唱" : "伴唱"));
        } catch (Exception e) {
            LogUtils.i(TAG, "changeVocalTract: " + e);
        }
    }

    /**
     * Audio Track：多音轨处理 {@link #isTracksAudio(int[])}
     *
     * @return 有音频索引， 音频索引在前，音频个数[4]
     */
    protected int[] getAudioIndex() {
        // Slots 0 to 3 hold the indices of the first four audio tracks in order, and slot 4 holds
        // their count.
        // For example, tracks [video, audio, audio] give {1, 2, 0, 0, 2}.
        int[] audioIndexes = new int[5];
        if (mMediaPlayer == null) {
            return audioIndexes;
        }
        MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
        LogUtils.i(TAG, "         mTrackInfo size =  " + trackInfo.length);
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                // With more than four audio tracks, the count keeps rising but only the first four
                // indices are stored. For example, six audio tracks give a count of 6.
                if (audioIndexes[4] < 4) audioIndexes[audioIndexes[4]] = i;
                audioIndexes[4] = audioIndexes[4] + 1;
                LogUtils.i(TAG, " MEDIA_TRACK_TYPE_AUDIO : " + i);
            } else if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                LogUtils.i(TAG, " MEDIA_TRACK_TYPE_VIDEO : " + i);
            }
        }
        return audioIndexes;
    }

    @Override
    public double getCheckTrackFlag() {
        return checkTrackFlag;
    }

    public ArrayList<String> getHisSTBList() {
        return hisSTBList;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public float getVolumeB() {
        return volumeB;
    }

    public float getVolumeY() {
        return volumeY;
    }

    public boolean isBanFlagLeft() {
        return isBanFlagLeft;
    }

    protected boolean isHi() {
        // Compares Build.DEVICE against each listed value, ignoring case. An empty list makes this
        // false.
        String device = Build.DEVICE;
        for (int i = 0; i < hisSTBList.size(); i++) {
            if (hisSTBList.get(i).equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean isMultiTrackFlag() {
        return multiTrackFlag;
    }

    @Override
    public boolean isTrackAudio() {
        return multiTrackFlag;
    }

    /**
     * 是否由应用层处理音轨
     */
    protected boolean isTrackInfo() {
        // True only on a listed device while checkTrackFlag is still 0. Any other value set
        // through setCheckTrackFlag turns this path off.
        return isHi() && checkTrackFlag == 0;
    }

    protected boolean isTracksAudio(int[] audioIndexes) {
        // Needs the five-slot array from getAudioIndex with at least two audio tracks counted. A
        // single audio track falls through to the other strategies.
        return audioIndexes != null && audioIndexes.length >= 5 && audioIndexes[4] >= 2;
    }

    @Override
    public boolean isYuanFlag() {
        return yuanFlag;
    }

    protected void selectTrack(boolean yuan, int[] audioIndexes) {
        // Marks multi-track mode, then selects the first audio track for yuan and the second for
        // ban. This relies on isTracksAudio having confirmed at least two tracks.
        if (mMediaPlayer == null) return;
        multiTrackFlag = true;
        LogUtils.i(TAG, "changeVocalTract: 切换音轨, " + (yuan ? "原唱" : "伴唱"));
        if (yuan) {
            LogUtils.i(TAG, "changeVocalTract: audioIndex[0]=" + audioIndexes[0]);
            mMediaPlayer.selectTrack(audioIndexes[0]);
        } else {

            LogUtils.i(TAG, "changeVocalTract: audioIndex[1]=" + audioIndexes[1]);
            mMediaPlayer.selectTrack(audioIndexes[1]);
        }
    }

    public void setBanFlagLeft(boolean banFlagLeft) {
        this.isBanFlagLeft = banFlagLeft;
    }

    @Override
    public void setCheckTrackFlag(int checkTrackFlag) {
        this.checkTrackFlag = checkTrackFlag;
    }

    public void setHisSTBList(ArrayList<String> hisSTBList) {
        this.hisSTBList = hisSTBList;
    }

    @Override
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        // Only stores the player. The current mode is applied to it on the next setYuanOrBan call.
        this.mMediaPlayer = mediaPlayer;
    }

    public void setMultiTrackFlag(boolean flag) {
        // Overrides the mode that setVolume reads. changeVocalTract resets it on every switch.
        multiTrackFlag = flag;
    }

    /**
     * 设置音量
     *
     * @param left
     * @param right
     */
    @Override
    public void setVolume(float left, float right) {
        LogUtils.i(TAG, "setVolume:left= " + left + " ,righy=" + right);

        if (getMediaPlayer() != null) {
            getMediaPlayer().setVolume(left, right);
        }
    }

    protected void setVolume(boolean yuan) {
        // In multi-track mode the selected track already carries the chosen output, so both
        // channels get that mode's level. Otherwise yuan plays left at volumeB and right at
        // volumeY, while ban plays one channel only. With volumeB at 0.8 and isBanFlagLeft true,
        // the result is (0.8, 0).
        LogUtils.i(TAG, "setVolume: yuan=" + yuan + ",,multiTrackFlag=" + multiTrackFlag + ",,isBanFlagLeft=" + isBanFlagLeft);
        if (getMediaPlayer() == null) {
            return;
        }
        if (multiTrackFlag) {
            if (yuan) {
                setVolume(volumeY, volumeY);
            } else {
                setVolume(volumeB, volumeB);
            }
        } else {
            //应用层处理音轨 或 不支持音轨
            if (yuan) {
                setVolume(volumeB, volumeY);
            } else {
                if (isBanFlagLeft) {
                    setVolume(volumeB, 0);
                } else {
                    setVolume(0, volumeB);
                }
            }
        }
    }

    public void setVolumeB(float volumeB) {
        this.volumeB = volumeB;
    }

    @Override
    public void setVolumeProcess(float leftOrRight, float volume) {
        // leftOrRight 1 updates the ban level and 2 updates the yuan level, and any other value is
        // ignored. The new level takes effect at once only when it belongs to the mode in
        // yuanFlag.
        LogUtils.i(TAG, "setVolumeProcess:leftOrRight= " + leftOrRight + " ,volumeI=" + volume);

        // Values above 1 are read as percentages, so 80 becomes 0.8, while 1 itself stays full
        // volume.
        if (volume > 1) {
            volume = volume / 100f;
        }
        if (multiTrackFlag) {
            //音轨模式
            if (leftOrRight == 1) {
                volumeB = volume;
                if (!yuanFlag) {
                    setVolume(false);
                }
            } else if (leftOrRight == 2) {
                volumeY = volume;
                if (yuanFlag) {
                    setVolume(true);
                }
            }
        } else {
            //应用层处理音轨 或 不支持音轨
            if (leftOrRight == 1) {
                volumeB = volume;
                if (!yuanFlag) {
                    // On the app-layer path playLeft has already routed the ban output, so both
                    // channels take the new level instead of the one-sided balance.
                    if (isTrackInfo()) {
                        setVolume(volume, volume);
                    } else {
                        setVolume(false);
                    }
                }
            } else if (leftOrRight == 2) {
                volumeY = volume;
                if (yuanFlag) {
                    setVolume(true);
                }
            }
        }
    }

    public void setVolumeY(float volumeY) {
        this.volumeY = volumeY;
    }

    public void setYuanFlag(boolean yuanFlag) {
        this.yuanFlag = yuanFlag;
    }

    @Override
    public void setYuanOrBan(boolean yuan) {
        // yuanFlag is stored before switching, so later setVolumeProcess calls know which level is
        // live even when the switch itself fails and is only logged.
        LogUtils.i(TAG, "setYuanOrBan:yuan " + yuan);
        this.yuanFlag = yuan;
        changeVocalTract(yuan);
    }
}
