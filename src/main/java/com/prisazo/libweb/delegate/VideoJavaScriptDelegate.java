/*
 * Connects a web page's JavaScript to a VideoView and a VolumeManager. The page calls the
 * bridge-annotated methods to place and show the video window, set the path, drive playback and
 * adjust the volumes, and most view work is posted to the view's UI thread. Player events flow the
 * other way: setVideoListener routes VideoView callbacks into the onVideo* methods. These update
 * mCurrentPlayState, hand the prepared player to the VolumeManager or take it back, call a
 * matching JavaScript function through EpgLogDelegate, and then call any outside listener. Most
 * commands only report that their work was queued, so the page learns the outcome from those
 * callbacks.
 */
package com.prisazo.libweb.delegate;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.prisazo.libweb.iml.VideoJavaScriptInterface;
import com.prisazo.libweb.manage.VolumeManager;
import com.prisazo.libweb.util.DisplayUtils;
import com.prisazo.libweb.util.LogUtils;

/**
 * Subclasses can refuse individual commands by overriding the isCan* hooks, and they reach the
 * view through the protected mVideoView.
 */
public class VideoJavaScriptDelegate implements VideoJavaScriptInterface, MediaPlayer.OnBufferingUpdateListener {
    private String TAG = "VideoJavaScriptDelegate";
    /**
     * Static, so turning it on enables logging for every instance at once.
     */
    public static boolean isDebug = false;
    protected VideoView mVideoView;
    public EpgLogDelegate mEpgLogDelegate;
    /**
     * Starts as a fresh manager and can be replaced through setVolumeManager; every volume and
     * track call goes through whichever instance is set at the time.
     */
    private VolumeManager mVolumeManager = new VolumeManager();
    /** 枚举0:NULL, 1:SPACE, 2:PREPARED, 3:PLAYING, 4:PAUSE, 5:COMPLETED, -1:ERROR**/
    private int mCurrentPlayState;
    /**
     * Optional outside listeners; each onVideo* method calls its listener only after the page has
     * been notified.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    public VideoJavaScriptDelegate(VideoView videoView){
        mVideoView = videoView;
        setVideoListener();
    }

    /**
     * Routes VideoView events into the onVideo* methods. It is called from the constructor and
     * again from initVideoView, and calling it again replaces the earlier lambdas rather than
     * adding more.
     */
    private void setVideoListener(){
        if (mVideoView!=null){
            mVideoView.setOnPreparedListener(player -> onVideoPrepared(player));
            mVideoView.setOnCompletionListener(player -> onVideoCompletion(player));
            mVideoView.setOnErrorListener((player, what, extra) -> onVideoError(player,what,extra));
            mVideoView.setOnInfoListener((player, what, extra) -> onVideoInfo(player,what,extra));
        }
    }

    /**
     * 在界面线程弹出长时提示
     * @param msg 提示内容
     */
    private void toast(String msg) {
        if (isDebug) LogUtils.i(TAG, "toast: ");
        if (mVideoView==null) return;
        // A Toast must be shown on the UI thread, so it is posted to the view instead of being
        // shown from the caller's thread.
        mVideoView.post(() -> Toast.makeText(mVideoView.getContext(), msg, Toast.LENGTH_LONG).show());
    }

    public void setVolumeManager(VolumeManager volumeManager) {
        this.mVolumeManager = volumeManager;
    }

    public VolumeManager getVolumeManager() {
        return this.mVolumeManager;
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate){
        this.mEpgLogDelegate = epgLogDelegate;
    }

    public EpgLogDelegate getEpgLogDelegate(){
        return mEpgLogDelegate;
    }


    /**
     * 设置连续声道播放过程中的声道值
     *
     * @param volumeB 原声声道参数
     * @param volumeY 解说声道参数
     */
    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setProcessVolume(float volumeB, float volumeY) {
        if (isDebug) LogUtils.i(TAG, "volumeB: " + volumeB + " ,volumeY=" + volumeY);
        mVolumeManager.setVolumeProcess(volumeB, volumeY);

    }

    /**
     * 设置声道值
     *
     * @param left  原声声道参数
     * @param right 解说声道参数
     */
    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setVolume(float left, float right) {
        if (isDebug) LogUtils.i(TAG, "left: " + left + " ,right=" + right);
        mVolumeManager.setVolume(left, right);
    }

