/*
 * Wraps an IWebView for a host screen: on construction it clears cookies, lets the view set itself
 * and its settings up, and registers JavaScript bridge objects under fixed global names. Lifecycle
 * and key events from the host reach the loaded page as JavaScript calls such as onPause(), run
 * through the shared EpgLogDelegate. Back handling chooses between a page-side intercept, the
 * error state taken from page titles, and WebView history. onDestroy has to come last, since it
 * nulls the view and releases the log and script delegates.
 */
package com.prisazo.libweb.delegate;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.iml.VideoJavaScriptInterface;
import com.prisazo.libweb.util.KeyCodeUtil;
import com.prisazo.libweb.util.LogUtils;

import java.lang.reflect.Field;

public class WebViewDelegate {
    private static final String TAG = "WebViewDelegate";

    /**
     * Runs script calls in the page. The JavaScriptDelegate is handed this same object, so both
     * use one channel.
     */
    private EpgLogDelegate mEpgLogDelegate;
    private IWebView mIWebView;
    private JavaScriptDelegate mJavaScriptDelegate;
    private AudioJavaScriptDelegate mAudioJavaScriptDelegate;

    private VideoJavaScriptInterface mVideoJavaScriptDelegate;

    /**
     * Names under which the bridge objects appear as globals in page JavaScript.
     */
    public static final String ANDROID_APP_WEB = "AndroidAppWeb";
    public static final String ANDROID_VIDEO = "AndroidVideo";
    public static final String ANDROID_AUDIO = "AndroidAudio";
    public static final String ANDROID_WEB_VIEW = "AndroidWebView";


    /**
     * Set from page titles in onReceivedTitle or through setLoadError. While it is true, back
     * presses are not consumed unless the script delegate intercepts them.
     */
    private boolean isLoadError;

