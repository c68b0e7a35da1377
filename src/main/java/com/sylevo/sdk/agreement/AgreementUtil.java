/*
 * Gates entry on the privacy agreement, with the user's choice saved through SPUtils under
 * KEY_AGREED. A saved true skips the UI and calls back at once. Otherwise a dialog offers two
 * buttons: agree saves the flag before calling back, and disagree finishes the activity without
 * ever calling back. The link to the terms is added only when ConfigManager supplies a non-empty
 * URL.
 */
package com.sylevo.sdk.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.dialog.WebViewDialog;
import com.sylevo.sdk.utils.SPUtils;

/**
 * Privacy agreement: onFinish comes once the user agrees (at once if agreed before).
 */
public class AgreementUtil {
    public static final String KEY_AGREED = "sylevo_agreement_agreed";

    public interface IAgreementCallback {
        void onFinish();
    }

    public static void showAgreement(final Activity activity, final IAgreementCallback callback) {
        if ((boolean) SPUtils.get(activity, KEY_AGREED, false)) {
            callback.onFinish();
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView msg = new TextView(activity);
        msg.setText("欢迎使用！请阅读并同意《用户协议》和《隐私政策》后进入游戏。");
        box.addView(msg);
        final String url = ConfigManager.getInstance().getAgreementUrl();
        if (!TextUtils.isEmpty(url)) {
            TextView link = new TextView(activity);
            link.setText("查看《用户协议》《隐私政策》");
            // The link opens WebViewDialog with the URL while the agreement dialog stays open
            // underneath; viewing the terms does not count as agreeing.
            link.setOnClickListener(v -> new WebViewDialog().show(activity.getFragmentManager(), url));
            box.addView(link);
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(box)
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> {
                    SPUtils.put(activity, KEY_AGREED, true);
                    callback.onFinish();
                })
                .setNegativeButton("不同意", (d, w) -> activity.finish())
                .show();
    }
}
