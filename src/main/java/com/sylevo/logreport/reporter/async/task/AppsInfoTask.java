/*
 * Reports the installed-app list at most once per configured interval. It reads the last
 * successful send time from the file cache and skips the run when too little time has passed.
 * Otherwise it collects the app infos and posts them as JSON with the common game params. It
 * stores the send time only when the server answers ret 1.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.logreport.reporter.ReportActionParams.Key;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.util.FileUtil;
import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.logreport.reporter.util.ReportUtil;
import com.sylevo.logreport.reporter.util.apkinfo.XxAppInfoService;
import com.sylevo.sdk.utils.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the installed-app list, no more often than appsInfoInternalTime.
 */
public class AppsInfoTask implements Runnable {
    private static final String LAST_SENT = "apps_info_time";

    @Override
    public void run() {
        final ReportAssemble ra = TaskMaker.getInstance().getReportAssemble();
        long last;
        try {
            // A missing or non-numeric cached value makes parseLong throw, so it counts as never
            // sent and the list goes out.
            last = Long.parseLong(FileUtil.getJsonFromCache(LAST_SENT));
        } catch (NumberFormatException e) {
            last = 0;
        }
        final long now = System.currentTimeMillis();
        // Example: last 1000, now 5000 and interval 10000 give 4000 < 10000, so the run is
        // skipped.
        if (now - last < ra.getAppsInfoInternalTime()) {
            LoggerReport.i("app list sent recently, skipped");
            return;
        }
        XxAppInfoService.getInstance().init(TaskMaker.getInstance().getApplication(), appInfos -> {
            HashMap<String, String> params = ReportUtil.gameParams();
            params.put(Key.DATA, JsonUtils.toJson(appInfos));
            JSONObject answer = ReportUtil.answer(ReportUtil.request(ra.getUrlConfig().getScanAppsUrl(), params));
            // now is taken before the request, so the next interval counts from the start of this
            // run; a failed send leaves the old time and the list is tried again on the next run.
            if (answer != null && answer.optInt("ret") == 1) FileUtil.addJsonToCache(now + "", LAST_SENT);
        }).getAppInfoSync();
    }
}
