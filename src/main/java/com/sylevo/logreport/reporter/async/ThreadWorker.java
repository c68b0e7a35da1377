/*
 * Runs one background thread whose looper orders all report requests and hands the network work to
 * tasks on NosExecutor, so the looper itself never blocks. Callers post request codes through
 * deliverMessage or deliverMessageDelay, and handleMessage dispatches them by code. The heartbeat,
 * customer-and-message, just-online and keepalive codes re-post themselves, forming repeating
 * loops that the offline codes or a failed check end. The handler exists only after
 * onLooperPrepared, so start() must run before any message is delivered. The heartbeat fields
 * heartToken and onLineTime are read and written only on this looper thread.
 */
package com.sylevo.logreport.reporter.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.sylevo.logreport.reporter.ReportActionParams;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.async.task.AppsInfoTask;
import com.sylevo.logreport.reporter.async.task.CustomerAndMsgTask;
import com.sylevo.logreport.reporter.async.task.IntervalTask;
import com.sylevo.logreport.reporter.async.task.JustOnLineTask;
import com.sylevo.logreport.reporter.async.task.MultiplePushTask;
import com.sylevo.logreport.reporter.async.task.OnLineTask;
import com.sylevo.logreport.reporter.async.task.SinglePushTask;
import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.logreport.reporter.util.ReportUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * As a HandlerThread with its own Handler.Callback, every message posted through handler is
 * handled here, one at a time, in queue order.
 */
public class ThreadWorker extends HandlerThread implements Handler.Callback {

    @IntDef({MsgType.MSG_RIGHT_NOW, MsgType.MSG_INTERVAL, MsgType.MSG_INTERVAL_CACHE,MsgType.MSG_PUSH
            , MsgType.MSG_ONLINE,MsgType.MSG_OFFLINE, MsgType.MSG_KEEPALIVE, MsgType.MSG_CUSTOMERANDMSG
            ,MsgType.MSG_CUSTOMERANDMSG_OFFLINE,MsgType.MSG_APPINFO_INTERVAL,MsgType.MSG_JUST_ONLINE})
    @Retention(RetentionPolicy.CLASS)
    public @interface MsgType {
        /**
         * 实时
         * handle action right now, the msg object is report data
         */
        public static final int MSG_RIGHT_NOW = 0x100;

        /**
         * 间隔
         * handle action periodically, the msg object is report data
         */
        public static final int MSG_INTERVAL = 0x101;

        /**
         * 间隔失败重试
         */
        public static final int MSG_INTERVAL_CACHE = 0x102;

        /**
         * 多条上报
         */
        public static final int MSG_PUSH = 0x103;

        /**
         * Heartbeat
         */
        public static final int MSG_ONLINE = 0x104;

        /**
         * 心跳停止
         */
        public static final int MSG_OFFLINE = 0x105;

        /**
         * 保活消息
         */
        public static final int MSG_KEEPALIVE = 0x106;

        /**
         * 推送私信间隔上报
         */
        public static final int MSG_CUSTOMERANDMSG = 0x107;

        /**
         * 推送私信停止
         */
        public static final int MSG_CUSTOMERANDMSG_OFFLINE = 0x108;

        /*
         * 上报应用列表间隔
         */
        public static final int MSG_APPINFO_INTERVAL = 0x109;

        /*
         * 单独心跳间隔上报
         */
        public static final int MSG_JUST_ONLINE = 0x10A;
    }

    /**
     * Null until onLooperPrepared runs on the started thread, so deliverMessage called before
     * start() would fail on it.
     */
    Handler handler;
    //    handle the overload number;
    private AtomicInteger overLoadNumber = new AtomicInteger(0);
    private ReportAssemble reportParams;
    /**
     * Volatile so that a value set through enable() on another thread is seen by handleMessage on
     * the looper thread.
     */
    private volatile boolean enable = true;
    /**
     * Computed on the first heartbeat of a session and reused by every later beat until
     * MSG_OFFLINE clears it.
     */
    private String heartToken;
    /**
     * Set only as a side effect of getHeartToken, so it holds the same start time that went into
     * the token and is sent as sTime.
     */
    private String onLineTime;

    public ThreadWorker(ReportAssemble reportParams) {
        super("ThreadWorker");
        this.reportParams = reportParams;
    }

