/*
 * Fans out each public hook to the channel list and calls the matching LogReportAdapter method. A
 * failure is caught and logged per channel, so one failing channel does not silence the rest.
 * initLogReport fills the list; until then the hooks reach no channel. The inner observer parses
 * heartbeat answers into a settings map for every channel and hands the raw answer to FcmManager.
 */
package com.sylevo.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.PayParams;
import com.sylevo.UserExtraData;
import com.sylevo.base.model.HeartCallbackWrapper;
import com.sylevo.logreport.heartbeat.LogReportSDKSyleVo;
import com.sylevo.logreport.sdk.LogReportSdkJrtt;
import com.sylevo.sdk.FcmManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginReturn;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Passes the SDK's report hooks on to every log report channel (own heartbeat/events, media
 * attribution). Hooks that no channel reports are left empty.
 */
public class LogReportUtils {

    private static LogReportUtils instance;
    /**
     * Calls run in the order channels were added: LogReportSDKSyleVo before LogReportSdkJrtt.
     */
    private final List<LogReportAdapter> adapters = new ArrayList<>();

    public static synchronized LogReportUtils getDefault() {
        if (instance == null) instance = new LogReportUtils();
        return instance;
    }

    /** Acts on the heartbeat answer: server settings go to setData, a notice to FcmManager. */
    private final ILogReportObserver observer = new ILogReportObserver() {
        @Override
        public void onDataBack(Activity activity, HeartCallbackWrapper wrapper) {
            final String data = wrapper.getData();
            Logger.i("log report data back, type " + wrapper.getType() + ": " + data);
            // Custom-message answers and any other type are only logged.
            if (wrapper.getType() != HeartCallbackWrapper.TYPE_HEART) return;
            try {
                JSONObject info = new JSONObject(data).optJSONObject("info");
                if (info != null) {
                    final Map<String, Object> map = new HashMap<>();
                    // Only keys the answer holds go in. For example, info
                    // {"heart_time":30,"use_heart":"1"} yields {heart_time=30, use_heart=1}, since
                    // optInt also reads numeric strings.
                    for (String key : new String[]{"heart_time", "use_heart", "heart_message_status", "heart_custom_status"}) {
                        if (info.has(key)) map.put(key, info.optInt(key));
                    }
                    for (String key : new String[]{"customMsg_heart_time", "appsInfo_time"}) {
                        if (info.has(key)) map.put(key, info.optLong(key));
                    }
                    // Every channel gets the same map instance.
                    each(a -> a.setData(map));
                }
            } catch (Exception e) {
                Logger.e("heartbeat answer not read: " + e.getMessage());
            }
            // Outside the try, so FcmManager still gets the raw answer when parsing failed or info
            // was absent; runOnUiThread runs it at once on the UI thread or posts it there.
            activity.runOnUiThread(() -> FcmManager.getInstance().openFcmNotice(data));
        }

        @Override
        public void onJustOnline() {
        }
    };

    /**
     * Exceptions, not Errors, are caught for each channel; calls run in list order, and a failure
     * in one still lets the later ones run.
     */
    private void each(Consumer<LogReportAdapter> call) {
        for (LogReportAdapter adapter : adapters) {
            try {
                call.accept(adapter);
            } catch (Exception e) {
                Logger.e(adapter.getClass().getSimpleName() + " report failed: " + e);
            }
        }
    }

    public void initLogReport(Context context) {
        // The guard keeps the list at two channels: a second initLogReport call adds none, but it
        // still sets the observer and runs each channel's initLogReport again.
        if (adapters.isEmpty()) {
            adapters.add(new LogReportSDKSyleVo());
            adapters.add(new LogReportSdkJrtt());
        }
        // The observer goes in before init, so a channel that gets an answer during its init
        // already has somewhere to send it.
        each(a -> a.setDataCallback(observer));
        each(a -> a.initLogReport(context));
    }

    public void onCreateReport(Context context) {
        // The domains are final by now, so the report URLs are built again from them first.
        each(a -> a.reSetUrl());
        each(a -> a.onCreateReport(context));
    }

    public void onLoginReport(LoginReturn loginReturn) {
        each(a -> a.onLoginReport(loginReturn));
    }

    public void onRetainReport(Context context) {
    }

    /** Called on every login; only a login that follows a registration (register_way set) is a register report. */
    public void onRegisterSuccReport(Context context, String uname, String registerWay) {
        // Example: a registerWay of "" or null, or a context that is not an Activity, skips every
        // channel; otherwise uname and registerWay go on as the register extras.
        if (context instanceof Activity && !TextUtils.isEmpty(registerWay)) {
            each(a -> a.onRegisterReport((Activity) context, uname, registerWay));
        }
    }

    public void onLogoutReport() {
        each(a -> a.onLogoutReport());
    }

    public void onEventReport(Object obj) {
        each(a -> a.onEventReport(obj));
    }

    public void onExitResult() {
    }

    public void onReportRightNow(String actionType, Object... obj) {
        // obj is passed on as the same array, so channels see the caller's exact arguments rather
        // than a nested array.
        each(a -> a.onReportRightNow(actionType, obj));
    }

    public void onReportInterval(String actionType, Object... obj) {
        each(a -> a.onReportInterval(actionType, obj));
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroyReport(Activity activity) {
    }

    public void onPauseReport(Activity activity) {
        each(a -> a.onPauseReport(activity));
    }

    public void onRestartReport(Activity activity) {
    }

    public void onResumeReport(Activity activity) {
        each(a -> a.onResumeReport(activity));
    }

    public void onStopReport(Activity activity) {
    }

    public void onNewIntentReport(Intent intent) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void submitExtendData(Activity activity, UserExtraData extraData) {
        each(a -> a.submitExtendData(activity, extraData));
    }

    public void onPayReport(PayParams payParams, String payChannel, boolean isPaySuc) {
        each(a -> a.onPayReport(payParams, payChannel, isPaySuc));
    }

    public void doPayErrorReport(String msg, String err, String url) {
        // Only logged; no channel receives this.
        Logger.e("pay error report: " + msg + ", " + err + ", " + url);
    }
}
