/*
 * Resolves the channel class from the manifest on first use and wraps it in a UserPaySdk adapter
 * that null-checks it on every call. The adapter is cached even when nothing was found, so a
 * missing channel is decided once per process. Init and login without a channel still answer the
 * game through TlSdk.onResult.
 */
package com.sylevo.third;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.module.ManifestParser;
import com.sylevo.sdk.log.Logger;
import com.sylevo.third.iml.AbsThirdSdk;
import com.sylevo.third.iml.ThirdSdkInterface;

/**
 * Bridges to the channel's BaseTUserPay named by meta-data SYLEVO_CHANNEL_SDK. Never null: with no
 * channel, init succeeds, login fails and the rest does nothing.
 */
public class ThirdSdkManager {
    private static ThirdSdkInterface thirdSdk;

    public static ThirdSdkInterface getThirdSdk() {
        if (thirdSdk == null) {
            // The first call builds the parser from TlSdk's application, so that application has
            // to be available by then.
            ManifestParser parser = new ManifestParser(TlSdk.getInstance().getApplication());
            String name = parser.getMetaDataValue("SYLEVO_CHANNEL_SDK");
            // A null result is what the adapter's null checks treat as "no channel". It is kept,
            // not looked up again.
            BaseTUserPay userPay = parser.parseClass(name);
            Logger.i("channel sdk: " + name + " -> " + userPay);
            thirdSdk = new UserPaySdk(userPay);
        }
        return thirdSdk;
    }

    /**
     * Adapts ThirdSdkInterface to BaseTUserPay. isSupportMethod and showAccountCenter are not
     * overridden here, so they come from AbsThirdSdk.
     */
    private static class UserPaySdk extends AbsThirdSdk {
        private final BaseTUserPay userPay;

        UserPaySdk(BaseTUserPay userPay) {
            this.userPay = userPay;
        }

        @Override
        public void initSdk() {
            if (userPay != null) {
                userPay.initSDK(TlSdk.getInstance().getSDKParams());
            } else {
                // Reports code 1 with a success message so init completes even without a channel.
                TlSdk.getInstance().onResult(1, "init success");
            }
        }

        @Override
        public void login() {
            if (userPay != null) {
                userPay.loginSDK();
            } else {
                // Without a channel, login is answered through onResult with code 5 instead of
                // being left unanswered.
                TlSdk.getInstance().onResult(5, "no channel sdk");
            }
        }

        @Override
        public void logout() {
            // Without a channel, logout, exit, pay, data submit and game center do nothing and
            // send no callback.
            if (userPay != null) userPay.logoutSDK();
        }

        @Override
        public void exit() {
            if (userPay != null) userPay.exit();
        }

        @Override
        public void pay(PayParams payParams) {
            if (userPay != null) userPay.paySDK(payParams);
        }

        @Override
        public void submitExtraData(UserExtraData userExtraData) {
            if (userPay != null) userPay.submitExtraData(userExtraData);
        }

        @Override
        public void startGameCenter(String channelId) {
            if (userPay != null) userPay.startGameCenter(channelId);
        }
    }
}
