/*
 * Sends one heartbeat carrying only the common game params and the current heart time. When the
 * server gives a 200 answer it calls onJustOnline on the bus observer; the answer body is not
 * passed on.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.logreport.reporter.ReportActionParams;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.util.ReportUtil;

import java.util.HashMap;

/**
 * Sends a bare heartbeat (no session token) and tells the observers.
 */
public class JustOnLineTask implements Runnable {

    @Override
    public void run() {
        HashMap<String, String> params = ReportUtil.gameParams();
        params.put(ReportActionParams.Key.HEART_TIME, ReportActionParams.Value.getCurrentTime() + "");
        // Any 200 answer counts, whatever its ret value.
        if (ReportUtil.answer(ReportUtil.request(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getHeartUrl(), params)) != null) {
            Reporter.getBusObserver().onJustOnline();
        }
    }
}