    /**
     * Called on the new thread once its looper exists; binding the Handler to that looper makes
     * all later handleMessage calls run here, and the keepalive loop starts 10 seconds later.
     */
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new Handler(getLooper(), this);
        handler.sendEmptyMessageDelayed(MsgType.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(10));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MsgType.MSG_RIGHT_NOW: /*立即上传*/
                if (msg.obj != null) {
                    // The cast is unchecked; deliverMessage only ever sets a HashMap or null as
                    // obj, and a null obj drops the request.
                    Map<String, String> reportData = (Map<String, String>) msg.obj;
                    NosExecutor.getNOSExecutor().execute(
                        new SinglePushTask(reportData, overLoadNumber));
                }
                break;
            case MsgType.MSG_INTERVAL: /*间隔上传*/
                if (msg.obj != null) {
                    Map<String, String> dataMsg = (Map<String, String>) msg.obj;
                    NosExecutor.getNOSExecutor().execute(
                        new IntervalTask(dataMsg, overLoadNumber));
                }
                break;
            case MsgType.MSG_PUSH: /*多条上报*/
                // Takes no data from obj; because deliverMessage removes any queued MSG_PUSH
                // first, a burst of push requests posted before the looper gets to them runs one
                // MultiplePushTask.
                NosExecutor.getNOSExecutor().execute(new MultiplePushTask(overLoadNumber));
                break;
            case MsgType.MSG_ONLINE: /*心跳*/
                // Returning here without re-posting ends the heartbeat loop until someone delivers
                // MSG_ONLINE again.
                if (!reportParams.useHeart()) {
                    LoggerReport.e("MSG_ONLINE : heartbreak is disable");
                    break;
                }
                if (Reporter.getGameParam() == null) {
                    LoggerReport.e("MSG_ONLINE : GameParams are null");
                    break;
                }
                HashMap<String, String> gameParams = Reporter.getGameParam().getGameParams();
                if (gameParams  != null){
                    LoggerReport.d("MSG_ONLINE :" + ReportActionParams.Value.getCurrentTime());
                    HashMap<String, String> heartMap;
                    // A beat started without data works on a copy of the shared game params, taken
                    // while holding the Reporter.class monitor, so the puts below leave the shared
                    // map unchanged; a map passed in by the caller is changed in place.
                    if(msg.obj == null){
                        synchronized (Reporter.class) {
                            heartMap = (HashMap<String, String>) gameParams.clone();
                        }
                    }else{
                        heartMap = (HashMap<String, String>)msg.obj;
                    }
                    if(this.heartToken == null){
                        heartToken = getHeartToken(heartMap);
                    }
                    heartMap.put("hToken",heartToken);
                    heartMap.put("sTime", onLineTime);
                    // The session time is both reported and used as the delay to the next beat: a
                    // value of 60000 sends hSec "60000" and re-posts MSG_ONLINE after 60 seconds.
                    long sessionTime = reportParams.getSessionTime();
                    heartMap.put("hSec", sessionTime + "");
                    // While the beat is disabled the chain keeps its time but sends nothing, so
                    // enable(true) resumes it.
                    if (enable) {
                        NosExecutor.getNOSExecutor().execute(new OnLineTask(heartMap));
                    }
                    // The next beat carries no obj, so every later beat makes a fresh copy of the
                    // game params.
                    Message message = Message.obtain();
                    message.what = MsgType.MSG_ONLINE;
                    LoggerReport.e("reportParams.getSessionTime() is "+sessionTime);
                    /* schedule the next heartbeat */
                    handler.sendMessageDelayed(message, sessionTime);
                }else{
                    LoggerReport.e("MSG_ONLINE : GameParams are null");
                }
                break;
            case MsgType.MSG_OFFLINE: /*心跳停止*/
                // Clearing the token makes the next MSG_ONLINE compute a new token and start time;
                // removing the queued beats ends the loop, because nothing else re-posts it.
                this.heartToken = null;
                Reporter.setUserUniqueId(null,null);
                handler.removeMessages(MsgType.MSG_ONLINE);
                break;
            case MsgType.MSG_KEEPALIVE:
                // Re-posts itself every 30 seconds for the thread's whole life and does no other
                // work.
                handler.sendEmptyMessageDelayed(MsgType.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(30));
                break;
            case MsgType.MSG_CUSTOMERANDMSG:
                // The loop runs while either customer or message reporting is on; when both are
                // off it stops without re-posting.
                if (!reportParams.isUseCustom() && !reportParams.isUseMsg()){
                    LoggerReport.e("MSG_ONLINE : customMsg heartbreak is disable");
                    break;
                }
                NosExecutor.getNOSExecutor().execute(new CustomerAndMsgTask());
                LoggerReport.e("reportParams.getCustomerAndMsgCenterTime() is "+reportParams.getCustomerAndMsgCenterTime());
                // This loop reposts itself. deliverMessage removes any queued MSG_CUSTOMERANDMSG
                // first, as it does MSG_ONLINE and MSG_JUST_ONLINE.
                handler.sendEmptyMessageDelayed(MsgType.MSG_CUSTOMERANDMSG, reportParams.getCustomerAndMsgCenterTime());
                break;
            case MsgType.MSG_CUSTOMERANDMSG_OFFLINE:
                handler.removeMessages(MsgType.MSG_CUSTOMERANDMSG);
                break;
            case MsgType.MSG_APPINFO_INTERVAL:
                // One-shot: no follow-up is scheduled, so each report needs its own message.
                NosExecutor.getNOSExecutor().execute(new AppsInfoTask());
                break;
            case MsgType.MSG_JUST_ONLINE:
                justOnLineTask();
                break;
            default:

