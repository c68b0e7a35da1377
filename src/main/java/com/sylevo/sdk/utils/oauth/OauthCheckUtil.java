/*
 * Singleton gate around OauthApi. init switches it on only when the manifest flag is true and the
 * library class loads. Every later call checks inited first, so OauthApi is never touched without
 * the library. clearAutoLogin sets three stored auto-login flags to false.
 */
package com.sylevo.sdk.utils.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylevo.sdk.utils.ClassExistUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.u2020.usdk.oauth.OauthApi;

/**
 * QQ/WeChat sign-in through the oauth library; on only with meta-data LH_ISTENCENT and the library present.
 */
public class OauthCheckUtil {
    private static OauthCheckUtil instance;
    private boolean inited;

    public static synchronized OauthCheckUtil getInstance() {
        if (instance == null) {
            instance = new OauthCheckUtil();
        }
        return instance;
    }

    public boolean isInited() {
        return inited;
    }

    public void init(Activity activity, OauthAPICallback callback) {
        // The class check returns before any OauthApi reference is reached, so a build without the
        // library skips init instead of failing to resolve the class.
        if (!CommonUtils.getBooleanFromMetaData(activity, "LH_ISTENCENT")
                || !ClassExistUtils.isClassExist("com.u2020.usdk.oauth.OauthApi")) {
            return;
        }
        OauthApi.getInstance().init(activity, callback);
        // Set only after OauthApi.init returns; if that call throws, the flag stays false.
        inited = true;
    }

    /** true when the library shows its QQ/WeChat sign-in (the normal login is then skipped). */
    public boolean login(Activity activity) {
        // The short-circuit keeps OauthApi untouched when init did not run.
        return inited && OauthApi.getInstance().login(activity);
    }

    public void clearAutoLogin(Context context) {
        SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
        SPUtils.put(context, "TENCENT_AUTO_WX", false);
        SPUtils.put(context, "TENCENT_AUTO_QQ", false);
    }

    /**
     * Must be forwarded from the host activity's onActivityResult for the library to receive its
     * sign-in result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (inited) {
            OauthApi.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
