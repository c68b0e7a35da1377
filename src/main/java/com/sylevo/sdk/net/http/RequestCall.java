/*
 * Sends one form POST and turns the answer into Callback calls. execute adds a request id to the
 * URL, shows an optional loading dialog, fills in common fields without overriding the caller's,
 * optionally encrypts the body and posts it through OkHttpManager. The reply is parsed with Gson
 * into the callback's class, and BaseData answers are split on ret. Every failure path ends in
 * error(), which calls onError then onErrorData.
 */
package com.sylevo.sdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylevo.sdk.Okhttp.HttpActionParams;
import com.sylevo.sdk.Okhttp.OkHttpManager;
import com.sylevo.sdk.Okhttp.StringCallBack;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.RSAUtils;
import com.sylevo.sdk.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One form POST. Adds the common params, encrypts the form into one parameter "p" when asked,
 * and dispatches the parsed envelope on the main looper.
 */
public class RequestCall {
    /**
     * Code reported for failures on the SDK side: an unparsable body, a request that could not be
     * built, and fail codes 1000 and 1001.
     */
    private static final int SDK_ERROR = -1000;
    private final String url;
    private final boolean encrypt;
    private final Map<String, String> params;
    private final Activity activity;
    private final String dialogMsg;
    /**
     * Set only when this call showed the loading dialog, so dismiss() cancels the dialog only in
     * that case.
     */
    private boolean dialogShown;

    RequestCall(String url, boolean encrypt, Map<String, String> params, Activity activity, String dialogMsg) {
        this.url = url;
        this.encrypt = encrypt;
        // Copied so the builder's map can change after build() without affecting this call.
        this.params = new LinkedHashMap<>(params);
        this.activity = activity;
        this.dialogMsg = dialogMsg;
    }

    public <T> void execute(final Callback<T> callback) {
        // The URL actually posted comes from BaseService.addRequestId. The id is read back from it
        // so every error can report it.
        final String reqUrl = BaseService.addRequestId(url);
        final String requestId = requestId(reqUrl);
        // A null activity means no dialog was asked for. A finishing activity is skipped, which
        // leaves dialogShown false.
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.showDialogForLoading(activity, dialogMsg, false);
            dialogShown = true;
        }
        final StringCallBack stringCallBack = new StringCallBack() {
            // Marks that this request already produced its outcome; onFail checks it so only one
            // outcome reaches the callback.
            private boolean done;

            @Override
            public void onResponse(String result) {
                done = true;
                dismiss();
                T t;
                try {
                    // Gson throws on malformed JSON and returns null for an empty body; both
                    // become a -1000 parse-failure error.
                    t = new Gson().fromJson(result, callback.clazz);
                } catch (Exception e) {
                    t = null;
                }
                if (t == null) {
                    error(callback, SDK_ERROR, "数据解析失败", requestId, reqUrl);
                    return;
                }
                // Types not based on BaseData have no ret to check, so any parsed object counts as
                // success.
                if (!(t instanceof BaseData)) {
                    callback.onNext(t);
                    return;
                }
                BaseData data = (BaseData) t;
                // Any response carrying a sessionid, even a failing one, replaces
                // BaseInfo.tempPhpsessid, which later requests send as phpsessid.
                if (!TextUtils.isEmpty(data.getSessionid())) {
                    BaseInfo.tempPhpsessid = data.getSessionid();
                }
                // Only ret 1 is success. For example, ret 0 with msg m gives onErrorJavaBean(t),
                // then onError(0, m, id), then onErrorData(0, m, id, url).
                if (data.getRet() == 1) {
                    callback.onNext(t);
                } else {
                    callback.onErrorJavaBean(t);
                    error(callback, data.getRet(), data.getMsg(), requestId, reqUrl);
                }
            }

            @Override
            public void onFail(int code, Exception exception) {
                if (done) {
                    // thrown by the caller's own onNext/onError: not a request failure
                    Logger.e("callback failed: " + exception);
                    return;
                }
                done = true;
                dismiss();
                // Fail codes 1000 and 1001 are reported as -1000. Any other code, such as an HTTP
                // status, passes through, with the exception's message as msg.
                error(callback, (code == 1000 || code == 1001) ? SDK_ERROR : code, exception.getMessage(), requestId, reqUrl);
            }
        };
        try {
            // Works on a copy so the common fields added here never stay in params between
            // executions.
            Map<String, String> form = new LinkedHashMap<>(params);
            // putIfAbsent lets a value the caller already set win; a null global is sent as an
            // empty string.
            putIfAbsent(form, "appid", BaseInfo.gAppId);
            putIfAbsent(form, "channel_id", BaseInfo.gChannelId);
            putIfAbsent(form, "device_id", deviceId());
            putIfAbsent(form, "phpsessid", BaseInfo.tempPhpsessid);
            String body = CommonUtils.getRequestData(form, "UTF-8");
            Logger.i("request " + reqUrl);
            if (encrypt) {
                // The whole encoded form is encrypted by RSAUtils.encryptWithDefault and
                // URL-encoded into the single field p, so the server receives only p.
                body = "p=" + URLEncoder.encode(RSAUtils.encryptWithDefault(body), "UTF-8");
            }
            OkHttpManager.getInstance().postAsynBackString(reqUrl, HttpActionParams.PostMethod,
                    HttpActionParams.standardClient, body, stringCallBack);
        } catch (final Exception e) {
            Logger.e("request not sent: " + e);
            // A failure before posting, such as in encoding, encryption or device params, is
            // reported as fail code 1000 through the main looper. It therefore arrives later on
            // the main thread rather than inside execute.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stringCallBack.onFail(1000, e);
                }
            });
        }
    }

    private void dismiss() {
        if (dialogShown) {
            LoadingDialog.cancelDialogForLoading();
        }
    }

    /**
     * Fixed order: onError first, then onErrorData with the URL, both with the same code and
     * message.
     */
    private static <T> void error(Callback<T> callback, int code, String msg, String requestId, String reqUrl) {
        callback.onError(code, msg, requestId);
        callback.onErrorData(code, msg, requestId, reqUrl);
    }

    /**
     * A key the caller set, even to an empty value, is never replaced.
     */
    private static void putIfAbsent(Map<String, String> form, String key, String value) {
        if (!form.containsKey(key)) {
            form.put(key, value == null ? "" : value);
        }
    }

    /**
     * Any exception while reading device params is swallowed, and the field is sent as an empty
     * string.
     */
    private static String deviceId() {
        try {
            return CommonUtils.getDeviceParams(BaseInfo.gContext);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the text after request_id= up to the next & or the end; 11 is the length of
     * "request_id=". For example, "a?request_id=7f&x=1" gives "7f", and a URL without the key
     * gives "".
     */
    private static String requestId(String reqUrl) {
        int i = reqUrl == null ? -1 : reqUrl.indexOf("request_id=");
        if (i < 0) return "";
        int end = reqUrl.indexOf('&', i);
        return end < 0 ? reqUrl.substring(i + 11) : reqUrl.substring(i + 11, end);
    }
}
