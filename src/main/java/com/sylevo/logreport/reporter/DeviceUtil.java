/*
 * Static getters for device and app details, returned mostly as strings. Getters that need a
 * Context first check that TaskMaker is initialized, throw a RuntimeException if it is not, and
 * then pass its Application to ReportUtil. The others read Build fields or ReportUtil without that
 * check. getAppName instead takes a Context from the caller.
 */
package com.sylevo.logreport.reporter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sylevo.logreport.reporter.util.ReportUtil;

public class DeviceUtil {


    public static String getDeviceId() {
        // Called before initialization, this throws instead of passing a null Application to
        // ReportUtil.
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        return ReportUtil.getDeviceId(TaskMaker.getInstance().getApplication());
    }

    public static String getAndroidId() {
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        return ReportUtil.getAndroidId(TaskMaker.getInstance().getApplication());
    }

    public static String getUUID() {
        // Joins the two ids with a hyphen, so "abc" and "123" give "abc-123". Both halves carry
        // the initialization check.
        return getAndroidId() + "-" + getDeviceId();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        // A constant that does not depend on initialization or on the device.
        return "android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkType() {
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        // Appending "" turns whatever ReportUtil returns into a string. A null result would become
        // "null".
        return ReportUtil.getNetworkType(TaskMaker.getInstance().getApplication()) + "";
    }

    public static String getAppName(Context context) {
        // Returns "" when the package lookup fails. It uses only the Context passed in, so it also
        // works before TaskMaker is initialized.
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getAppVersionName() {
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        return ReportUtil.getAppVersionName(TaskMaker.getInstance().getApplication());
    }

    public static String getAppVersionCode() {
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        return "" + ReportUtil.getAppVersionCode(TaskMaker.getInstance().getApplication());
    }

    public static String getMemory() {
        // Needs no Context, unlike getRemainMemory below, which carries the initialization check.
        return ReportUtil.getRamTotalMemory();
    }

    public static String getRemainMemory() {
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        return ReportUtil.getRamAvailableMemory(TaskMaker.getInstance().getApplication());
    }

    public static String getCpuHardWare() {
        return ReportUtil.getCpuHardWare();
    }

    public static int getCpuCount() {
        return ReportUtil.getCpuCores();
    }

    public static String getCpuMaxFrequency() {
        return ReportUtil.getCpuMaxFrequency();
    }

    public static String getDiskSize() {
        return ReportUtil.getRomTotalMemory();
    }

    public static String getRemainDiskSize() {
        return ReportUtil.getRomAvailableMemory();
    }
    public static String getResolution(){
        // The screen resolution is read through the Application, so this getter also requires
        // initialization.
        if (!TaskMaker.getInstance().isInitEd()) {
            throw new RuntimeException("it's not Initialized");
        }
        return ReportUtil.getScreenResolution(TaskMaker.getInstance().getApplication());
    }
}
