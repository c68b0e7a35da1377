/*
 * Robolectric tests that drive VideoJavaScriptDelegate the way page script would, through
 * LibWebExample.page, and check the VideoView through its shadow. The second test fires the
 * player's listeners directly and reads the javascript: URLs the host web view recorded. The
 * screen is fixed at 640x480 dp at mdpi, so one dp is one pixel in the margin math.
 */
package com.prisazo.libweb.delegate;

import static example.LibWebExample.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import example.LibWebExample;
import example.LibWebExample.HostActivity;

/** The "AndroidVideo" bridge as the page drives it, and the player's events back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-mdpi")
public class VideoJavaScriptDelegateTest {
    /**
     * JUnit builds a fresh instance for each test, so each test gets its own host activity and no
     * state leaks between tests.
     */
    private final HostActivity host = LibWebExample.open().get();
    private final VideoJavaScriptDelegate video = host.videoDelegate;
    private final ShadowVideoView view = shadowOf(host.video);

    /**
     * Checks the margins in left, top, right, bottom order.
     */
    private void margins(int... m) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) host.video.getLayoutParams();
        assertArrayEquals(m, new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
    }

    @Test
    public void pageDrivesTheVideo() throws Exception {
        // An empty path is rejected with a toast.
        page(() -> video.setVideoPath(""));
        assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast());
        page(() -> video.setVisibility("GONE"));
        assertEquals(View.GONE, host.video.getVisibility());
        // Setting a path also makes the view visible, even after it was hidden with GONE.
        page(() -> video.setVideoPath("http://127.0.0.1/media/a.mp4"));
        assertEquals("http://127.0.0.1/media/a.mp4", view.getVideoPath());
        assertEquals(View.VISIBLE, host.video.getVisibility());
        page(() -> video.setVisibility("VISIBLE")); // asked again while shown
        assertEquals(View.VISIBLE, host.video.getVisibility());
        // Before playback starts, position reads as -1.
        assertEquals(-1, video.getCurrentPosition());

        page(() -> { video.start(); video.seekTo(12000); });
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        page(video::pause);
        assertEquals(ShadowVideoView.PAUSE, view.getCurrentVideoState());
        // The seek target survives pause: 12000 ms is read back.
        assertEquals(12000, video.getCurrentPosition());
        page(video::stop);
        assertEquals(ShadowVideoView.STOP, view.getCurrentVideoState());
        // Stop hides the view as INVISIBLE, not GONE, and duration reads -1 again.
        assertEquals(View.INVISIBLE, host.video.getVisibility());
        assertEquals(-1, video.getDuration());

        // A box on the 1280x720 page canvas becomes margins on a 640x480 screen; overflow clamps to 0.
        page(() -> video.initParam(100, 60, 640, 360));
        // Scale is 640/1280 = 0.5 across and 480/720 = 2/3 down. Left is 100*0.5=50, top
        // 60*2/3=40, right (1280-100-640)*0.5=270, bottom (720-60-360)*2/3=200.
        margins(50, 40, 270, 200);
        page(() -> video.initParam(-20, 0, 1400, 800));
        // Negative x clamps to 0. A box past the canvas edge gives negative right (1380 > 1280)
        // and negative bottom (800 > 720), and both clamp to 0 as well.
        margins(0, 0, 0, 0);
    }

    @Test
    public void playerEventsReachThePage() {
        MediaPlayer player = new MediaPlayer();
        int[] heard = new int[2];
        // These counters show the delegate also forwards to listeners the test installs, besides
        // telling the page.
        video.setOnPreparedListener(p -> heard[0]++);
        video.setOnCompletionListener(p -> heard[1]++);
        // Drops URLs recorded during setup so that only this test's events are compared.
        host.web.loaded.clear();
        // isBanFlag is -1 before prepare, 1 once prepared, and -1 again after completion.
        assertEquals(-1, video.isBanFlag());

        view.getOnPreparedListener().onPrepared(player);
        assertEquals(1, video.isBanFlag());
        // The buffering listener is read from a private field of the MediaPlayer, not of the
        // VideoView.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(player, "mOnBufferingUpdateListener")
                .onBufferingUpdate(player, 42);
        // The info listener is read from a private field of the VideoView;
        // MEDIA_INFO_BUFFERING_START has the value 701 seen in the URL below.
        assertFalse(ReflectionHelpers.<MediaPlayer.OnInfoListener>getField(host.video, "mOnInfoListener")
                .onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0));
        // The delegate returns false, so it does not claim the error as handled.
        assertFalse(view.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        view.getOnCompletionListener().onCompletion(player);
        assertEquals(-1, video.isBanFlag());

        // Events reach the page in the order they fired, each as a javascript: URL with numeric
        // arguments; MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO become onError(1,-1004).
        assertEquals(Arrays.asList("javascript:onPrepared()", "javascript:onBufferingUpdate(42)",
                "javascript:onInfo(701,0)", "javascript:onError(1,-1004)", "javascript:onCompletion()"), host.web.loaded);
        // Each listener the test installed ran exactly once.
        assertArrayEquals(new int[]{1, 1}, heard);
    }
}
