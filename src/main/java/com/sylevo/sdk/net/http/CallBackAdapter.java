/*
 * Subclasses override onErrorAfterToast rather than onError. ToastUtils skips a null or empty
 * message, so the hook still runs even when no toast appears.
 */
package com.sylevo.sdk.net.http;

import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;

/** Callback that toasts the error message, then calls onErrorAfterToast. */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg, String requestId) {
        ToastUtils.toastShow(BaseInfo.gContext, msg);
        onErrorAfterToast(code, msg, requestId);
    }

    protected void onErrorAfterToast(int code, String msg, String requestId) {
    }
}
