/*
 * ThirdSdkManager.getThirdSdk returns an implementation of this, built on AbsThirdSdk and backed
 * by a BaseTUserPay.
 */
package com.sylevo.third.iml;

import com.sylevo.PayParams;
import com.sylevo.UserExtraData;

/**
 * What the SDK calls on a channel's SDK.
 */
public interface ThirdSdkInterface {
    boolean isSupportMethod(String method);

    boolean showAccountCenter();

    void initSdk();

    void login();

    void logout();

    void exit();

    void pay(PayParams payParams);

    void submitExtraData(UserExtraData userExtraData);

    void startGameCenter(String channelId);
}
