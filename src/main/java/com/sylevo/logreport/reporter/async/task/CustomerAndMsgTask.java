/*
 * Polls the server for custom messages after the last seen max_id and raises the in-memory and
 * on-disk max_id when the answer carries a larger one. It then passes the whole answer to the bus
 * observer as a custom-message wrapper. The session flag in ReporterConstant makes only the first
 * run of a process load max_id from the file cache; later runs use the value held by
 * ReportAssemble.
 */
package com.sylevo.logreport.reporter.async.task;

import com.sylevo.base.model.HeartCallbackWrapper;
import com.sylevo.logreport.reporter.ReportActionParams.Key;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.constant.ReporterConstant;
import com.sylevo.logreport.reporter.util.FileUtil;
import com.sylevo.logreport.reporter.util.ReportUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Polls the custom messages newer than the last max_id and hands them to the report observers.
 */
public class CustomerAndMsgTask implements Runnable {

    @Override
    public void run() {
        ReportAssemble ra = TaskMaker.getInstance().getReportAssemble();
        // The first poll of a session starts from the max_id kept on disk.
        if (ReporterConstant.isCurrentLifeFirstMax_id) {
            ReporterConstant.isCurrentLifeFirstMax_id = false;
            try {
                // A missing or non-numeric cached value restarts the cursor from 0.
                ra.setMax_id(Long.parseLong(FileUtil.getJsonFromCache(Key.MAX_ID)));
            } catch (NumberFormatException e) {
                ra.setMax_id(0);
            }
        }
        HashMap<String, String> params = ReportUtil.gameParams();
        params.put(Key.MAX_ID, ra.getMax_id() + "");
        JSONObject answer = ReportUtil.answer(ReportUtil.request(ra.getUrlConfig().getCustomerAndMsgUrl(), params));
        if (answer == null) return;
        JSONObject info = answer.optJSONObject("info");
        // The id comes from the info object when present, else from the top level; a missing key
        // yields 0, which never raises the stored value.
        long maxId = info != null ? info.optLong(Key.MAX_ID) : answer.optLong(Key.MAX_ID);
        // Only a larger id is kept, so an older or equal answer never moves the cursor back.
        if (maxId > ra.getMax_id()) {
            ra.setMax_id(maxId);
            FileUtil.addJsonToCache(maxId + "", Key.MAX_ID);
        }
        HeartCallbackWrapper wrapper = new HeartCallbackWrapper();
        wrapper.setData(answer.toString());
        wrapper.setThreadName(Thread.currentThread().getName());
        wrapper.setType(HeartCallbackWrapper.TYPE_CUSTOM_MSG);
        // The observer is told even when max_id did not change, with the name of the thread that
        // ran the poll.
        Reporter.getBusObserver().onDataArrived(wrapper);
    }
}