                break;
        }
        return true;
    }

    /*单独心跳上报，并按间隔安排下一次*/
    private void justOnLineTask(){
        // When the flag is off, nothing is re-posted and the just-online loop ends.
        if (reportParams.isJustUseHeart()) {
            NosExecutor.getNOSExecutor().execute(new JustOnLineTask());
            Message message = Message.obtain();
            message.what = MsgType.MSG_JUST_ONLINE;
            handler.sendMessageDelayed(message, reportParams.getJustOnLineTime());
        }
    }

    /**
     * sent the msg to handler , the msg object is  hashmap for report data.
     * @param what
     * @param params
     */
    public void deliverMessage(@MsgType int what, HashMap<String, String> params) {
        // Requests are dropped, and only logged, until TaskMaker reports that it is initialized.
        if (!TaskMaker.getInstance().isInitEd()) {
            LoggerReport.i("it's not Initialized!");
            return;
        }
        if(what == MsgType.MSG_PUSH){
            handler.removeMessages(MsgType.MSG_PUSH);
        }

        // The looping messages likewise replace a queued one, so a new trigger does not start a
        // second loop beside it.
        if(what == MsgType.MSG_CUSTOMERANDMSG || what == MsgType.MSG_ONLINE || what == MsgType.MSG_JUST_ONLINE){
            handler.removeMessages(what);
        }
        // Obtaining with the handler sets the target, so sendToTarget queues it at once behind the
        // messages already waiting.
        Message nosMsg = Message.obtain(handler);
        nosMsg.what = what;
        nosMsg.obj = params;
        nosMsg.sendToTarget();
    }

    /**
     * sent the msg to handler depend the delay time, the msg object is  hashmap for report data.
     * @param what
     * @param params
     * @param delayTime
     */
    public void deliverMessageDelay(@MsgType int what, HashMap<String, String> params, long delayTime) {
        if (!TaskMaker.getInstance().isInitEd()) {
            LoggerReport.i("it's not Initialized!");
            return;
        }
        // Only MSG_PUSH is de-duplicated on this path; a delayed looping code is queued alongside
        // any copy that is already pending.
        if(what == MsgType.MSG_PUSH){
            handler.removeMessages(MsgType.MSG_PUSH);
        }
        Message nosMsg = Message.obtain();
        nosMsg.what = what;
        nosMsg.obj = params;
        // delayTime is in milliseconds, as sendMessageDelayed takes it.
        handler.sendMessageDelayed(nosMsg, delayTime);
    }

    private String getHeartToken(@NonNull HashMap<String, String> gameParams) {
        onLineTime = ReportActionParams.Value.getCurrentTime()+"";
        String uuid = gameParams.get("uuid");
        String oaid = gameParams.get("oaid");
        String gameUserId = gameParams.get("user_id");
        // The token is the MD5 of uuid, oaid, user_id and the start time joined as strings; a
        // missing key is joined as the text "null".
        return ReportUtil.getMD5String(uuid+oaid+gameUserId+onLineTime);
    }

    /**
     * Sets the enable flag: while it is false the heartbeat sends nothing.
     * @param enable
     */
    public void enable(boolean enable) {
        // Only the sending of beats stops; the MSG_ONLINE loop keeps re-posting, so setting true
        // again resumes beats on the same schedule.
        this.enable = enable;
    }
}
