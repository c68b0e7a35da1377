/*
 * Alipay-only variant that sets alipayOnly before taking PayDialog's shared show path, so only the
 * 支付宝 and 取消 buttons appear.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;

import com.sylevo.PayParams;

/**
 * The Alipay-only pay dialog.
 */
public class PayDialogZFB extends PayDialog {

    public static void payDiaShow(Activity activity, String platform, PayParams payParams, String discount) {
        PayDialogZFB dialog = new PayDialogZFB();
        dialog.alipayOnly = true;
        show(activity, dialog, payParams, discount);
    }
}
