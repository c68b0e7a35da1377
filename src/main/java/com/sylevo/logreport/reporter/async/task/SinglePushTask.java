/*
 * Sends one event right away. It builds a Report from the event map, strips the per-event fields
 * from the params, and puts the report as a one-element JSON list under the data key before
 * posting. Only when the answer is missing or not ret 1 is the report stored, the shared pending
 * counter raised and a batch push scheduled after internalTime.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.logreport.reporter.ReportActionParams.Key;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.async.ThreadWorker;
import com.sylevo.logreport.reporter.db.DbFactory;
import com.sylevo.logreport.reporter.db.IDB;
import com.sylevo.logreport.reporter.pojo.Report;
import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.logreport.reporter.util.ReportUtil;
import com.sylevo.sdk.utils.JsonUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one event at once; a failed event is kept in the report database for MultiplePushTask.
 */
public class SinglePushTask implements Runnable {
    private final HashMap<String, String> reportData;
    private final AtomicInteger overLoadNumber;

    public SinglePushTask(Map<String, String> reportData, AtomicInteger overLoadNumber) {
        // Copied so later changes to the caller's map do not reach the queued task.
        this.reportData = new HashMap<>(reportData);
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        Report report = new Report();
        report.setUser_id(reportData.get(Key.USER_ID));
        report.setClick_id(reportData.get(Key.CATEGORY));
        report.setClick_time(reportData.get(Key.ACTION_TIME));
        report.setAdditional_parameters(reportData.get(Key.EXT));
        report.setIs_right_now(true);

        // The common fields stay as request params, while category, action time and ext travel
        // only inside the data list.
        HashMap<String, String> params = new HashMap<>(reportData);
        params.remove(Key.CATEGORY);
        params.remove(Key.ACTION_TIME);
        params.remove(Key.EXT);
        params.put(Key.DATA, JsonUtils.toJson(Collections.singletonList(report)));
        TaskMaker maker = TaskMaker.getInstance();
        JSONObject answer = ReportUtil.answer(ReportUtil.request(maker.getReportAssemble().getUrlConfig().getTraceUrl(), params));
        if (answer != null && answer.optInt("ret") == 1) return;

        LoggerReport.e("event " + report.getClick_id() + " not sent, kept for retry");
        IDB<Report> dao = DbFactory.getInstance().getDao(maker.getApplication(), Report.class);
        dao.insert(report);
        // Counting the stored row moves IntervalTask closer to its overload threshold, since both
        // tasks share this counter.
        overLoadNumber.incrementAndGet();
        // Scheduling after internalTime instead of at once retries a failing send at the same pace
        // as a failed batch push.
        maker.getThreadWork().deliverMessageDelay(ThreadWorker.MsgType.MSG_PUSH, null, maker.getReportAssemble().getInternalTime());
    }
}
