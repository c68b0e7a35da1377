/*
 * Decides where the SDK may keep files on external storage, based on the API level and storage
 * permissions. isRead and isWrite check all-files access on Android 11 and up and the runtime
 * storage permissions from Android 6, and report access granted below that. getOutDir uses the
 * same tiers to choose between the shared storage path built by getESDirPackageName and the
 * app-specific folder from getExtDir. CommonUtils asks isReadAndWrite and getOutDir before it
 * reads or writes its id files.
 */
package com.sylevo.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.sylevo.sdk.log.Logger;

import java.io.File;

public class EnvironmentUtils {

    private static final String TAG = "EnvironmentUtils";

    /**
     * 获取外部存储根目录
     */
    public static String getESDir() {
        // Path of the shared external storage root, with no trailing separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取外部存储根目录下指定包名文件夹
     */
    public static String getESDirPackageName(Context context, String filePath, boolean packageNameTag) {
        // Example result: "<root>/sylevo/<package>/", or "<root>/<package>/" without filePath. It
        // ends in a separator only when filePath or packageNameTag adds one.
        String sdkRootPath = getESDir();
        if (!TextUtils.isEmpty(filePath)) {
            sdkRootPath += ("/" + filePath + "/");
        }
        if (packageNameTag) {
            sdkRootPath += ((TextUtils.isEmpty(filePath) ? "/" : "") + context.getPackageName() + "/");
        }
        return sdkRootPath;
    }

    /**
     * 获取私有根目录
     */
    public static String getExtDir(Context ctx) {
        if (ctx == null) return null;

        // This is the app-specific folder, with no trailing separator. A null ctx gives null. While
        // external storage is unavailable the folder is in the app's internal files.
        File extDir = ctx.getExternalFilesDir("sylevo");
        String dir = (extDir != null ? extDir : new File(ctx.getFilesDir(), "sylevo")).getAbsolutePath();
        Logger.i(TAG, "getExtDir: userExtDir= " + dir);
        return dir;
    }

    /**
     * 根据权限状况获取存储根目录
     */
    public static String getOutDir(Context ctx, String filePath, boolean packageNameTag) {
        // From Android 11 only all-files access opens the shared root, and from Android 6 both
        // storage permissions are needed; older versions always use it. Without access the
        // app-specific folder from getExtDir is returned, which has no trailing separator, while
        // the getESDirPackageName path ends in one whenever filePath or packageNameTag adds it.
        if (isSdkVersion(Build.VERSION_CODES.R)) {
            if (!Environment.isExternalStorageManager())
                return getExtDir(ctx);

            return getESDirPackageName(ctx, filePath, packageNameTag);
        } else if (isSdkVersion(Build.VERSION_CODES.M)) {
            if (!isRead(ctx) || !isWrite(ctx))
                return getExtDir(ctx);

            return getESDirPackageName(ctx, filePath, packageNameTag);
        } else {
            return getESDirPackageName(ctx, filePath, packageNameTag);
        }
    }

    /**
     * 公有存储是否可用
     */
    public static boolean isESMediaMounted(Context ctx) {
        // False from Android 11 whatever the storage state; from Android 6 true only when storage
        // is mounted; true below that without checking.
        if (isSdkVersion(Build.VERSION_CODES.R)) {
            return false;
        } else if (isSdkVersion(Build.VERSION_CODES.M)) {
            final String state = Environment.getExternalStorageState();
            return state.equals(Environment.MEDIA_MOUNTED);
        } else {
            return true;
        }
    }

    private static boolean hasReadPermission(Context ctx) {
        return ActivityCompat.checkSelfPermission(ctx,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有读权限
     */
    public static boolean isRead(Context ctx) {
        // The Android 10 branch and the Android 6 branch make the same check.
        if (isSdkVersion(Build.VERSION_CODES.R)) {
            return Environment.isExternalStorageManager();
        } else if (isAtLeastQ()) {
            return hasReadPermission(ctx);
        } else if (isSdkVersion(Build.VERSION_CODES.M)) {
            return hasReadPermission(ctx);
        } else {
            return true;
        }
    }

    /**
     * Both must hold; from Android 11 each is the same all-files access check, so the two agree.
     */
    public static boolean isReadAndWrite(Context ctx){
        return isRead(ctx) && isWrite(ctx);
    }

    /**
     * True when the device API level is at least ver.
     */
    public static boolean isSdkVersion(int ver) {
        return Build.VERSION.SDK_INT >= ver;
    }

    private static boolean hasWritePermission(Context ctx) {
        return ActivityCompat.checkSelfPermission(ctx,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same tiers as isRead, using the write permission below Android 11.
     */
    public static boolean isWrite(Context ctx) {
        if (isSdkVersion(Build.VERSION_CODES.R)) {
            return Environment.isExternalStorageManager();
        } else if (isAtLeastQ()) {
            return hasWritePermission(ctx);
        } else if (isSdkVersion(Build.VERSION_CODES.M)) {
            return hasWritePermission(ctx);
        } else {
            return true;
        }
    }

    private static boolean isAtLeastQ() {
        return isSdkVersion(Build.VERSION_CODES.Q);
    }
}
