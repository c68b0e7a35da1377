/*
 * The game's side of each SDK result: init, login, pay, logout and exit outcomes, plus
 * authentication and extension data.
 */
package com.sylevo;

import com.sylevo.sdk.model.ExtensionBean;
import com.sylevo.sdk.model.SDKUser;

/**
 * The game's callback.
 */
public interface SDKCallBack {
    void onAuthentication(SDKUser sdkUser);

    void onExitResult(boolean isExit);

    void onExtension(ExtensionBean extensionBean);

    void onInitResult(int state);

    void onLoginResult(SDKUser sdkUser);

    void onPayResult(int state);

    void onLogoutResult(int state);

    void onLoginFail();
}
