/*
 * Activity opened by WeChat to deliver the result of a request made through the WeChat SDK. It
 * builds an IWXAPI for the app id held by OauthApi and hands the launching intent, and any later
 * one from onNewIntent, to handleIntent, which calls back onReq or onResp. Only authorization
 * responses are forwarded, as a bundle, to OauthApi.onWXResp, and every response then finishes the
 * activity.
 */
package com.privovia.hajy2.qm.zb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u2020.usdk.oauth.OauthApi;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI iwxapi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, this + "WXEntryActivity onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        // The last argument is the SDK's checkSignature flag, set to false here.
        this.iwxapi = WXAPIFactory.createWXAPI(this, OauthApi.getInstance().getWXAppId(), false);
        // An intent that is not a WeChat result dispatches nothing, so the activity finishes here.
        if (!iwxapi.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, this + "WXEntryActivity onNewIntent() called with: intent = [" + intent + "]");
        // iwxapi was set in onCreate for this instance, so a later result intent reuses the same
        // handler and callbacks.
        iwxapi.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到第三方应用时,会回调到该方法
     *
     * @param baseReq baseReq
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 第三方应用发送到微信请求处理后的响应结果，会回调到该方法
     *
     * @param resp resp
     */

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        Log.i(TAG, "WxEntryActivity....");
        resp.toBundle(bundle);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 授权登录的响应
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
             // The bundle is rebuilt from the cast SendAuth.Resp, so OauthApi receives the
             // auth-specific fields as well as the base response fields.
             bundle = new Bundle();
            authResp.toBundle(bundle);
            OauthApi.getInstance().onWXResp(bundle);
        }
        finish();
    }
}
