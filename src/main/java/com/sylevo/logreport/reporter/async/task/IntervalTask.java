/*
 * Stores one deferred event in the report database and then schedules a batch push. The push runs
 * at once when the shared pending counter reaches the overload threshold or memory caching is
 * skipped, and otherwise after the memory cache time. The counter is shared with MultiplePushTask,
 * which lowers it after each successful send.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.logreport.reporter.ReportActionParams.Key;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.async.ThreadWorker;
import com.sylevo.logreport.reporter.db.DbFactory;
import com.sylevo.logreport.reporter.db.IDB;
import com.sylevo.logreport.reporter.pojo.Report;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stores one event; MultiplePushTask sends the stored events in batches.
 */
public class IntervalTask implements Runnable {
    /**
     * Filled in the constructor from the event map, so run only needs the database; is_right_now
     * is false for these rows.
     */
    private final Report report = new Report();
    private final AtomicInteger overLoadNumber;

    public IntervalTask(Map<String, String> dataMsg, AtomicInteger overLoadNumber) {
        report.setUser_id(dataMsg.get(Key.USER_ID));
        report.setClick_id(dataMsg.get(Key.CATEGORY));
        report.setClick_time(dataMsg.get(Key.ACTION_TIME));
        report.setAdditional_parameters(dataMsg.get(Key.EXT));
        report.setIs_right_now(false);
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        TaskMaker maker = TaskMaker.getInstance();
        IDB<Report> dao = DbFactory.getInstance().getDao(maker.getApplication(), Report.class);
        // A negative insert result means the row was not stored, so nothing is counted or
        // scheduled.
        if (dao.insert(report) < 0) return;
        ReportAssemble ra = maker.getReportAssemble();
        // Push at once when enough events wait (or caching is off), else after the cache time.
        if (overLoadNumber.incrementAndGet() >= ra.getOverloadNumbers() || ra.skipMemoryCache()) {
            maker.getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_PUSH, null);
        } else {
            maker.getThreadWork().deliverMessageDelay(ThreadWorker.MsgType.MSG_PUSH, null, ra.getMemoryCacheTime());
        }
    }
}
