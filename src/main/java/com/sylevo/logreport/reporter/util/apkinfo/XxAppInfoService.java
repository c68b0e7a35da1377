package com.sylevo.logreport.reporter.util.apkinfo;

import android.content.pm.IPackageStatsObserver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that collects installed apps without FLAG_SYSTEM. init must run before any query,
 * because getAppInfoSync reads context without a check.
 */
public class XxAppInfoService {
    private Context context;
    private PkgSizeCallback callback;
    private List<AppInfo> appInfos;
    private static XxAppInfoService mInstance;

    private XxAppInfoService() {
    }

    public static XxAppInfoService getInstance() {
        if (mInstance == null) {
            synchronized (XxAppInfoService.class) {
                if (mInstance == null) {
                    mInstance = new XxAppInfoService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each init starts a new result list and replaces the callback used by later queries.
     */
    public XxAppInfoService init(Context context, PkgSizeCallback callback) {
        this.context = context;
        this.callback = callback;
        appInfos = new ArrayList<AppInfo>();
        count = 0;
        return this;
    }

    /**
     * 异步获取安装app的信息
     * 调用该方法需要注意
     */
    public void getAppInfosAsync() {
        // The callback is then invoked off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAppInfoSync();
            }
        }).start();
    }

    /**
     * 同步获取安装app的信息
     */
    public void getAppInfoSync() {
        PackageManager pm = context.getPackageManager();
        //使用PackageManager取得已安装的应用
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        //不取系统应用
        List<PackageInfo> thirdApps = new ArrayList<PackageInfo>();

        for (int index = 0; index < packages.size(); index++) {
            PackageInfo packageInfo = packages.get(index);
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) == 0) {
                thirdApps.add(packageInfo);
                continue;
            }
        }
        for (int index = 0; index < thirdApps.size(); index++) {
            PackageInfo packageInfo = thirdApps.get(index);
            //app安装路径
            String sourceDir = packageInfo.applicationInfo.sourceDir;
            // This is the size in KiB of the APK file only, e.g. 5,242,880 bytes gives 5120.
            // File.length() returns 0 if the file cannot be read.
            Long appSize = new File(sourceDir ).length() / 1024;
            String label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            String packageName =packageInfo.packageName;
            String versionName = packageInfo.versionName ;
            int versionCode = packageInfo.versionCode;
            long firstInstallTime = packageInfo.firstInstallTime;
            long lastUpdateTime = packageInfo.lastUpdateTime;

            AppInfo appInfo = new AppInfo();
            appInfo.setApp_name(label);
            // Install and update times are converted from milliseconds to whole seconds.
            appInfo.setFirst_install_time(firstInstallTime/1000);
            appInfo.setLast_update_time(lastUpdateTime/1000);
            appInfo.setPackage_name(packageName);
            appInfo.setVersion_code(versionCode);
            appInfo.setVersion_name(versionName);
            appInfo.setApp_size(appSize+"");

            // Below API 26 the app is added later by queryPackageSize, which also fires the
            // callback. From 26 on, the APK size is kept and the callback fires at the end of this
            // method.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                queryPackageSize(context, appInfo, thirdApps.size());
            }else {
                appInfos.add(appInfo);
            }
        }
        if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callback.onSuccess(appInfos);
        }
    }


    /**
     * Counts size results, failed ones too, so the callback fires once all appCount apps have
     * answered. init resets it.
     */
    private int count ;
    /**
     * 反射获取app占用内存大小
     * @param context
     * @param appInfo
     */
    public void queryPackageSize(final Context context, final AppInfo appInfo, int appCount) {
        if (appInfo != null) {
            PackageManager pm = context.getPackageManager();
            final Method getPackageSizeInfo;
            try {
                getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);

                        // getPackageSizeInfo is reached by reflection. Its result arrives later
                        // through the observer, not on this thread.
                        getPackageSizeInfo.invoke(pm, appInfo.getPackage_name(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        // Every result is counted and its app added, a failed one with its APK
                        // size. The count, the shared list and the completion check are under the
                        // AppInfo class lock; onSuccess fires only when count equals appCount.
                        synchronized (AppInfo.class) {
                            count++;
                            if (succeeded && pStats != null) {
                                // This replaces the APK size with cache, data and code sizes in
                                // KiB, e.g. 1,048,576 + 2,097,152 + 0 bytes gives 3072.
                                appInfo.setApp_size(""+(pStats.cacheSize+pStats.dataSize+pStats.codeSize)/1024);
                            }
                            appInfos.add(appInfo);
                            if (count == appCount && callback != null) {
                                callback.onSuccess(appInfos);
                            }
                        }
                    }
                });
            } catch (Exception es) {
                // Any reflective failure lands here; the app keeps its APK size and counts as
                // answered.
                Log.e("xinxin","NoSuchMethodException");
                es.printStackTrace();
                synchronized (AppInfo.class) {
                    count++;
                    appInfos.add(appInfo);
                    if (count == appCount && callback != null) {
                        callback.onSuccess(appInfos);
                    }
                }
            }
        }
    }
}
