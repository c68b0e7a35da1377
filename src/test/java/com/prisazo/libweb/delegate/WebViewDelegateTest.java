/*
 * Runs the example host activity under Robolectric and checks what WebViewDelegate does to its web
 * view: the bridges it registers, the URLs it loads, the page calls it sends for lifecycle and
 * keys, how back is handled, and cookie clearing. Each test reads two records. ShadowWebView holds
 * the last URL, the bridges, the history and the count of goBack calls. The host's `web.loaded`
 * list holds every URL loaded, including the `javascript:` calls sent to the page. The fields are
 * built anew for each test, so no test sees another's activity or history.
 */
package com.prisazo.libweb.delegate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import example.LibWebExample;
import example.LibWebExample.HostActivity;

/** The web container through the example host: bridges, page load, lifecycle and keys, back, cookies. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDelegateTest {
    /**
     * JUnit creates a new instance for every test method, so each test opens its own host through
     * LibWebExample.open and gets a controller already moved to its resumed state.
     */
    private final ActivityController<HostActivity> c = LibWebExample.open();
    private final HostActivity host = c.get();
    private final ShadowWebView web = shadowOf(host.web);

    /** A key as the host's dispatchKeyEvent hands it on; true when the library consumed it. */
    private boolean key(int code) {
        // Only the down event is sent; the result is what onWebKey returns, before any handling by
        // the host.
        return host.delegate.onWebKey(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void bridgesPageLoadAndCookies() {
        assertEquals(LibWebExample.PAGE, web.getLastLoadedUrl());
        assertSame(host.app, web.getJavascriptInterface("AndroidAppWeb"));
        assertSame(host.videoDelegate, web.getJavascriptInterface("AndroidVideo"));
        assertTrue(web.getJavascriptInterface("AndroidAudio") instanceof AudioJavaScriptDelegate);
        // The URL has spaces at both ends and inside it; the assertion below expects all of them
        // removed, so "/epg/ list.html" becomes "/epg/list.html".
        host.delegate.goLinuxView(" http://127.0.0.1/epg/ list.html ");
        // The new URL is loaded only once the main looper runs its queued work; without this idle
        // the last loaded URL would still be the start page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/epg/list.html", web.getLastLoadedUrl());

        CookieManager.getInstance().setCookie(LibWebExample.PAGE, "sid=1");
        assertNotNull(CookieManager.getInstance().getCookie(LibWebExample.PAGE));
        // Opening a second host is enough to clear the cookie set above, as the null that follows
        // shows.
        LibWebExample.open();
        assertNull(CookieManager.getInstance().getCookie(LibWebExample.PAGE));
    }

    @Test
    public void lifecycleAndKeysReachThePage() {
        // Cleared so the list holds only the page calls caused below, not the start page's loads.
        host.web.loaded.clear();
        c.pause().stop().restart().start().resume().userLeaving();
        // KEYCODE_DPAD_LEFT is 21: the page hears onKeyDown(21), yet dispatchKeyEvent returns
        // false, so the host still treats the key as not consumed.
        assertFalse(host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        // The matching up event adds nothing to the list; the expected list has a single onKeyDown
        // entry.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // The page hears onDestroy() before the view goes; nothing reaches it afterwards.
        c.pause().stop().destroy();
        // A video completion after destroy must reach the page as nothing, so the list still ends
        // with the "about:blank" load.
        host.videoDelegate.onVideoCompletion(null);
        assertEquals(Arrays.asList("javascript:onPause()", "javascript:onStop()", "javascript:onRestart()",
                "javascript:onResume()", "javascript:onUserLeaveHint()", "javascript:onKeyDown(21)",
                "javascript:onPause()", "javascript:onStop()", "javascript:onDestroy()", "about:blank"), host.web.loaded);
        assertTrue(web.wasDestroyCalled());
    }

    @Test
    public void backKey() {
        // Five history entries, a to e, with e current; the back steps below are counted against
        // them.
        for (String p : new String[]{"a", "b", "c", "d", "e"}) web.pushEntryToHistory("http://127.0.0.1/" + p);
        host.web.loaded.clear();
        // The page handles back itself: it hears onBackPressed(), the view stays.
        host.app.setInterceptBackKey(true);
        // KEYCODE_BACK is 4, so the page gets onKeyDown(4) and then onBackPressed().
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("javascript:onKeyDown(4)", "javascript:onBackPressed()"), host.web.loaded);
        assertEquals(0, web.getGoBackInvocations());

        // Extra go-backs: one step plus two more.
        host.app.setInterceptBackKey(false);
        host.app.setExtraGoBack(2);
        // One step plus two extra moves the history back three entries: e, d, c, b.
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals("http://127.0.0.1/b", host.web.getOriginalUrl());

        // An error page: back is left to the host; the view doesn't go back.
        host.app.setExtraGoBack(0);
        host.delegate.onReceivedTitle("网页无法打开");
        // With this title the key is left unhandled and no goBack happens, which the count of 4
        // below confirms.
        assertFalse(key(KeyEvent.KEYCODE_BACK));
        host.delegate.onReceivedTitle("Karaoke");
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals("http://127.0.0.1/a", host.web.getOriginalUrl());
        // 3 go-backs from the extra-go-back step plus 1 from the normal back after the title
        // changed.
        assertEquals(4, web.getGoBackInvocations());
        // At "a", the first history entry, there is nowhere to go back to, so the key is not
        // consumed.
        assertFalse(key(KeyEvent.KEYCODE_BACK));
        assertFalse("a host without the AndroidAppWeb bridge", new WebViewDelegate(host.web, null).onBackPressed());
    }
}
