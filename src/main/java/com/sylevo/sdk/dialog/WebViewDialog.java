/*
 * Shows a web page in a plain WebView below a close button, taking the URL from the fragment tag
 * passed to show(), so no constructor arguments or saved fields are needed.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Shows a web page; the URL is the fragment tag.
 */
public class WebViewDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        button(root, "关闭", v -> dismissAllowingStateLoss());
        WebView web = new WebView(getActivity());
        // With a WebViewClient set, links that are followed load inside this WebView and are not
        // handed to an outside browser.
        web.setWebViewClient(new WebViewClient());
        root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        web.loadUrl(getTag());
        return root;
    }
}