    /**
     * 设置当前是否禁止播放解说
     *
     * @param flag true:代表禁止播放解说合成,false:代表播放解说合成
     */
    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void changeBanFlag(boolean flag) {
        if (isDebug) LogUtils.i(TAG, "changeBanFlag: " + flag);
        if (mVideoView==null) return;
        // Unlike setVolume, the switch is posted to the UI thread, so it takes effect only after
        // work already queued there.
        mVideoView.post(() -> mVolumeManager.setYuanOrBan(flag));
    }


    /**
     * 按左上位置和宽高设置视窗,换算成边距后交给initParams
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initParam(int left, int top, int width, int height) {
        if (isDebug) LogUtils.i(TAG, "initParam:left= " + left + " ,top= " + top + " ,height= " + height + " ,width= " + width);
        if (mVideoView==null) return;
        // Margins are measured against a 1280x720 frame; for example left 100, top 50, width 640,
        // height 360 gives right 1280-100-640=540 and bottom 720-50-360=310.
        initParams(left, top, 1280 - left - width, 720 - top - height);
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean setVideoPath(String path) {
        if (isDebug) LogUtils.i(TAG, "setVideoPath: " + path);
        // The subclass veto is checked before the null check, and both return false. A true result
        // only means the task was queued, because an empty path is rejected later with a toast
        // inside the posted task.
        if (!isCanSetVideoPath()) return false;
        if (mVideoView==null) return false;
        mVideoView.post(() -> {
            if (TextUtils.isEmpty(path)) {
                toast("播放地址为空");
                return;
            }
            mVideoView.setVideoPath(path);
            // State 1 marks a path that is set but not yet prepared; onVideoPrepared later moves
            // it to 2.
            setCurrentPlayState(1);
            mVideoView.setVisibility(View.VISIBLE);
        });
        return true;
    }


    /**
     * 设置视窗的左、上、右、下边距
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    @Override
    public void initParams(int left, int top, int right, int bottom) {
        if (isDebug) LogUtils.i(TAG, "initParams:left= " + left + " ,top= " + top + " ,width= " + right + " ,height= " + bottom);
        if (mVideoView==null) return;
        // Each edge is converted through DisplayUtils on the caller's thread, and any negative
        // result is clamped to zero so a window placed past an edge cannot produce negative
        // margins.
        int leftPx = DisplayUtils.getWidth(left, mVideoView.getContext());
        int topPx = DisplayUtils.getHeight(top, mVideoView.getContext());
        int rightPx = DisplayUtils.getWidth(right, mVideoView.getContext());
        int bottomPx = DisplayUtils.getHeight(bottom, mVideoView.getContext());
        leftPx = leftPx < 0 ? 0 : leftPx;
        topPx = topPx < 0 ? 0 : topPx;
        rightPx = rightPx < 0 ? 0 : rightPx;
        bottomPx = bottomPx < 0 ? 0 : bottomPx;
        // These copies exist because the lambda can only capture effectively final locals.
        int finalLeft = leftPx;
        int finalTop = topPx;
        int finalRight = rightPx;
        int finalBottom = bottomPx;
        // Layout changes are posted to the UI thread; the RelativeLayout params expect the
        // VideoView to sit inside a RelativeLayout.
        mVideoView.post(() -> {
            //贴齐父布局四边,由边距决定视窗位置
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(finalLeft, finalTop, finalRight, finalBottom);
            mVideoView.setLayoutParams(lp);
        });


    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    @Override
    public boolean isPlaying() {
        if (isDebug) LogUtils.i(TAG, "isPlaying: ");
        if (mVideoView==null) return false;
        return mVideoView.isPlaying();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isPlayState() {
        // States 3 and 4 count as playing even when the view is not rendering, so a paused video
        // still reports true; in any other state the answer comes from VideoView.isPlaying.
        if (mCurrentPlayState == 4 || mCurrentPlayState == 3) {
            return true;
        }
        if (mVideoView==null) return false;
        return mVideoView.isPlaying();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    @Override
    public void setVisibility(String visibility) {
        if (isDebug) LogUtils.i(TAG, "setVisibility: " + visibility);
        if (mVideoView==null) return;
        mVideoView.post(() -> {
            if ("VISIBLE".equals(visibility)) {
                mVideoView.setVisibility(View.VISIBLE);
            } else if ("INVISIBLE".equals(visibility)) {
                mVideoView.setVisibility(View.INVISIBLE);
            } else {
                mVideoView.setVisibility(View.GONE);
            }
        });
    }


    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    @Override
    public boolean isTrackAudio() {
        if (isDebug) LogUtils.i(TAG, "isTrackAudio: ");
        return mVolumeManager.isTrackAudio();

    }

    /**
     * 设置通知APP检测原声音频是否有声音,检测期间请勿调用isTrackAudio检测
     *
     * @param startEnd 1为开始检测,0为结束检测
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setCheckTrackFlag(int startEnd) {
        if (isDebug) LogUtils.i(TAG, "setCheckTrackFlag: " + startEnd);
        mVolumeManager.setCheckTrackFlag(startEnd);
    }

    /**
     * 当前播放视频是原声还是解说
     *
     * @return 0表示原声,1表示解说,没有播放器时为-1
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    @Override
    public int isBanFlag() {
        if (isDebug) LogUtils.i(TAG, "isBanFlag: ");
        // A null player means none has been prepared yet, or the last one was detached by stop or
        // completion.
        if (mVolumeManager.getMediaPlayer() == null) return -1;
        return mVolumeManager.isYuanFlag() ? 0 : 1;
    }

    /**
     * 获取原声是否有声音标识
     *
     * @return 0：表示音频没有声音、1：表示音频有声音
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getCheckTrackFlag() {
        double checkTrackFlag = mVolumeManager.getCheckTrackFlag();
        if (isDebug) LogUtils.i(TAG, "getCheckTrackFlag: " + checkTrackFlag);
        return checkTrackFlag;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    @Override
    public void initVideoView() {
        if (isDebug) LogUtils.i(TAG, "initVideoView: ");
        if (mVideoView==null) return;
        mVideoView.post(() -> {
            // Zero margins stretch the view over its whole parent, and the listeners are set
            // again. initParams posts its own layout change, so the layout is applied in a later
            // UI pass.
            initParams(0, 0, 0, 0);
            setVideoListener();
        });
    }


    /**
     * Hook for subclasses to refuse setVideoPath; returning false makes the bridge call return
     * false without touching the view.
     */
    protected boolean isCanSetVideoPath() {
        //默认都可以
        return true;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void playResCode(String resCode, int accessWay) {
        //空实现
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean start() {
        if (isDebug) LogUtils.i(TAG, "start: ");
        if (!isCanStart()) return false;
        if (mVideoView==null) return false;
        mVideoView.post(() -> {
            mVideoView.start();
            // The state is set to 3 in the same task that starts the view, so it changes only once
            // the view is actually told to play.
            setCurrentPlayState(3);
            mVideoView.setVisibility(View.VISIBLE);
        });
        return true;
    }

    protected boolean isCanStart() {
        //默认都可以
        return true;
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean seekTo(int msec) {
        if (isDebug) LogUtils.i(TAG, "seekTo:msg= " + msec);
        // Seeking changes only the position and leaves mCurrentPlayState as it was.
        if (!isCanSeekTo()) return false;
        if (mVideoView==null) return false;
        mVideoView.post(() -> mVideoView.seekTo(msec));
        return true;
    }

    protected boolean isCanSeekTo() {
        //默认都可以
        return true;
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean stop() {
        if (isDebug) LogUtils.i(TAG, "stop: ");
        if (!isCanStop()) return false;
        if (mVideoView==null) return false;
        mVideoView.post(() -> {
            // State 5 is set before stopPlayback. The view is hidden rather than removed, so a
            // later setVideoPath or start can show it again.
            setCurrentPlayState(5);
            mVideoView.stopPlayback();
            // The released player leaves the volume manager, as on completion.
            setPlayAbs(null);
            mVideoView.setVisibility(View.INVISIBLE);
        });
        return true;
    }

    protected boolean isCanStop() {
        //默认都可以
        return true;
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean pause() {
        if (isDebug) LogUtils.i(TAG, "pause: ");
        if (!isCanPause()) return false;
        if (mVideoView==null) return false;
        mVideoView.post(() -> {
            mVideoView.pause();
            // State 4 keeps isPlayState true, so position and duration stay readable while paused.
            setCurrentPlayState(4);
        });
        return true;
    }

    protected boolean isCanPause() {
        //默认都可以
        return true;
    }

    protected boolean isCanPlayState() {
        return mCurrentPlayState == 2 ||
                mCurrentPlayState == 3 ||
                mCurrentPlayState == 4 ||
                mCurrentPlayState == 5;

    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean resume() {
        if (isDebug) LogUtils.i(TAG, "resume: ");
        if (!isCanResume()) return true;
        if (mVideoView==null) return true;
        mVideoView.post(() -> {
            // VideoView.resume reopens the current video, so the state ends at 1 and returns to 2
            // only when onVideoPrepared fires again. The call returns true in every path.
            setCurrentPlayState(0);
            mVideoView.resume();
            setCurrentPlayState(1);
        });
        return true;
    }

    protected boolean isCanResume() {
        //默认都可以
        return true;
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public long getCurrentPosition() {
        if (mVideoView==null) return -1;
        // Position is reported only in the states isPlayState accepts; for example, after prepare
        // but before start (state 2 with the view idle) this returns -1.
        if (isPlayState()) {
            return mVideoView.getCurrentPosition();
        }
        return -1;
    }

    @Override
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public long getDuration() {
        if (isDebug) LogUtils.i(TAG, "getDuration: ");
        if (mVideoView==null) return -1;
        // Duration follows the same rule as getCurrentPosition, returning -1 whenever isPlayState
        // is false.
        if (!isPlayState()) {
            return -1;
        }
        return mVideoView.getDuration();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Forwards the buffering percent to the page as a JavaScript call, so 37 becomes
        // onBufferingUpdate(37); this listener is attached to each player in onVideoPrepared.
        if (mEpgLogDelegate!=null)
        mEpgLogDelegate.webLoadJavascript(String.format("onBufferingUpdate(%d)", percent));
    }

    public void onVideoPrepared(MediaPlayer player) {
        setCurrentPlayState(2);
        // The buffering listener is attached here because the MediaPlayer is only available once
        // prepared; the player is then handed to the VolumeManager so later volume calls reach it.
        player.setOnBufferingUpdateListener(this);
        setPlayAbs(player);
        if (mEpgLogDelegate!=null)
        mEpgLogDelegate.webLoadJavascript("onPrepared()");
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(player);

    }

    public void onVideoCompletion(MediaPlayer player) {
        // State 5 mirrors what stop sets, so a finished video and a stopped one look the same to
        // isPlayState and getCurrentPlayState.
        setCurrentPlayState(5);
        //重置实现类
        setPlayAbs(null);
        if (mEpgLogDelegate!=null)
        mEpgLogDelegate.webLoadJavascript("onCompletion()");
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(player);

    }

    public boolean onVideoError(MediaPlayer mp, int what, int extra) {
        // State -1 makes isPlayState fall back to VideoView.isPlaying, so position and duration
        // read -1 while the view is not playing.
        setCurrentPlayState(-1);
        if (mEpgLogDelegate!=null)
        mEpgLogDelegate.webLoadJavascript(String.format("onError(%d,%d)", what, extra));
        if (mOnErrorListener != null)
            mOnErrorListener.onError(mp, what, extra);
        // Returning false leaves VideoView's own error handling in effect after the page and the
        // outside listener have been told.
        return false;
    }


    public boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (mEpgLogDelegate!=null)
        mEpgLogDelegate.webLoadJavascript(String.format("onInfo(%d,%d)", what, extra));
        if (mOnInfoListener != null)
            mOnInfoListener.onInfo(mp, what, extra);
        // Returns false so the info event is reported as not handled.
        return false;
    }

    /**
     * Passing null detaches the player from the VolumeManager, after which isBanFlag returns -1.
     */
    public void setPlayAbs(MediaPlayer mp) {
        mVolumeManager.setMediaPlayer(mp);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    /**
     * Written from posted UI tasks and player callbacks, and read by bridge calls through
     * isPlayState, getCurrentPosition and getDuration.
     */
    public void setCurrentPlayState(int state) {
        mCurrentPlayState = state;
    }
}
