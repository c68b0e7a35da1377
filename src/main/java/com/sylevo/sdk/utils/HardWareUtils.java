/*
 * Static helpers that read device facts: build fields from Build, free storage through StatFs,
 * memory figures parsed from the kernel's meminfo text, root detection by running ls on su
 * binaries, whether this app's process is in the background, and whether Wi-Fi is connected. The
 * methods share no state, and each call queries the system again. getSDAvailableSize relies on
 * getExtendedMemoryPath to find a removable volume through reflection. getMemoryFree and
 * getMemoryTotal both go through getMemInfoType with a key from MemoryMsg. Most failures are
 * caught, printed, and turned into null, 0 or false instead of being thrown.
 */
package com.sylevo.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HardWareUtils {

    /**
     * Holds the keys that getMemInfoType matches against meminfo lines; the annotation type only
     * carries these two constants, and CLASS retention keeps it out of runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface MemoryMsg {
        String TOTAL_MEMORY = "MemTotal";
        String AVAILABLE_MEM = "MemAvailable";
    }

    public HardWareUtils() {
    }

    public static int getAndroidApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The result is the first entry of Build.SUPPORTED_ABIS, which is the device's preferred ABI,
     * for example "arm64-v8a" on a device that lists arm64-v8a, armeabi-v7a, armeabi.
     */
    public static String getCPU() {
        String supportAbiStr = "";
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String supportedAbi : supportedAbis) {
            sb.append(supportedAbi);
            sb.append(",");
        }
        supportAbiStr += supportedAbis[0];
        return supportAbiStr;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the path of the first storage volume that reports itself removable, calling
     * StorageManager.getVolumeList and StorageVolume.getPath/isRemovable by reflection; it returns
     * null when no volume is removable or any reflective step throws, and getSDAvailableSize
     * treats null as no card.
     */
    private static String getExtendedMemoryPath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            // getVolumeList returns an array of StorageVolume, so Array.getLength and Array.get
            // walk it without needing that type at compile time.
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Free internal space in KiB is available blocks times block size divided by 1024, so 250000
     * blocks of 4096 bytes give 1,024,000,000 bytes, which is 1,000,000 KiB.
     */
    public static long getInternalAvailableSpace(Context context) {
        String path = Environment.getDataDirectory().getPath();
        StatFs fs = new StatFs(path);
        long size = fs.getBlockSize();
        long total = fs.getBlockCount();
        long free = fs.getAvailableBlocks();
        return free * size / 1024;
    }

    /**
     * Returns the digits of the first meminfo line that contains type, as a string; a line such as
     * "MemTotal:  3809468 kB" yields "3809468" (the figure is in kB). It returns "" when no line
     * matches and null when the file cannot be opened or read.
     */
    public static String getMemInfoType(String type) {
        String memSize = "";

        try {
            FileReader fr = new FileReader("proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 4096);
            String line = "";
            char[] lineChars = null;
            while ((line = localBufferedReader.readLine()) != null) {
                // The match uses contains rather than startsWith, so the first line with type
                // anywhere in it wins, and break keeps that earliest match.
                if (line.contains(type)) {
                    lineChars = line.toCharArray();
                    break;
                }
            }

            localBufferedReader.close();
            if (lineChars != null) {
                StringBuffer buf = new StringBuffer();
                char[] charArray = lineChars;
                int length = lineChars.length;

                // keep only the digits of the matching line
                for (int i = 0; i < length; ++i) {
                    char c = charArray[i];
                    // 48 through 57 are ASCII '0' through '9', so the key name, colon, spaces and
                    // "kB" unit are all dropped.
                    if (c >= 48 && c <= 57) {
                        buf.append(c);
                    }
                }

                // Adding the parsed long to the empty memSize turns it back into a string, and
                // parsing first drops any leading zeros.
                return memSize + Long.parseLong(buf.toString());
            }

            return memSize;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMemoryFree(Context context) {
        return getMemInfoType(MemoryMsg.AVAILABLE_MEM);
    }

    public static String getMemoryTotal(Context context) {
        return getMemInfoType(MemoryMsg.TOTAL_MEMORY);
    }

    public static String getRom() {
        return Build.MANUFACTURER;
    }

    /**
     * Free space in KiB on the first removable volume, using the same block arithmetic as
     * getInternalAvailableSpace; it returns 0 when primary external storage is not mounted or no
     * removable volume path is found.
     */
    public static long getSDAvailableSize(Context context) {
        String state = Environment.getExternalStorageState();
        String path = getExtendedMemoryPath(context);
        if (state.equals(Environment.MEDIA_MOUNTED) && !TextUtils.isEmpty(path)) {
            StatFs fs = new StatFs(path);
            long size = fs.getBlockSize();
            long free = fs.getAvailableBlocks();
            return free * size / 1024;
        } else {
            return 0;
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * True only when this app's process is in the running list with IMPORTANCE_BACKGROUND;
     * foreground, visible or service importance, or a process absent from the list, all give
     * false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (!appProcess.processName.equals(context.getPackageName())) {
                continue;
            }
            // Returns at the first process whose name equals the package name exactly, so the
            // app's other processes with suffixed names such as "pkg:remote" are never consulted.
            return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        }
        return false;
    }

    // Checks the owner execute/setuid flag in the "ls -l" output of the file
    private static boolean isCanExecute(String filePath) {
        Process p = null;

        boolean result;
        try {
            // Runs ls -l on the path and reads only the first line of its standard output; in a
            // mode string such as "-rwsr-xr-x", index 3 is the owner execute slot.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            // Fewer than four characters means there is no mode column to inspect; for example,
            // stdout is empty when ls fails, so readLine returns null.
            if (str == null || str.length() < 4) {
                return false;
            }

            char flag = str.charAt(3);
            // 115 and 120 are ASCII 's' and 'x'; a '-' or any other character at that slot counts
            // as not executable.
            if (flag != 115 && flag != 120) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }

        return result;
    }

    /**
     * Reports root when an su binary exists in /system/bin, or failing that in /system/xbin, and
     * its owner execute or setuid flag is set; File.exists is checked first, so ls is only spawned
     * for files that are present.
     */
    public static boolean isRoot() {
        boolean rooted = false;
        File f = new File("/system/bin/su");
        if (f.exists() && isCanExecute("/system/bin/su")) {
            return true;
        } else {
            f = new File("/system/xbin/su");
            if (f.exists() && isCanExecute("/system/xbin/su")) {
                rooted = true;
            }

            return rooted;
        }
    }

    /**
     * Looks up the Wi-Fi network by type; a device without a Wi-Fi interface yields null, which
     * counts as not connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
