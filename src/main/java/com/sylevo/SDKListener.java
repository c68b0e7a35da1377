/*
 * Carries either an auth result with its user, or a state code with its message.
 */
package com.sylevo;

import com.sylevo.sdk.model.SDKUser;

/**
 * Internal listener registered on TlSdk.
 */
public interface SDKListener {
    void onAuthResult(SDKUser user, boolean isSuccess);

    void onResult(int state, String msg);
}
