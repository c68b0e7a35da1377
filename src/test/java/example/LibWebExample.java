/*
 * Hosts the libweb delegates the way an app would. HostActivity stacks a VideoView under a
 * transparent HostWebView, wires WebViewDelegate, the video and audio delegates and a chrome
 * client, and then loads PAGE. The play test acts as the page: page() runs bridge calls on a
 * separate thread and then drains the main looper, so whatever those calls posted takes effect.
 * HostWebView records every URL it is asked to load, including the "javascript:" calls the library
 * sends back. The activity forwards lifecycle and key events to the delegate.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.prisazo.libweb.delegate.AudioJavaScriptDelegate;
import com.prisazo.libweb.delegate.JavaScriptDelegate;
import com.prisazo.libweb.delegate.VideoJavaScriptDelegate;
import com.prisazo.libweb.delegate.WebViewDelegate;
import com.prisazo.libweb.iml.IWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The web/video library as a host uses it; the page's script calls the bridges, what reaches the page is printed. */
@RunWith(RobolectricTestRunner.class)
public class LibWebExample {
    /**
     * goLinuxView loads this at the end of HostActivity.onCreate.
     */
    public static final String PAGE = "http://127.0.0.1/epg/karaoke.html";

    /** The library loads "javascript:..." calls into the host's web view. */
    public static class HostWebView extends WebView implements IWebView {
        /**
         * Every URL in call order, including the about:blank that onDestroy loads.
         */
        public final List<String> loaded = new ArrayList<>();
        /**
         * Static, so the test can switch printing on before the activity creates the view, and off
         * again afterwards.
         */
        public static boolean print;

        public HostWebView(Context context) { super(context); }

        @Override public void initWebView() {
            setWebViewClient(new WebViewClient());
            setBackgroundColor(Color.TRANSPARENT); // the video behind shows through
        }

        @Override public void initWebSetting() {
            WebSettings s = getSettings();
            s.setJavaScriptEnabled(true);
            s.setDomStorageEnabled(true);
            // Lets the page's media start without a tap.
            s.setMediaPlaybackRequiresUserGesture(false);
        }

        /**
         * about:blank goes through the overridden loadUrl, so it is recorded and printed like any
         * other URL, before the children are removed and the view is destroyed.
         */
        @Override public void onDestroy() { loadUrl("about:blank"); removeAllViews(); destroy(); }

        @Override public void loadUrl(String url) {
            loaded.add(url);
            if (print) System.out.println("page <- " + url);
            // Records and prints the URL before WebView gets it, so each call the library makes is
            // kept in the order it was made.
            super.loadUrl(url);
        }
    }

    /** A VideoView under the web view in a RelativeLayout; the delegates wired as a host does. */
    public static class HostActivity extends Activity {
        public HostWebView web;
        public VideoView video;
        public WebViewDelegate delegate;
        /**
         * Built at field initialisation, before onCreate, and passed into WebViewDelegate; the
         * test reaches it as host.app.
         */
        public JavaScriptDelegate app = new JavaScriptDelegate();
        public VideoJavaScriptDelegate videoDelegate;

        /**
         * The video is added first and the web view second, so the transparent web view lies on
         * top of the video at full size.
         */
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            RelativeLayout root = new RelativeLayout(this);
            video = new VideoView(this);
            web = new HostWebView(this);
            root.addView(video, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            root.addView(web, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setContentView(root);
            // Every delegate and the chrome client is attached here, before goLinuxView loads the
            // page at the end of onCreate.
            delegate = new WebViewDelegate(web, app);
            videoDelegate = new VideoJavaScriptDelegate(video);
            videoDelegate.setEpgLogDelegate(delegate.getInstance());
            delegate.setVideoJavaScriptDelegate(videoDelegate);
            delegate.setAudioJavaScriptDelegate(new AudioJavaScriptDelegate());
            web.setWebChromeClient(new WebChromeClient() {
                // Page titles reach the delegate only through this chrome client.
                @Override public void onReceivedTitle(WebView view, String title) { delegate.onReceivedTitle(title); }
            });
            delegate.goLinuxView(PAGE);
        }

        /**
         * The delegate sees each key first. The Activity handles the key only when onWebKey
         * returns false, so a back key the delegate takes never reaches the default handling.
         */
        @Override public boolean dispatchKeyEvent(KeyEvent e) { return delegate.onWebKey(e) || super.dispatchKeyEvent(e); }
        @Override protected void onPause() { super.onPause(); delegate.onPause(); }
        @Override protected void onResume() { super.onResume(); delegate.onResume(); }
        @Override protected void onStop() { super.onStop(); delegate.onStop(); }
        @Override protected void onRestart() { super.onRestart(); delegate.onRestart(); }
        @Override protected void onUserLeaveHint() { super.onUserLeaveHint(); delegate.onUserLeaveHint(); }
        /**
         * The delegate is told before super.onDestroy, the reverse of the other callbacks, which
         * call super first.
         */
        @Override protected void onDestroy() { delegate.onDestroy(); super.onDestroy(); }
    }

    /** Builds the host and lets it load the page. */
    public static ActivityController<HostActivity> open() {
        // setup runs create, start and resume. The idle then runs whatever those posted to the
        // main looper, such as work triggered by loading the page.
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** A script call on the page's bridge thread; then the main thread runs what it posted. */
    public static void page(Runnable js) throws InterruptedException {
        // WebView runs JavaScript interface methods on a thread named JavaBridge, so bridge code
        // sees the same thread name and a thread that is not the main one.
        Thread t = new Thread(js, "JavaBridge");
        // join waits for the script calls to finish. The idle then runs the Runnables they posted
        // to the main looper; without it, view changes made from the bridge would not have
        // happened yet.
        t.start(); t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        HostWebView.print = true;
        ActivityController<HostActivity> c = open();
        HostActivity host = c.get();
        VideoJavaScriptDelegate video = host.videoDelegate; // the page's "AndroidVideo" bridge

        // The first bridge call sets the video area and the video path together.
        page(() -> { video.initParam(640, 0, 640, 360); video.setVideoPath("http://127.0.0.1/media/song.mp4"); });
        MediaPlayer player = new MediaPlayer();
        // Robolectric's VideoView never prepares by itself, so the test calls the
        // OnPreparedListener set on the VideoView directly, with a fresh MediaPlayer.
        shadowOf(host.video).getOnPreparedListener().onPrepared(player);
        page(() -> { video.start(); video.seekTo(30000); video.setVisibility("VISIBLE"); });
        // The margins printed are whatever the delegate set on the video's RelativeLayout params
        // after initParam and the later calls.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) host.video.getLayoutParams();
        System.out.println("video: " + shadowOf(host.video).getVideoPath() + " at " + video.getCurrentPosition()
                + " ms, margins " + lp.leftMargin + "," + lp.topMargin + "," + lp.rightMargin + "," + lp.bottomMargin);
        // Ends playback the same way, through the completion listener set on the VideoView.
        shadowOf(host.video).getOnCompletionListener().onCompletion(player);

        // The flag is set from the bridge thread, like a page would. The back key then goes
        // through dispatchKeyEvent and so through the delegate first.
        page(() -> host.app.setInterceptBackKey(true));
        // Only ACTION_DOWN is sent, with no matching ACTION_UP.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pausing reaches delegate.onPause through HostActivity.onPause.
        c.pause();
        // Resets the static flag so later tests do not print.
        HostWebView.print = false;
    }
}
