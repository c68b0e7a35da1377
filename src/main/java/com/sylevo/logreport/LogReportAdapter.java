/*
 * Channels subclass it and override only the hooks they report, so LogReportUtils can call every
 * other hook without effect. LogReportUtils catches a hook that throws for that channel alone, so
 * the other channels still run.
 */
package com.sylevo.logreport;

import android.app.Activity;
import android.content.Context;

import com.sylevo.PayParams;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.model.LoginReturn;

import java.util.Map;

/**
 * Base of every log report channel; each hook does nothing unless a channel overrides it.
 */
public class LogReportAdapter {

    public void initLogReport(Context context) {
    }

    public void onCreateReport(Context context) {
    }

    public void onResumeReport(Activity activity) {
    }

    public void onPauseReport(Activity activity) {
    }

    public void onRegisterReport(Activity activity, String... extra) {
    }

    public void onRegisterErrorReport(int errorCode, String errMsg, String... extra) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onLogoutReport() {
    }

    public void onGetOrderReport(PayParams payParams) {
    }

    public void onPayReport(PayParams payParams, String payChannel, boolean isSuccess) {
    }

    public void onPayEmulatedReport(PayParams payParams, String payChannel, boolean isSuccess) {
    }

    public void submitExtendData(Activity activity, UserExtraData extraData) {
    }

    public void onEventReport(Object obj) {
    }

    /**
     * Receives the heartbeat settings map: Integer values for heart_time and the status keys, Long
     * values for customMsg_heart_time and appsInfo_time, and only for keys the answer held.
     */
    public void setDataObject(Object object) {
    }

    public void setData(Map<String, Object> hashMap) {
    }

    public void reSetUrl() {
    }

    /**
     * Called with LogReportUtils' observer before initLogReport, so a channel has it when it
     * starts.
     */
    public void setDataCallback(ILogReportObserver observer) {
    }

    public void onReportInterval(String actionType, Object... obj) {
    }

    public void onReportRightNow(String actionType, Object... obj) {
    }

    /**
     * Both ids are null for a channel that does not override them.
     */
    public String getAd_ID() {
        return null;
    }

    public String getMedia_app_id() {
        return null;
    }
}
