/*
 * Static helpers the SDK calls for app, device and network facts, manifest metadata, files,
 * dialogs and small conversions. The agent and site ids follow one path. getAgentId or getSiteId
 * first returns a cached value if there is one. Otherwise it reads the packaged asset through
 * getPackageAgentId or getPackageSiteId, and, when EnvironmentUtils reports storage read and write
 * access, lets getOutId read an override file in the directory EnvironmentUtils.getOutDir picks,
 * creating that file with the packaged id when absent. Ids, device strings and the last click time
 * live in static fields shared by every caller for the life of the process. Many getters swallow
 * failures and return a fixed fallback instead of throwing.
 */
package com.sylevo.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.json.JsonSerializer;
import com.sylevo.sdk.net.utilss.reflection.ReflectionUtils;
import com.sylevo.sdk.net.utilss.reflection.TypeDiscoverInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CommonUtils {

    private static final String TAG = "CommonFunctionUtils";

    /**
     * Time of the last click that isFastDoubleClick let through, in epoch milliseconds; it starts
     * at 0, so the first call passes.
     */
    private static long mLastClickTime;
    /**
     * Cached device strings; while a field is empty, getImei or getDeviceParams looks the value up
     * again.
     */
    private static String imei = "";
    private static String uuid = "";

    /**
     * Asset names for the packaged agent and site ids; getOutId uses the same names for the
     * override files in the external directory.
     */
    private static final String agentFileName = "sylevoGameConfig.ini";
    private static final String siteFileName = "sylevoGamePlace.ini";

    /**
     * Packaged ids read from assets and kept trimmed.
     */
    private static String packageAgentId;
    private static String packageSiteId;

    /**
     * Final ids after any external override file; set only when storage read and write access was
     * granted.
     */
    private static String mOutAgentId;
    private static String mOutSiteId;

    private static boolean fileExists(File file) {
        return file.exists();
    }

    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Deletes dir and everything under it, depth first: each subdirectory is emptied by a
     * recursive call before its own delete, since a non-empty directory can't be removed. A path
     * that doesn't exist or is a plain file is left alone.
     */
    public static void deleteDir(String dir) {
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            if (file.listFiles().length == 0) {
                file.delete();
            } else {
                File[] subFile = file.listFiles();
                int len = file.listFiles().length;
                for (int i = 0; i < len; i++) {
                    if (subFile[i].isDirectory()) {
                        deleteDir(subFile[i].getAbsolutePath());
                    }
                    subFile[i].delete();
                }
                file.delete();
            }
        }
    }

    /**
     * Empties dir but keeps dir itself, deleting files directly and subdirectories through
     * deleteDir.
     */
    public static void deleteSubFile(String dir) {
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            File[] subFile = file.listFiles();
            for (File sf : subFile) {
                if (sf.isDirectory())
                    deleteDir(sf.getAbsolutePath());
                else
                    sf.delete();
            }
        }
    }

    /**
     * Brings the home screen forward first, then ends the whole process with System.exit, so code
     * after this call does not run.
     */
    public static void exitApp(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        System.exit(0);
    }

    /**
     * The Activity argument is not read; the result is the device API level.
     */
    public static int getAPIVersion(Activity ctx) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A cached result wins. Without storage read and write access the packaged id is returned and
     * mOutAgentId stays unset, so a later call made after access is granted still checks the
     * external file. Otherwise the file's content, with spaces removed by trimId, replaces the
     * packaged id.
     */
    public static String getAgentId(Context context) {
        if (!TextUtils.isEmpty(mOutAgentId)) {
            return mOutAgentId;
        }

        String agentId = getPackageAgentId(context);
        if (!EnvironmentUtils.isReadAndWrite(context)) {
            return agentId;
        }

        mOutAgentId = getOutId(context, agentId, agentFileName);
        mOutAgentId = trimId(mOutAgentId);
        return mOutAgentId;
    }

    /**
     * Null when the package can't be found.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable icon = null;
        PackageManager pM = context.getPackageManager();
        try {
            PackageInfo info = pM.getPackageInfo(context.getPackageName(), 0);
            icon = info.applicationInfo.loadIcon(context.getPackageManager());
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Empty string when the package can't be found.
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager pM = context.getPackageManager();
        try {
            PackageInfo info = pM.getPackageInfo(context.getPackageName(), 0);
            appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Null when packageName is not installed; the label is cast to String, not converted with
     * toString.
     */
    public static String getAppNameFromPackage(Context ctx, String packageName) {
        PackageManager pM = ctx.getPackageManager();
        String str = null;
        try {
            ApplicationInfo ai = pM.getApplicationInfo(packageName, 0);
            str = (String) pM.getApplicationLabel(ai);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getAppVersionName() {
        return getVersionName(TlSdk.getInstance().getApplication());
    }

    public static boolean getBooleanFromMetaData(Context ctx, String key) {
        return getBooleanFromMetaData(ctx, key, false);
    }

    /**
     * Returns the stored value, or defaultValue for a missing key, only when the manifest has a
     * metadata bundle; with no bundle or on any exception it returns false.
     */
    public static boolean getBooleanFromMetaData(Context ctx, String key, boolean defaultValue) {
        PackageManager pM = ctx.getPackageManager();
        try {
            ApplicationInfo info = pM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null) {
                return data.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            Log.i(TAG, "getBooleanFromMetaData:key= " + key);
        }
        return false;
    }

    /**
     * Reads the value as text first, so both a boolean and the string "true" or "false" in the
     * manifest work. An absent key gives an empty string and falls through to the typed lookup,
     * which yields defaultValue when a metadata bundle exists; any other text, such as "yes", also
     * gives defaultValue.
     */
    public static boolean getBooleanFromMetaData(String key, boolean defaultValue) {
        Context ctx = TlSdk.getInstance().application;
        String resultStr = getStringFromMetaData(ctx, key);
        if (TextUtils.equals("true", resultStr)) return true;
        if (TextUtils.equals("false", resultStr)) return false;
        if (TextUtils.isEmpty(resultStr)) {
            return getBooleanFromMetaData(ctx, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns the whole asset file as UTF-8 text, or "login,logout" when the asset can't be
     * opened.
     */
    public static String getControlType(Context ctx) {
        String type = "login,logout";
        AssetManager asset = ctx.getAssets();
        try {
            InputStream in = asset.open("sylevoCtrlType.ini");
            int len = in.available();
            byte[] data = new byte[len];
            in.read(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
        }
        return type;
    }

    /**
     * Builds "<ANDROID_ID>-<IMEI>" once and caches it in uuid. The IMEI part is read only below
     * Android 10 and only with READ_PHONE_STATE granted; otherwise it stays empty, giving "<id>-".
     * A null ctx falls back to the SDK's application.
     */
    public static String getDeviceParams(Context ctx) {
        if (!TextUtils.isEmpty(uuid)) return uuid;
        Logger.i("uuid is null, go get it");
        Context application;
        if (ctx == null) {
            application = TlSdk.getInstance().application;
        } else {
            application = ctx;
        }
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        uuid = android.provider.Settings.System.getString(application.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String telStr = "";
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                if (ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    telStr = tm.getDeviceId();
                }else {
                    Logger.i("attempt to get imei, but permission disallowed");
                }
            }else {
                Logger.i("it is above or equal android 10 , can't get imei");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("excepiton rised when getting imei");
        }
        // The dash is appended even when telStr is empty.
        uuid = uuid + "-" + telStr;
        return uuid;
    }


    public static long getIPAddress(Context ctx) {
        long ip = 0L;
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ip = wifiInfo.getIpAddress();
        if (ip == 0) ip = 1001L;
        return ip;
    }

    /**
     * Caches the result in imei. The TelephonyManager comes from BaseInfo.gContext or the SDK
     * application, while the permission check uses ctx. A literal "null" string is turned into
     * empty, so the next call looks the IMEI up again.
     */
    public static String getImei(Context ctx) {
        if (!TextUtils.isEmpty(imei)) return imei;
        Context con = BaseInfo.gContext;
        if (con == null) con = TlSdk.getInstance().application;
        TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();
            } else {
                Logger.i("imei can't get because permission isn't allowed");
            }
        } catch (Exception e) {
            Logger.i("excepiton rised when getting imei");
            e.printStackTrace();
        }
        if ("null".equals(imei)) imei = "";
        return imei;
    }

    /**
     * Returns the stored int, or defaultValue when the key is absent; -1 when the manifest has no
     * metadata bundle; and 0 if the lookup throws.
     */
    public static int getIntFromMetaData(Context ctx, String key, int defaultValue) {
        PackageManager pM = ctx.getPackageManager();
        ApplicationInfo info;
        int value = 0;
        try {
            info = pM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null) {
                value = data.getInt(key, defaultValue);
            } else {
                value = -1;
            }
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * Same result rules as getIntFromMetaData with a default of 0: 0 for an absent key or an
     * exception, and -1 with no metadata bundle.
     */
    public static long getLongFromMetaData(Context ctx, String key) {
        PackageManager pM = ctx.getPackageManager();
        ApplicationInfo info;
        long code = 0L;
        try {
            info = pM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null) {
                code = data.getLong(key, 0L);
            } else {
                code = -1;
            }
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Raw metadata value; null when the key is absent, when there is no bundle, or on failure.
     */
    public static Object getObjectFromMetaData(Context ctx, String key) {
        PackageManager pM = ctx.getPackageManager();
        ApplicationInfo info;
        Object retObj = null;
        try {
            info = pM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null) {
                retObj = data.get(key);
            }
        } catch (Exception e) {
        }
        return retObj;
    }

    /**
     * Returns the content of fileName inside the directory from getOutDir, or defaultId if the
     * file can't be read. When the file is absent it is first created holding defaultId, so later
     * calls read that value back. dir and fileName are joined without adding a separator.
     */
    private static String getOutId(Context ctx, String defaultId, String fileName) {
        // 获取sd卡,NAND的路径
        final String dir = EnvironmentUtils.getOutDir(ctx, "sylevo", true);

        String filePath = dir + fileName;
        Logger.i(TAG, "getOutId:filePath= " + filePath);
        File file = new File(filePath);
        if (fileExists(file)) {
            try {
                return readFileContent(file);
            } catch (IOException e) {
                Logger.i("读取文件异常 : " + e.getMessage());
            }
        } else {
            handleFileCreation(file, defaultId);
        }

        Logger.i(TAG, "getOutId : " + defaultId);
        return defaultId;
    }

    /**
     * Read once per process. readAssetId's fallback of "100000" is cached like a real id, while an
     * empty result is not cached and is read again on the next call.
     */
    public static String getPackageAgentId(Context context) {
        if (!TextUtils.isEmpty(packageAgentId)) {
            return packageAgentId;
        }

        packageAgentId = readAssetId(context, agentFileName).trim();

        return packageAgentId;
    }

    /**
     * Same caching as getPackageAgentId, for the site id asset.
     */
    public static String getPackageSiteId(Context context) {
        if (!TextUtils.isEmpty(packageSiteId)) {
            return packageSiteId;
        }

        packageSiteId = readAssetId(context, siteFileName).trim();
        return packageSiteId;
    }

    /**
     * Returns height first, for example "2400*1080" on a 1080 by 2400 portrait screen, or
     * "Unknown" on failure.
     */
    public static String getPhoneDisplay(Context ctx) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            return String.valueOf(height) + "*" + String.valueOf(width);
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Builds a form query with keys as given, values URL-encoded with charset, and pairs joined by
     * '&'. {"a":"1","b":"x y"} gives "a=1&b=x+y" in the map's iteration order. The trailing '&' is
     * removed afterwards; on an empty map that removal throws, the catch swallows it and the
     * result is "". A bad charset stops the build and returns the text built so far.
     */
    @SuppressWarnings("deprecation")
    public static String getRequestData(Map<String, String> params, String charset) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset)).append("&");
            }

            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public static String getSdkVersion() {
        return "3.1.0";
    }

    /**
     * The SDK version with its dots removed.
     */
    public static String getSdkVersionCode(){
        return "310";
    }

    /**
     * Same flow as getAgentId, for the site id and its override file.
     */
    public static String getSiteId(Context context) {
        if (!TextUtils.isEmpty(mOutSiteId)) {
            return mOutSiteId;
        }

        String siteId = getPackageSiteId(context);
        if (!EnvironmentUtils.isReadAndWrite(context)) {
            return siteId;
        }

        mOutSiteId = getOutId(context, siteId, siteFileName);
        mOutSiteId = trimId(mOutSiteId);
        return mOutSiteId;
    }

    /**
     * Any stored type is turned to text by string concatenation, so an int 5 becomes "5" and a
     * boolean becomes "true" or "false". A missing key, a missing bundle or a failure gives "".
     */
    public static String getStringFromMetaData(Context ctx, String key) {
        PackageManager pM = ctx.getPackageManager();
        ApplicationInfo info;
        String str = "";
        try {
            info = pM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && null != data.get(key)) {
                str = data.get(key) + "";
                str = TextUtils.isEmpty(str) ? "" : str;
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String getStringIPAddress(Context ctx) {
        long ip = getIPAddress(ctx);
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Looks a string resource up by name through RUtils; returns "" when no resource id is found
     * or the lookup fails.
     */
    public static String getStringByName(String name) {
        try {
            Application ctx = TlSdk.getInstance().application;
            int id = RUtils.getResId("string", name);
            if (id != 0) {
                return ctx.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 0 when the package can't be found.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager pM = ctx.getPackageManager();
        PackageInfo info;
        int vercode = 0;
        try {
            info = pM.getPackageInfo(ctx.getPackageName(), 0);
            vercode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return vercode;
    }

    /**
     * Version name with dots removed, so "1.2.3" becomes "123"; a fixed fallback string is
     * returned if the package can't be found.
     */
    public static String getVersionInt(Context context) {
        String version = "$Revision: df3d962eabe7 $";
        PackageManager pM = context.getPackageManager();
        PackageInfo info;
        try {
            info = pM.getPackageInfo(context.getPackageName(), 0);
            String appVersionName = info.versionName;
            version = appVersionName.replace(".", "");
        } catch (NameNotFoundException e) {
            Logger.e(TAG, "Can not find this application, really strange." + e.toString());
        }
        return version;
    }

    /**
     * Falls back to the same fixed string as getVersionInt.
     */
    public static String getVersionName(Context ctx) {
        PackageManager pM = ctx.getPackageManager();
        PackageInfo info;
        String version = "$Revision: df3d962eabe7 $";
        try {
            info = pM.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            Logger.e(TAG, "Can not find this application, really strange." + e.toString());
        }
        return version;
    }

    /**
     * Creates missing parent directories, then writes defaultId only if the file does not exist
     * yet, so an existing file is never overwritten. The bytes use the platform default charset.
     * Failures are logged and swallowed, so the caller can't tell whether the file was written.
     */
    public static void handleFileCreation(File file, String defaultId) {
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream fos;
                fos = new FileOutputStream(file);
                fos.write(defaultId.getBytes());
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            Logger.i("创建目录异常或创建文件异常或写文件异常 : " + e.getMessage());
        }
    }

    /**
     * Opens the system package installer view for f through a file Uri; FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it.
     */
    public static void install(File f, Context ctx) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        ctx.startActivity(it);
    }

    public static long ip2int(String ip) {
        String[] items = ip.split("\\.");
        return Long.valueOf(items[0]) << 24
                | Long.valueOf(items[1]) << 16
                | Long.valueOf(items[2]) << 8 | Long.valueOf(items[3]);
    }

    /**
     * Returns true when the package manager finds packageName.
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        if (ctx == null) return false;
        boolean installed = false;
        try {
            ctx.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns true when fewer than time milliseconds have passed since the last accepted call, and
     * only accepted calls move mLastClickTime. With time 500 and a call accepted at T, a call at
     * T+300 gives true, and a call at T+600 gives false and becomes the new mark. The mark is
     * shared by every caller.
     */
    public static boolean isFastDoubleClick(long time) {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastClickTime >= time) {
            mLastClickTime = curTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks a fixed package name using the SDK application context.
     */
    public static boolean isInstalledTencent() {
        return isAppInstalled(TlSdk.getInstance().application, "com.tencent.mm");
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    public static boolean isNetWorkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * Parses the JSON into a map, then lets ReflectionUtils build the typed object described by
     * discoverInfo; parse or build failures reach the caller.
     */
    public static Object jsonToObject(TypeDiscoverInfo discoverInfo,
                                      String json) throws Exception {
        JsonSerializer serialize = new JsonSerializer();
        Map<String, Object> map = serialize.deSerialize(json);
        return ReflectionUtils.buildStrongTypeObject(discoverInfo, map);
    }

    /**
     * Caches the download in the app cache directory under the URL's last path segment, so two
     * URLs ending in the same name share one cached file. A cached file is decoded directly;
     * otherwise the image is copied byte by byte and then decoded. Returns null for an empty url,
     * or when the download or the decoding fails.
     */
    public static Drawable loadImageFrom(Context context, String url) {
        Drawable d = null;

        if (TextUtils.isEmpty(url))
            return null;

        String fileName = "";
        if (url.length() != 0) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }

        File file = new File(context.getCacheDir(), fileName);
        if (file.exists() && file.isFile()) {
            d = Drawable.createFromPath(file.toString());
        } else {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                inputStream = new URL(url).openStream();
                int b;
                while ((b = inputStream.read()) != -1) {
                    fileOutputStream.write(b);
                }
                // Streams are closed before decoding so the file is complete on disk; the finally
                // block closes them again on the failure path.
                fileOutputStream.close();
                inputStream.close();
                d = Drawable.createFromPath(file.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // A part download is no cache: the next call loads it again.
                file.delete();
            } finally {
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }

    /**
     * Reads the whole asset as UTF-8, or returns "100000" when it can't be opened.
     */
    private static String readAssetId(Context context, String fileName) {
        AssetManager asset = context.getAssets();
        try {
            InputStream in = asset.open(fileName);
            int available = in.available();
            byte[] data = new byte[available];
            in.read(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            Logger.i(e.getMessage());
        }
        return "100000";
    }

    /**
     * Sizes the buffer from available() and fills it in a single read, then decodes it as UTF-8.
     */
    private static String readFileContent(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        int available = is.available();
        byte[] data = new byte[available];
        is.read(data);
        is.close();
        return new String(data, "UTF-8");
    }

    /**
     * True only in SIM_STATE_READY; every other state, listed or not, gives false.
     */
    public static boolean readSIMCard(Activity ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_READY:
                return true;
        }
        return false;
    }

    /**
     * Trims the id, then removes every remaining run of spaces, so "  10 01 " becomes "1001". Tabs
     * and other whitespace inside the id stay.
     */
    private static String trimId(String id) {
        id = id.trim();
        id = id.replaceAll(" +", "");
        return id;
    }

    /**
     * Instance method, unlike the rest of the class. Shows a non-cancelable alert whose single
     * button only dismisses it.
     */
    public void netDialog(Activity ctx, String title, String desc) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        b.setTitle(title);
        b.setMessage(desc);
        b.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        b.setCancelable(false);// 设置按钮是否可以按返回键取消,false则不可以取消
        b.create().show();
    }
}
