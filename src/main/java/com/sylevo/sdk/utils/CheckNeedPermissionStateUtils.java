/*
 * Both methods scan Constants.PERMISSIONS and count only PERMISSION_DENIED results as missing.
 * checkNeedPermissionState returns false for a null activity.
 */
package com.sylevo.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class CheckNeedPermissionStateUtils {

    /** true when some permission of Constants.PERMISSIONS is not granted. */
    public static boolean checkNeedPermissionState(Activity activity) {
        if (activity == null) {
            return false;
        }
        for (String p : Constants.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    public static String getNeedPermissionMsg(Activity activity) {
        StringBuilder sb = new StringBuilder("为了游戏正常运行，请授予以下权限：");
        for (String p : Constants.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_DENIED) {
                // READ_PHONE_STATE is labeled as the phone permission and every other missing one
                // as storage. The indexOf check adds each label once, so two missing storage
                // permissions give one storage line.
                String name = Manifest.permission.READ_PHONE_STATE.equals(p) ? "电话权限" : "存储权限";
                if (sb.indexOf(name) < 0) {
                    sb.append("\n").append(name);
                }
            }
        }
        return sb.toString();
    }
}
