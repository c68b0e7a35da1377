/*
 * Mirrors SDKCallBack method for method, with CommonSdkUser and CommonExtensionBean in place of
 * SDKUser and ExtensionBean, so the game needs no SDK types.
 */
package com.solvovex.sdk.callback;

import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonSdkUser;

/**
 * The game's callback on the common facade.
 */
public interface ICommonSDKCallBack {
    void onAuthentication(CommonSdkUser sdkUser);

    void onExitResult(boolean isExit);

    void onExtension(CommonExtensionBean extensionBean);

    void onInitResult(int state);

    void onLoginResult(CommonSdkUser sdkUser);

    void onPayResult(int state);

    void onLogoutResult(int state);

    void onLoginFail();
}
