// Stand-in for the QQ/WeChat sign-in aggregator com.u2020.usdk.oauth.OauthApi (outside code, not served):
// login asks WeChat (when installed) for an auth code; a WeChat auth response handed to onWXResp goes on to the
// SDK's sign-in callback. No server swaps the code here, so the code stands for the user's id.
package com.u2020.usdk.oauth;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sylevo.sdk.utils.oauth.OauthAPICallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OauthApi {
    private static final int TYPE_WECHAT = 257;
    private static final String SCOPE = "snsapi_userinfo";
    private static OauthApi instance;
    private OauthAPICallback callback;

    public static synchronized OauthApi getInstance() {
        if (instance == null) {
            instance = new OauthApi();
        }
        return instance;
    }

    public void init(Activity activity, OauthAPICallback callback) {
        this.callback = callback;
    }

    /** true when WeChat was asked for an auth code (its answer comes through onWXResp). */
    public boolean login(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, getWXAppId(), true);
        if (!api.isWXAppInstalled()) return false;
        api.registerApp(getWXAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = "sylevo";
        return api.sendReq(req);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ's activity result: no QQ sign-in here.
    }

    /** The WeChat app id, read each time from meta-data WX_APPID (a WeChat callback may start a fresh process). */
    public String getWXAppId() {
        Application app = ActivityThread.currentApplication();
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("WX_APPID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void onWXResp(Bundle bundle) {
        if (callback == null) return;
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onLoginNotify(resp.code, "", resp.code, SCOPE, TYPE_WECHAT);
        } else {
            callback.onLoginFail("", "", "", "", TYPE_WECHAT);
        }
    }
}
