/*
 * Puts a pluggable phone verification implementation behind a lazily created singleton. The app id
 * and key are read from the meta-data bean when the instance is built. setPhoneImpl must supply
 * the implementation first, because init, autoLogin and login each do nothing while it is null.
 * init hands the implementation a Handler and turns its messages into success or failure
 * callbacks.
 */
package com.sylevo.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sylevo.sdk.utils.phoneverify.PhoneImpl;
import com.sylevo.sdk.utils.phoneverify.PhoneVerifyResp;

import org.json.JSONObject;

public class PhoneLoginManager {
    private PhoneImpl mPhoneApi;
    private static PhoneLoginManager phoneLoginManager;

    private String mAppId;
    private String mAppKey;

    private PhoneLoginManager() {
        init();
    }

    public static PhoneLoginManager getInstance() {
        if (phoneLoginManager == null) {
            synchronized (PhoneLoginManager.class) {
                if (phoneLoginManager == null) {
                    phoneLoginManager = new PhoneLoginManager();
                }
            }
        }
        return phoneLoginManager;
    }

    public void autoLogin() {
        if (mPhoneApi != null) {
            mPhoneApi.autoLogin();
        }
    }

    /**
     * The constructor calls this, so the credentials are fixed at the first getInstance unless it
     * is called again.
     */
    public void init() {
        mAppId = ConfigManager.getInstance().getMetaDataBean().getOneKeyLoginAppId();
        mAppKey = ConfigManager.getInstance().getMetaDataBean().getOneKeyLoginAppKey();
    }

    public synchronized void init(final Activity activity, final VerifyAPICallback verifyAPICallback) {
        // Missing credentials fail at once with a null response, before any implementation is
        // touched.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            if (verifyAPICallback != null) {
                verifyAPICallback.onFail(null);
            }
            return;
        }

        if (mPhoneApi != null) {
            // The Handler binds to the calling thread's Looper, so results arrive on that thread,
            // which must have a Looper. With no implementation set, nothing happens and the
            // callback is never invoked.
            mPhoneApi.init(activity, mAppId, mAppKey, new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // msg.obj must be a JSONObject holding an optional "jsonObject" payload and,
                    // on success, a "token" string.
                    JSONObject messageObject = (JSONObject) msg.obj;
                    JSONObject jsonObject = messageObject.optJSONObject("jsonObject");

                    // A what value of 1 means success and 0 means failure; any other code is
                    // ignored.
                    if (msg.what == 1) {
                        String token = messageObject.optString("token");
                        verifyAPICallback.onSuccess(new PhoneVerifyResp(jsonObject, token));
                    } else if (msg.what == 0) {
                        verifyAPICallback.onFail(new PhoneVerifyResp(jsonObject, null));
                    }
                }
            });
        }
    }

    public void login() {
        if (mPhoneApi != null) {
            mPhoneApi.login();
        }
    }

    public void setPhoneImpl(PhoneImpl phoneApi) {
        this.mPhoneApi = phoneApi;
    }

    public interface VerifyAPICallback {

        void onSuccess(PhoneVerifyResp phoneVerifyResp);

        void onFail(PhoneVerifyResp phoneVerifyResp);
    }
}
