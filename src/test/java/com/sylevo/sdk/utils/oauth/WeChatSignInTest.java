/*
 * Checks WeChat sign-in with LH_ISTENCENT on. Without WeChat installed, login shows the SDK's own
 * dialog. An auth response is then built with WeChat's open SDK and sent as if from WeChat's
 * package. Robolectric records the resulting start, the test builds WXEntryActivity from that
 * intent, and the activity finishes and leads to the expected login result.
 */
package com.sylevo.sdk.utils.oauth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.evvatia.eos.sdk.EvvatiaUnityPlayerActivity;
import com.privovia.hajy2.qm.zb.wxapi.WXEntryActivity;
import com.solvovex.sdk.ApiCommon;
import com.sylevo.third.ChannelSdkTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdktest.SdkHost;

/** QQ/WeChat sign-in (meta-data LH_ISTENCENT) through the aggregator and WeChat's callback activity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatSignInTest {
    @Test
    public void weChatAuthResponseSignsTheUserIn() {
        // launchWith restarts the app after setting the meta-data, since it is read at start.
        EvvatiaUnityPlayerActivity game = ChannelSdkTest.launchWith("LH_ISTENCENT", true);
        SdkHost.init(game);
        // WeChat isn't installed here: login offers the SDK's own sign-in
        ApiCommon.getInstance().login(game);
        SdkHost.await(() -> SdkHost.top() != null && SdkHost.find(SdkHost.top(), "注册") != null);

        // an intent that isn't from WeChat: the callback activity just closes
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());

        // the user allows sign-in in WeChat: WeChat's SDK sends the auth response to WXEntryActivity
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode42";
        resp.state = "sylevo";
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = b;
        // A context reporting WeChat's package name, so the intent MMessageActV2.send builds names
        // WeChat as its sender.
        Context weChat = new ContextWrapper(app) {
            @Override public String getPackageName() { return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME; }
        };
        // send returns true once the start is issued; Robolectric records the start instead of
        // running it, which is why getNextStartedActivity fetches it.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        // Handling a real response finishes the activity at once, just as the bare intent did.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());

        // the third-login account is keyed by the WeChat user (openid), not the granted scope
        SdkHost.awaitEvent("onLoginResult(wechat_wxcode42)");
    }
}
