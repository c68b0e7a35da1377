/*
 * Collects device and app facts for report params, checks durations and manifest permissions, and
 * wraps the network call every task uses. request signs and encodes the params and calls
 * HttpServer. answer turns the raw reply into JSON only for an HTTP 200, and gameParams copies the
 * shared game params for one request. Device getters catch every exception and fall back to an
 * empty string or a default, so a report never fails on a missing service or file.
 */
package com.sylevo.logreport.reporter.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.sylevo.logreport.reporter.ReportActionParams;
import com.sylevo.sdk.net.utilss.MD5;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.async.net.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Device facts, checks and the request helper of the report pipeline. Getters never throw.
 */
public class ReportUtil {

    /**
     * Alias of the INTERNET permission, one of the two checked when no permission is given.
     */
    public static final String INTERNET = Manifest.permission.INTERNET;

    /**
     * Converts a duration to milliseconds and rejects values that cannot fit an int millisecond
     * timeout. Example: 3 seconds gives 3000, while 500 microseconds rounds to 0 from a positive
     * duration and is rejected as too small. A negative duration is rejected before conversion.
     */
    public static long checkDuration(String name, long duration, TimeUnit unit) {
        if (duration < 0) throw new IllegalArgumentException(name + " < 0");
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
        if (millis == 0 && duration > 0) throw new IllegalArgumentException(name + " too small.");
        return millis;
    }

    /** True when the manifest asks for every given permission (INTERNET and network state when none given). */
    public static boolean isPermissionGroupRequested(Context context, String... permissions) {
        // Replacing the empty varargs array leaves the caller's array untouched.
        if (permissions.length == 0) {
            permissions = new String[]{INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        }
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A null requested list means the manifest asks for nothing, so the answer is false
            // rather than an exception.
            return requested != null && Arrays.asList(requested).containsAll(Arrays.asList(permissions));
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDeviceId(Context context) {
        try {
            // The telephony id is only read below API 29 and with READ_PHONE_STATE granted;
            // otherwise the result is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return id == null ? "" : id;
            }
        } catch (Exception e) {
            // no device id
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one not connected, reports none; any connected non-wifi type
            // reports mobile.
            if (info == null || !info.isConnected()) return "none";
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            // Only exceptions become an empty string; a versionName the manifest leaves unset is
            // returned as it is.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        return CommonUtils.getVersionCode(context);
    }

    /** First line of a system file that starts with prefix (or the first line when prefix is empty). */
    private static String readLine(String file, String prefix) {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Returns on the first match, and an empty prefix matches any line, so it yields
                // the first line; try-with-resources closes the reader on every path.
                if (line.startsWith(prefix)) return line;
            }
        } catch (Exception e) {
            // not readable here
        }
        return "";
    }

    public static String getRamTotalMemory() {
        // Keeps only the digits of the MemTotal line, e.g. "MemTotal: 3823456 kB" becomes 3823456;
        // empty when the file is unreadable.
        return readLine("/proc/meminfo", "MemTotal").replaceAll("\\D", "");
    }

    public static String getRamAvailableMemory(Context context) {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            // availMem is in bytes.
            return String.valueOf(info.availMem);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuHardWare() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        // Example: "Hardware : abc" yields abc; a file without a Hardware line falls back to
        // Build.HARDWARE.
        return line.contains(":") ? line.substring(line.indexOf(':') + 1).trim() : Build.HARDWARE;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuMaxFrequency() {
        // Empty when the frequency file of cpu0 cannot be read.
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "").trim();
    }

    public static String getRomTotalMemory() {
        try {
            // Total size of the data partition in bytes.
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRomAvailableMemory() {
        try {
            // Bytes of the data partition available to the app, as text.
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width and height in pixels joined by '*', e.g. 1080*2340, taken from the resources'
            // current display metrics.
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMD5String(String text) {
        return MD5.getMD5String(text);
    }

    /**
     * Sends params to url through HttpServer.get, which sends no body: the params travel in the
     * query string (null values as ""), with time and sign added. Returns the answer or null.
     */
    public static String request(String url, Map<String, String> params) {
        // Works on a copy, so the caller's map never gains time or sign.
        HashMap<String, String> all = new HashMap<>(params);
        long time = ReportActionParams.Value.getCurrentTime();
        all.put(ReportActionParams.Key.TIME, time + "");
        // The sign is the MD5 of app id, time and app key joined as text; a missing key
        // contributes the text null.
        all.put(ReportActionParams.Key.SIGN, getMD5String(all.get(ReportActionParams.Key.APP_ID) + time + all.get(ReportActionParams.Key.APP_KEY)));
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        try {
            for (Map.Entry<String, String> e : all.entrySet()) {
                // The first param is joined with '?' and later ones with '&'; a url that already
                // holds '?' gets '&' from the start.
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure returns null before anything is sent, and answer turns that null
            // into null as well.
            return null;
        }
        return HttpServer.get(sb.toString(), null, all);
    }

    /** The server's JSON when HttpServer got a 200 answer, else null. */
    public static JSONObject answer(String resp) {
        try {
            JSONObject json = new JSONObject(resp);
            // http_code is a field of the reply JSON; a missing field reads as 0 and yields null.
            return json.optInt("http_code") == HttpURLConnection.HTTP_OK ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A copy of the common game params without the fields of a single event. */
    public static HashMap<String, String> gameParams() {
        HashMap<String, String> map = new HashMap<>();
        // Reads the game params while holding the Reporter class lock; missing params leave the
        // map empty.
        synchronized (Reporter.class) {
            if (Reporter.getGameParam() != null && Reporter.getGameParam().getGameParams() != null) {
                map.putAll(Reporter.getGameParam().getGameParams());
            }
        }
        // Removing the event fields from the copy leaves the shared params untouched.
        map.remove(ReportActionParams.Key.CATEGORY);
        map.remove(ReportActionParams.Key.ACTION_TIME);
        map.remove(ReportActionParams.Key.EXT);
        return map;
    }
}
