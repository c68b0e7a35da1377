/*
 * The string given to onComplete is the requested names joined by commas, e.g. "a,b".
 */
package com.sylevo.sdk.permission;

/**
 * onNext per permission, then onGranted (all granted) or onDenied, then always onComplete once.
 */
public interface PermissionsObserver {
    void onNext(Permission permission);

    void onGranted();

    void onDenied();

    void onComplete(String permission);
}
