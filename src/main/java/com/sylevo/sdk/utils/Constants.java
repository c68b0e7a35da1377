/*
 * Process-wide SDK settings kept in mutable static fields: the permission list is fixed once at
 * class load from the API level, two flags are set and read by other code, and two names locate
 * the SDK's files.
 */
package com.sylevo.sdk.utils;

import android.Manifest;
import android.os.Build;

public class Constants {
    /** Runtime permissions the SDK asks for; from API 30 the storage code uses all-files access instead. */
    public static String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? new String[]{Manifest.permission.READ_PHONE_STATE}
            : new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** true once the SDK's own pay dialog has called back the game. */
    public static boolean ISPAYCALLBACK = false;

    public static boolean TWPAYDIALOGSHOWING = false;

    /**
     * FileManagerUtils passes the same literal to EnvironmentUtils.getOutDir, so renaming the
     * directory means changing both.
     */
    public static String TanwanDirName = "sylevo";

    public static String TransferFlagFileName = "transferlogininfo.ini";
}
