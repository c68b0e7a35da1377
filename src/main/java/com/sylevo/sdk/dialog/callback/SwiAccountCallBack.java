/*
 * Callback with two outcomes: a login that timed out and an account switch.
 */
package com.sylevo.sdk.dialog.callback;

public interface SwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
