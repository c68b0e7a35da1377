/*
 * Holds two values that the page writes through the bridge and the host reads when it handles the
 * back key: a flag to hand the key to the page, and a count of extra history steps.
 */
package com.prisazo.libweb.delegate;

import android.webkit.JavascriptInterface;

/**
 * The "AndroidAppWeb" bridge: the page asks the host to pass the back key to it, or to go back
 * extra history entries.
 */
public class JavaScriptDelegate {
    private EpgLogDelegate mEpgLogDelegate;
    /**
     * Volatile because bridge calls arrive on a thread other than the one where the host reads
     * these values.
     */
    private volatile boolean interceptBackKey;
    private volatile int extraGoBackCount;

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        mEpgLogDelegate = epgLogDelegate;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setInterceptBackKey(boolean intercept) {
        interceptBackKey = intercept;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setExtraGoBack(int count) {
        extraGoBackCount = count;
    }

    public boolean isInterceptBackKey() {
        return interceptBackKey;
    }

    /**
     * A count of zero or below means no extra steps; for example, setExtraGoBack(-1) makes this
     * false.
     */
    public boolean isExtraGoBack() {
        return extraGoBackCount > 0;
    }

    public int getExtraGoBackCount() {
        return extraGoBackCount;
    }

    public void release() {
        mEpgLogDelegate = null;
    }
}
