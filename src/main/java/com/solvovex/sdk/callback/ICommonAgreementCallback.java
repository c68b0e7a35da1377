/*
 * Handed to ICommonApi.showAgreement; onFinish is the only signal it sends back.
 */
package com.solvovex.sdk.callback;

public interface ICommonAgreementCallback {
    void onFinish();
}
