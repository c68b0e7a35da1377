/*
 * Two outcomes of the oauth sign-in that share one signature, so a handler tells them apart only
 * by which method ran.
 */
package com.sylevo.sdk.utils.oauth;

/**
 * Result of a QQ/WeChat sign-in; loginTipsType 257 = WeChat, 258 = QQ.
 */
public interface OauthAPICallback {
    void onLoginFail(String openid, String openKey, String accessToken, String scopes, int loginTipsType);

    void onLoginNotify(String openid, String openKey, String accessToken, String scopes, int loginTipsType);
}
