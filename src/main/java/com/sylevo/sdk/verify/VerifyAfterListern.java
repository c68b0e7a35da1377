package com.sylevo.sdk.verify;

public interface VerifyAfterListern {
    void verificationFailed();

    void verifySuccessfully();
}
