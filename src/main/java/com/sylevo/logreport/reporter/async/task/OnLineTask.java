/*
 * Posts one heartbeat with the caller's params map, stamping the current heart time into that map
 * before each send. A 200 answer is forwarded to the bus observer as a heart-type wrapper carrying
 * the worker's thread name. A failed request is dropped silently.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.base.model.HeartCallbackWrapper;
import com.sylevo.logreport.reporter.ReportActionParams;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.util.ReportUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends one heartbeat and hands the server's answer to the report observers.
 */
public class OnLineTask implements Runnable {
    /**
     * Held by reference and written on every run, so the caller's map gains the heart time key.
     */
    private final HashMap<String, String> heartMap;

    public OnLineTask(HashMap<String, String> heartMap) {
        this.heartMap = heartMap;
    }

    @Override
    public void run() {
        heartMap.put(ReportActionParams.Key.HEART_TIME, ReportActionParams.Value.getCurrentTime() + "");
        JSONObject answer = ReportUtil.answer(ReportUtil.request(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getHeartUrl(), heartMap));
        if (answer == null) return;
        HeartCallbackWrapper wrapper = new HeartCallbackWrapper();
        wrapper.setData(answer.toString());
        wrapper.setThreadName(Thread.currentThread().getName());
        wrapper.setType(HeartCallbackWrapper.TYPE_HEART);
        Reporter.getBusObserver().onDataArrived(wrapper);
    }
}
