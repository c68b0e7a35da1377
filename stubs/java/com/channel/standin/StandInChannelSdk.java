// Stand-in for a channel's own SDK (outside code, not served): a plain channel that signs in through
// the SDK's extLogin and whose billing answers unpaid unless a test's own call sets it paid.
package com.channel.standin;

import com.sylevo.PayParams;
import com.sylevo.SDKParams;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.log.Logger;
import com.sylevo.third.BaseTUserPay;

public class StandInChannelSdk extends BaseTUserPay {
    private static boolean paid;

    /** Test hook: makes the next payments answer paid (true) or unpaid (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void getParams(SDKParams sdkParams) {
        Logger.i("StandInChannelSdk params: " + sdkParams.getString("CHANNEL_NAME"));
    }

    @Override
    protected void initSdkEnd() {
        initSucc();
    }

    @Override
    protected void login() {
        TlSdk.getInstance().onLoginResult(getThirdLoginParam("standin_openid", "standin_token"), true);
        loginSucc();
    }

    @Override
    protected void pay(PayParams payParams) {
        if (paid) {
            paySucc();
        } else {
            payFail();
        }
    }

    @Override
    protected void submitExtraData(UserExtraData userExtraData) {
        Logger.i("StandInChannelSdk submitExtraData: " + userExtraData.getDataType());
    }

    @Override
    protected void logout() {
        logoutSucc();
    }

    @Override
    protected void exit() {
        exitSucc();
    }
}
