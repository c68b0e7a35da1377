/*
 * EpgLogDelegate needs only post and loadUrl from it: it runs "javascript:" URLs at once on the
 * main thread and posts them from any other thread.
 */
package com.prisazo.libweb.iml;

/**
 * The web view a host gives to WebViewDelegate; a WebView subclass gets all but the first two
 * and onDestroy from WebView itself.
 */
public interface IWebView {
    void initWebView();

    void initWebSetting();

    void addJavascriptInterface(Object object, String name);

    boolean canGoBack();

    void goBack();

    void onDestroy();

    boolean post(Runnable action);

    void loadUrl(String url);
}
