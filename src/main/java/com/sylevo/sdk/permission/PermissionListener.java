/*
 * Declares one no-argument callback, onPermissionEnd, carrying no result or error.
 */
package com.sylevo.sdk.permission;

public interface PermissionListener {
    void onPermissionEnd();
}
