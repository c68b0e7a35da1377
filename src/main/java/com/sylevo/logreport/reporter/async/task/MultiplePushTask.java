/*
 * Uploads stored events in batches of at most uploadNumbers. It fills a batch first with rows
 * queried with the argument "1", tops it up with rows queried with "0", and posts them as one JSON
 * list. On success it deletes the sent rows by id and lowers the shared pending counter. On
 * failure it reschedules itself after internalTime, and after a full batch it asks for another
 * push at once.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.logreport.reporter.ReportActionParams.Key;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.async.ThreadWorker;
import com.sylevo.logreport.reporter.db.DbFactory;
import com.sylevo.logreport.reporter.db.IDB;
import com.sylevo.logreport.reporter.pojo.Report;
import com.sylevo.logreport.reporter.util.ReportUtil;
import com.sylevo.sdk.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends up to uploadNumbers stored events in one request and deletes what was sent.
 */
public class MultiplePushTask implements Runnable {
    private final AtomicInteger overLoadNumber;

    public MultiplePushTask(AtomicInteger overLoadNumber) {
        this.overLoadNumber = overLoadNumber;
    }

    /** One push at a time (the pool runs several): a push never sends rows another push is sending. */
    @Override
    public void run() {
        synchronized (MultiplePushTask.class) {
            push();
        }
    }

    private void push() {
        TaskMaker maker = TaskMaker.getInstance();
        ReportAssemble ra = maker.getReportAssemble();
        IDB<Report> dao = DbFactory.getInstance().getDao(maker.getApplication(), Report.class);
        int max = ra.getUploadNumbers();
        // Query arguments are a flag and a limit, and the second query asks only for the room
        // left; example: max 20 and 15 rows from the first query leave 5 for the second.
        ArrayList<Report> rows = dao.query(new String[]{"1", max + ""});
        if (rows.size() < max) rows.addAll(dao.query(new String[]{"0", (max - rows.size()) + ""}));
        if (rows.isEmpty()) {
            // With nothing stored, the counter is reset so stale counts cannot trigger extra
            // immediate pushes.
            overLoadNumber.set(0);
            return;
        }
        HashMap<String, String> params = ReportUtil.gameParams();
        params.put(Key.DATA, JsonUtils.toJson(rows));
        JSONObject answer = ReportUtil.answer(ReportUtil.request(ra.getUrlConfig().getTraceUrl(), params));
        if (answer == null || answer.optInt("ret") != 1) {
            // The rows stay in the database, so the retry resends them.
            maker.getThreadWork().deliverMessageDelay(ThreadWorker.MsgType.MSG_PUSH, null, ra.getInternalTime());
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Report row : rows) {
            // Ids are parsed as int before joining, so the delete clause holds only digits and
            // commas; a non-numeric id throws before anything is deleted.
            ids.append(ids.length() == 0 ? "" : ",").append(Integer.parseInt(row.getId()));
        }
        dao.delete("id in (" + ids + ")");
        // Clamped at zero: a counter of 3 minus 5 sent rows gives 0, not -2.
        overLoadNumber.updateAndGet(n -> Math.max(0, n - rows.size()));
        // A full batch may leave more behind: send the next one.
        if (rows.size() == max) maker.getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_PUSH, null);
    }
}
