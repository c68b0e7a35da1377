/*
 * Turns facade calls into typed messages for the ThreadWorker held by TaskMaker. Where a payload
 * is needed it copies the game-parameter map, so the worker gets a snapshot and later edits to the
 * shared map do not reach queued messages. Every method reaches the worker through TaskMaker, so
 * all of them need init() to have run first.
 */
package com.sylevo.logreport.reporter;

import com.sylevo.logreport.reporter.async.ThreadWorker;
import com.sylevo.logreport.reporter.constant.ReporterConstant;
import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.sdk.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * desc   :  任务消费
 */
public class TaskUser {

    private static TaskUser instance;

    public static TaskUser getInstance() {
        if (instance == null) {
            instance = new TaskUser();
        }
        return instance;
    }

    /**
     * Requires init(), since getThreadWork() is null before then. Like onLine, the keys are
     * written into a copy of the gameParam map, which is queued as 256, so one event's click_id,
     * click_time and additional_parameters reach neither another event nor a later report.
     */
    public void reportRightNow(IGameParam gameParam, String clickId, JSONObject additionalParameters) {
        if (gameParam != null) {
            HashMap<String, String> hashMap = gameParam.getGameParams() == null ? null : (HashMap<String, String>) gameParam.getGameParams().clone();
            if (hashMap != null) {
                Logger.i("reportRightNow: click_id= " + clickId);
                hashMap.put("click_id", clickId);
                hashMap.put("click_time", "" + ReportActionParams.Value.getCurrentTime()) ;
                if (additionalParameters != null) {
                    hashMap.put("additional_parameters", additionalParameters.toString());
                }
                TaskMaker.getInstance().getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_RIGHT_NOW, hashMap);
                return;
            }
        }
        // Reached when either the parameter object or its map is null; the event is then dropped
        // instead of queued.
        LoggerReport.e("reportInterval , IGameParam is null");
    }

    /**
     * Mirror of reportRightNow that queues MSG_INTERVAL instead of MSG_RIGHT_NOW and does not log
     * the click id.
     */
    public void reportInterval(IGameParam gameParam, String clickId, JSONObject additionalParameters) {
        if (gameParam != null) {
            HashMap<String, String> hashMap = gameParam.getGameParams() == null ? null : (HashMap<String, String>) gameParam.getGameParams().clone();
            if (hashMap != null) {
                hashMap.put("click_id", clickId);
                hashMap.put("click_time", "" + ReportActionParams.Value.getCurrentTime()) ;
                if (additionalParameters != null) {
                    hashMap.put("additional_parameters", additionalParameters.toString());
                }
                TaskMaker.getInstance().getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_INTERVAL, hashMap);
                return;
            }
        }
        LoggerReport.e("reportInterval , IGameParam is null");
    }


    /**
     * Sends a null payload; Reporter only calls this when justUseHeart is set.
     */
    public void justOnLine( ) {
        TaskMaker.getInstance().getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_JUST_ONLINE, null);
    }
    /**
     * Sends the copied parameters without any click keys; a null object or map is logged and
     * nothing is queued.
     */
    public void onLine(IGameParam params) {
        if (params != null) {
            HashMap<String, String> map = params.getGameParams();
            if (map != null) {
                TaskMaker.getInstance().getThreadWork().deliverMessage( ThreadWorker.MsgType.MSG_ONLINE , ( HashMap<String, String> ) (map.clone()) );
                return;
            }
        }
        LoggerReport.e( "GameParams are null" );
    }


    public void offLine() {
        TaskMaker.getInstance().getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_OFFLINE, null);
    }
    public void offCustomMsgLine() {
        // The static flag is set on the caller's thread before the message is queued.
        ReporterConstant.isCurrentLifeFirstMax_id = true;
        TaskMaker.getInstance().getThreadWork().deliverMessage(ThreadWorker.MsgType.MSG_CUSTOMERANDMSG_OFFLINE, null);
    }

    public void onAppInfo() {
        // Delivered after getAppsInfoAfterLoginTime() milliseconds, 200,000 with the default
        // builder; it also reads the assemble from TaskMaker, so it needs init().
        TaskMaker.getInstance().getThreadWork().deliverMessageDelay(ThreadWorker.MsgType.MSG_APPINFO_INTERVAL,null, TaskMaker.getInstance().getReportAssemble().getAppsInfoAfterLoginTime() );
    }

    public void enable( boolean enable ){
        TaskMaker.getInstance().getThreadWork().enable( enable );
    }

    /**
     * Queues MSG_INTERVAL like reportInterval, but with only the copied parameters and no
     * click_id, click_time or additional_parameters.
     */
    public void report_interval( IGameParam params) {
        if (params != null) {
            HashMap<String, String> map = params.getGameParams();
            if (map != null) {
                TaskMaker.getInstance().getThreadWork().deliverMessage( ThreadWorker.MsgType.MSG_INTERVAL , ( HashMap<String, String> ) (map.clone()) );
                return;
            }
        }
        LoggerReport.e( "GameParams are null" );
    }
    /**
     * Follows the same copy-and-queue steps as onLine, under MSG_CUSTOMERANDMSG.
     */
    public void customMsg( IGameParam params) {
        if (params != null) {
            HashMap<String, String> map = params.getGameParams();
            if (map != null) {
                TaskMaker.getInstance().getThreadWork().deliverMessage( ThreadWorker.MsgType.MSG_CUSTOMERANDMSG , ( HashMap<String, String> )(map.clone()) );
                return;
            }
        }
        LoggerReport.e( "GameParams are null" );
    }
}
