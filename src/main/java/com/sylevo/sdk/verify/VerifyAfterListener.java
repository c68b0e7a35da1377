/*
 * Outcome callbacks for the code dialog: failure can fire many times, success at most once.
 */
package com.sylevo.sdk.verify;

public interface VerifyAfterListener {
    void verificationFailed();

    void verifySuccessfully();
}