    /**
     * The EpgLogDelegate is wired to the view and the script delegate before init() runs, so page
     * script calls have a target from the start. A null JavaScriptDelegate is allowed and only
     * skips that bridge.
     */
    public WebViewDelegate(IWebView iWebView, JavaScriptDelegate javaScriptDelegate) {
        mIWebView = iWebView;
        mJavaScriptDelegate = javaScriptDelegate;
        mEpgLogDelegate = EpgLogDelegate.newInstance();
        mEpgLogDelegate.setWebView(iWebView);
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.setEpgLogDelegate(mEpgLogDelegate);
        }
        init();
    }
    /**
     * Turns cookie acceptance on and then clears every stored cookie. Removal is asynchronous, and
     * the callback only logs whether any cookie was removed.
     */
    private void cleanCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                LogUtils.i(TAG, "removeAllCookies onReceiveValue: " + aBoolean);
            }
        });
    }
    private void init(){
       // Because cookies are cleared first, the first page loaded after setup sees none left from
       // earlier sessions.
       cleanCookie();
        initWebView();
        initWebSetting();
    }
    /**
     * Each bridge is registered only when both it and the view exist.
     */
    private void initWebView(){
        if (mIWebView == null) return;
        mIWebView.initWebView();

        //音视频播放
        setAudioJavaScriptDelegate(mAudioJavaScriptDelegate);
        if (mJavaScriptDelegate != null) {
            //和html交互接口
            mIWebView.addJavascriptInterface(mJavaScriptDelegate, ANDROID_APP_WEB);
        }
        setVideoJavaScriptDelegate(mVideoJavaScriptDelegate);
    }

    public void setVideoJavaScriptDelegate(VideoJavaScriptInterface videoJavaScriptDelegate) {
        mVideoJavaScriptDelegate = videoJavaScriptDelegate;
        if (videoJavaScriptDelegate != null&&mIWebView!= null) {
            //和html交互接口
            mIWebView.addJavascriptInterface(videoJavaScriptDelegate, ANDROID_VIDEO);
        }
    }
    /**
     * 是否为系统 WebView
     */
    private boolean isWebView() {
        // True only when the IWebView implementation is itself an android WebView.
        return (mIWebView instanceof WebView);
    }

    /**
     * Uses reflection on hidden WebView internals to replace the window manager held by a static
     * config callback. A null callback ends the call early. Any missing field or access error is
     * swallowed, so the call does nothing where those internals are absent.
     */
    private void setConfigCallback(final WindowManager windowManager) {
        try {
            Field field_sConfigCallback = WebView.class.getDeclaredField("mIWebViewCore").getType()
                    .getDeclaredField("mBrowserFrame").getType()
                    .getDeclaredField("sConfigCallback");
            field_sConfigCallback.setAccessible(true);
            Object configCallback = field_sConfigCallback.get(null);

            if (null == configCallback) {
                return;
            }

            Field field_mWindowManager = field_sConfigCallback.getType()
                    .getDeclaredField("mWindowManager");
            field_mWindowManager.setAccessible(true);
            field_mWindowManager.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shared delegate held by this object. It does not create a new one.
     */
    public EpgLogDelegate getInstance() {
        return mEpgLogDelegate;
    }

    /**
     * 处理返回键
     */
    public boolean onBackPressed() {
        // Order matters here. A script-side intercept wins first and hands the key to the page's
        // onBackPressed(). An error page is then left to the host. Only after that is WebView
        // history used. Returning true means the key was consumed.
        LogUtils.i(TAG, "onBackPressed: ");
        if (mJavaScriptDelegate != null && mJavaScriptDelegate.isInterceptBackKey()) {
            mEpgLogDelegate.webLoadJavascript("onBackPressed()");
            return true;
        }
        // 加载错误页面时，不拦截返回按键
        if (isLoadError) return false;


        if (mIWebView != null && mIWebView.canGoBack()) {
            mIWebView.goBack();

            // After the normal step back, the script delegate may ask for extra steps. With
            // getExtraGoBackCount() returning 2, the view goes back three times in total.
            // canGoBack is checked once before the loop, not before each step.
            if (mJavaScriptDelegate != null && mJavaScriptDelegate.isExtraGoBack()) {
                if (mIWebView.canGoBack()) {
                    int extraGoBackCount = mJavaScriptDelegate.getExtraGoBackCount();
                    for (int i = 0; i < extraGoBackCount; i++) {
                        LogUtils.i(TAG, "onBackPressed: isExtraGoBack= " + extraGoBackCount);
                        mIWebView.goBack();
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Notifies the page first, while the view and the delegate still work. It then clears cookies,
     * tears down the view and nulls it so that pending goLinuxView posts do nothing, and finally
     * releases the delegates.
     */
    public void onDestroy() {
        mEpgLogDelegate.webLoadJavascript("onDestroy()");
        cleanCookie();

        setConfigCallback(null);
        if (mIWebView != null) {
            mIWebView.onDestroy();
            mIWebView = null;
        }
        mEpgLogDelegate.clean();
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.release();
        }
    }

    public void onKeyDown(KeyEvent event) {
        if (mEpgLogDelegate == null || event == null) return;
        // Only ACTION_DOWN events reach the page. For example, keyCode 4 is sent as onKeyDown(4).
        if (event.getAction() != KeyEvent.ACTION_DOWN) return;
        mEpgLogDelegate.webLoadJavascript(String.format("onKeyDown(%d)", event.getKeyCode()));
    }

    public void onPause() {
        mEpgLogDelegate.webLoadJavascript("onPause()");
    }

    /**
     * 加载页面标题，用于加载错误提示
     */
    public void onReceivedTitle(String title) {
        // Every new title clears the flag first, so a good page after an error page makes back
        // navigation work again. An empty title leaves the flag false.
        isLoadError = false;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // A title counts as an error when it equals or contains one of the listed Chinese phrases,
        // or contains error in any letter case. For example, "HTTP Error 404" lowercases to a
        // string containing error.
        if ("找不到网页".equals(title) || "网页无法打开".equals(title)
                || title.contains("无法") || title.contains("找不到")
                || title.toLowerCase().contains("error")
        ) {
            isLoadError = true;
        }
    }

    public void onRestart() {
        mEpgLogDelegate.webLoadJavascript("onRestart()");
    }

    public void onResume() {
        mEpgLogDelegate.webLoadJavascript("onResume()");
    }

    public void onStop() {
        mEpgLogDelegate.webLoadJavascript("onStop()");
    }

    public void onUserLeaveHint() {
        mEpgLogDelegate.webLoadJavascript("onUserLeaveHint()");
    }

    public boolean onWebKey(KeyEvent event) {
        // Entry point for raw key events. Down events are forwarded to the page, and keys that
        // KeyCodeUtil.isBackKey accepts then go through onBackPressed. Up events and all other
        // keys return false, so the host handles them.
        int keyCode = event.getKeyCode();
        LogUtils.i(TAG, "onWebKey: " + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(event);

            if (KeyCodeUtil.isBackKey(keyCode)) {
                return onBackPressed();
            }
        }
        return false;
    }

    public void setAudioJavaScriptDelegate(AudioJavaScriptDelegate audioJavaScriptDelegate) {
        // A null argument clears the field but removes no object registered earlier.
        mAudioJavaScriptDelegate = audioJavaScriptDelegate;
        if (mAudioJavaScriptDelegate != null && mIWebView != null) {
            //和html交互接口
            mIWebView.addJavascriptInterface(mAudioJavaScriptDelegate, ANDROID_AUDIO);
        }
    }

    public void setInstance(EpgLogDelegate epgLogDelegate) {
        // Replaces the delegate used for page script calls. The view and the JavaScriptDelegate
        // keep the delegate they were given in the constructor.
        this.mEpgLogDelegate = epgLogDelegate;
    }

    public boolean isLoadError() {
        return isLoadError;
    }

    public void setLoadError(boolean loadError) {
        isLoadError = loadError;
    }

    /**
     * 初始化web 设置
     */
    public void initWebSetting() {
        if (mIWebView == null) return;
        mIWebView.initWebSetting();
    }
    public void goLinuxView(String u) {
        if (TextUtils.isEmpty(u) || mIWebView == null) return;
        String url =u.replace(" ", "");
        LogUtils.i(TAG, "goLinuxView:url= " + url);
        mIWebView.post(() -> {
            if (mIWebView == null) return;
            mIWebView.loadUrl(url);
        });
    }
}
