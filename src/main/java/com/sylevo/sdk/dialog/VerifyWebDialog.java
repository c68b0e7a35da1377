/*
 * Shows a slide-check page in a WebView and returns its result through a JavaScript object exposed
 * as android. When the page calls getSlideData with a JSON string, the dialog closes on the main
 * thread and the parsed TicketData goes to the caller's ITicketDataResult. The URL and the
 * callback arrive only through the two-argument constructor; the empty constructor leaves both
 * null.
 */
package com.sylevo.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sylevo.TicketData;
import com.sylevo.TlSdk;
import com.sylevo.sdk.utils.JsonUtils;

/**
 * Slide check page; the page calls android.getSlideData(json) with the ticket
 * (csession_id, sig, token), which goes to the callback.
 */
public class VerifyWebDialog extends BaseDialog {

    public interface ITicketDataResult {
        void onTicketData(TicketData ticketData);
    }

    private String url;
    private ITicketDataResult callback;

    public VerifyWebDialog() {
    }

    public VerifyWebDialog(String url, ITicketDataResult callback) {
        this.url = url;
        this.callback = callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is the whole dialog view, with no close button, so the page's call to the
        // bridge is what normally ends the dialog.
        WebView web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new Bridge(), "android");
        web.loadUrl(url);
        return web;
    }

    private class Bridge {
        @JavascriptInterface
        public void getSlideData(final String json) {
            // JavascriptInterface methods are invoked on a WebView background thread, so
            // dismissing and calling back are moved to the main thread.
            TlSdk.getInstance().runOnMainThread(getActivity(), () -> {
                dismissAllowingStateLoss();
                if (callback != null) {
                    // A null callback skips reporting; whatever JsonUtils returns for the string,
                    // including for malformed JSON, is passed on unchanged.
                    callback.onTicketData(JsonUtils.fromJson(json, TicketData.class));
                }
            });
        }
    }
}
