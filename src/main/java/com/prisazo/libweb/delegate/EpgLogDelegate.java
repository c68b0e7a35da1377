/*
 * Sends script to the page through the IWebView given to setWebView. After clean() drops that
 * view, later calls do nothing, and so do calls that were posted earlier but have not run yet.
 */
package com.prisazo.libweb.delegate;

import android.os.Looper;

import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.util.LogUtils;

/**
 * Tells the page of events by loading "javascript:" + call into the bound web view. On the main
 * thread the call loads at once (so onDestroy() still reaches the page); elsewhere it is posted.
 */
public class EpgLogDelegate {
    private static final String TAG = "EpgLogDelegate";
    /**
     * Volatile because webLoadJavascript may run on any thread while setWebView and clean() write
     * this field.
     */
    private volatile IWebView mWebView;

    public static EpgLogDelegate newInstance() {
        return new EpgLogDelegate();
    }

    public void setWebView(IWebView webView) {
        mWebView = webView;
    }

    public void webLoadJavascript(String js) {
        // Read once into a local so the null check and the call use the same view even if clean()
        // runs in between.
        IWebView webView = mWebView;
        if (webView == null) return;
        LogUtils.i(TAG, "webLoadJavascript: " + js);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl("javascript:" + js);
        } else {
            webView.post(() -> {
                // Skipped when clean() ran in between.
                if (mWebView != null) mWebView.loadUrl("javascript:" + js);
            });
        }
    }

    public void clean() {
        mWebView = null;
    }
}
