/*
 * Contract for a one-key login provider. Results come back as Handler messages, not return values,
 * so callers read msg.what and msg.obj.
 */
package com.sylevo.sdk.utils.phoneverify;

import android.app.Activity;
import android.os.Handler;

/**
 * A one-key (phone number) login provider. init reports to the handler: what 1 = success, 0 = failure,
 * obj a JSONObject with "token" and "jsonObject".
 */
public interface PhoneImpl {
    void autoLogin();

    void init(Activity activity, String appId, String appKey, Handler handler);

    void login();
}
