/*
 * Connects the SDK's lifecycle callbacks to Reporter. initLogReport configures and starts Reporter
 * with four endpoint URLs, and onCreateReport registers the game parameters, the OAID and a bus
 * observer once. Login turns online reporting on and logout turns it off. Data that arrives on the
 * bus is copied into a new HeartCallbackWrapper and handed to the ILogReportObserver set through
 * setDataCallback. setData applies server-sent switches and intervals to the ReportAssemble held
 * by TaskMaker.
 */
package com.sylevo.logreport.heartbeat;

import android.app.Activity;
import android.content.Context;

import com.sylevo.PayParams;
import com.sylevo.base.model.HeartCallbackWrapper;
import com.sylevo.logreport.ILogReportObserver;
import com.sylevo.logreport.LogReportAdapter;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.observer.IReportObserver;
import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.logreport.reporter.util.UrlConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogReportSDKSyleVo extends LogReportAdapter {

    @Override
    public void initLogReport(Context context) {
        LoggerReport.i("Reporter init begin");

        // Built the same way as in reSetUrl, so keep the two in step.
        ReportAssemble.Builder builder = new ReportAssemble.Builder().setDebug(true)
                .skipMemoryCache(true).setUrlConfig(UrlConfig.createUrlConfig(BaseService.getURL_EVENT_TRACE(), getHeartUrl(), getCustomerMsg(), BaseService.getScanAppsUrl()));
        // The callback only logs success, and no step in this method depends on it.
        Reporter.init(context, builder.build(), new TaskMaker.InitCallback() {
            @Override
            public void onSuccess() {
                LoggerReport.i("Reporter init success");
            }
        });
        LoggerReport.i("Reporter init end");
    }

    /**
     * Set on the first onCreateReport and never cleared in this class. Even if onCreateReport runs
     * again, the parameters, the OAID and the observer are registered only once per instance.
     */
    boolean isOnCreate;

    @Override
    public void onCreateReport(final Context context) {
        if (!isOnCreate) {
            isOnCreate = true;
            // GameParam builds its map on its first getGameParams call, not here, so its
            // DeviceUtil initialization checks run at that later point.
            Reporter.setGameParam(new GameParam());
            // BaseInfo.gOAId is read only at this moment, and this class never passes a later
            // change on.
            Reporter.setOaid(BaseInfo.gOAId);
            Reporter.addBusObserver(new IReportObserver() {
                @Override
                public void onDataArrived(HeartCallbackWrapper result) {
                    LoggerReport.i("onDataArrived result is " + result.getData());
                    // A fresh wrapper receives the data, thread name and type, so the receiver
                    // gets its own object and not the one from the bus.
                    HeartCallbackWrapper heartCallbackWrapper = new HeartCallbackWrapper();
                    heartCallbackWrapper.setData(result.getData());
                    heartCallbackWrapper.setThreadName(result.getThreadName());
                    heartCallbackWrapper.setType(result.getType());
                    // The context given to onCreateReport must be an Activity; LogReportUtils sets
                    // the data callback before init.
                    logReportObserver.onDataBack((Activity) context, heartCallbackWrapper);
                }

                @Override
                public void onJustOnline() {
                    // Forwarded directly. Like onDataBack, it dereferences logReportObserver,
                    // which stays null until setDataCallback has run.
                    logReportObserver.onJustOnline();
                }

            });
        }
    }


    /**
     * Empty in this adapter, as are the register, order, pay, register-error and setDataObject
     * hooks. These events send nothing to Reporter.
     */
    @Override
    public void onResumeReport(Activity activity) {

    }

    @Override
    public void onRegisterReport(Activity activity, String... extra) {

    }


    @Override
    public void onLoginReport(LoginReturn mLoginReturn) {
        LoggerReport.i("onLoginReport");
        // A second login without a logout in between only logs. The Exception is built just for
        // its toString text (class name plus message) and is never thrown, so the call returns
        // quietly.
        if (isLogin) {
            LoggerReport.i(new Exception("has already invoke onLoginReport,can't do it again").toString());
        }else {
            isLogin = true;

            // fcm is set only when the login info carries that object. Appending "" turns whatever
            // getLogin returns into text.
            if (mLoginReturn.getInfo().getYs_wz_0001() != null) {
                Reporter.setFcm(mLoginReturn.getInfo().getYs_wz_0001().getLogin()+"");
            }

            // On each login the order is: user identity, then justOnLine, then onLine, then
            // customMsgOnline.
            Reporter.setUserUniqueId(mLoginReturn.getInfo().getUid(), mLoginReturn.getInfo().getUname());
            Reporter.justOnLine();
            Reporter.onLine();
            Reporter.customMsgOnline();

            // Because the literal comes first, a null use_check_info skips onAppInfo instead of
            // throwing.
            if ("1".equals(BaseInfo.use_check_info))
                Reporter.onAppInfo();
        }
    }

    @Override
    public void onGetOrderReport(PayParams mPaymentParams) {
    }

    @Override
    public void onPayReport(PayParams payParams,String payChannel , boolean is_success) {

    }

    @Override
    public void onRegisterErrorReport(int errorCode, String errMsg, String... extra) {
    }

    @Override
    public void onLogoutReport() {
        // A logout without a prior login only logs, in the same way that onLoginReport handles a
        // repeated login.
        if (!isLogin) {
            LoggerReport.i(new Exception("has already invoke onLogoutReport,can't do it again").toString());
        }else {
            // Clearing the flag lets the next onLoginReport run its full sequence again.
            isLogin = false;
            Reporter.offLine();
            Reporter.offCustomMsgLine();
        }
    }

    /**
     * Starts false and is changed only by onLoginReport and onLogoutReport. setData reads it to
     * decide whether to start custom-message polling.
     */
    private boolean isLogin;

    @Override
    public void setDataObject(Object object) {

    }

    @Override
    public void setData(Map<String, Object> hashMap) {
        // A null map leaves every setting unchanged.
        if (hashMap == null)
            return;
        ReportAssemble ra = TaskMaker.getInstance().getReportAssemble();
        // Records whether custom or message polling was on before this map is applied. The final
        // check compares against it to catch a switch from off to on.
        boolean polling = ra.isUseCustom() || ra.isUseMsg();
        if (hashMap.get("heart_time") != null) {
            // The value must be a boxed Integer holding seconds, or the cast throws
            // ClassCastException. For example, 30 becomes a 30000 ms session time, and 0 is
            // ignored so the previous time is kept.
            int heart_time = (Integer) hashMap.get("heart_time");
            LoggerReport.i("heart_time is " + heart_time);
            if (heart_time != 0)
                TaskMaker.getInstance().getReportAssemble().setSessionTime(TimeUnit.SECONDS.toMillis(heart_time));
        }
        if (hashMap.get("use_heart") != null) {
            // Only 1 and 0 change the heart switch. Any other number leaves it as it was.
            int use_heart = (Integer) hashMap.get("use_heart");
            LoggerReport.i("use_heart is " + use_heart);
            if (use_heart == 1)
                TaskMaker.getInstance().getReportAssemble().setUseHeart(true);
            else if (use_heart == 0)
                TaskMaker.getInstance().getReportAssemble().setUseHeart(false);
        }
        if (hashMap.get("heart_message_status") != null) {
            int heart_message_status = (Integer) hashMap.get("heart_message_status");
            LoggerReport.i("heart_message_status is " + heart_message_status);
            // Unlike use_heart, any value other than 1 turns message polling off.
            if (heart_message_status == 1)
                TaskMaker.getInstance().getReportAssemble().setUseMsg(true);
            else
                TaskMaker.getInstance().getReportAssemble().setUseMsg(false);
        }
        if (hashMap.get("heart_custom_status") != null) {
            int heart_custom_status = (Integer) hashMap.get("heart_custom_status");
            LoggerReport.i("heart_custom_status is " + heart_custom_status);
            // Follows the same rule as heart_message_status: 1 turns it on and anything else turns
            // it off.
            if (heart_custom_status == 1)
                TaskMaker.getInstance().getReportAssemble().setUseCustom(true);
            else
                TaskMaker.getInstance().getReportAssemble().setUseCustom(false);
        }

        if (hashMap.get("customMsg_heart_time") != null) {
            // This key and appsInfo_time must arrive as Long, not Integer like the keys above, or
            // the cast throws. For example, 60 becomes 60000 ms, and 0 keeps the previous time.
            long customMsg_heart_time = (Long) hashMap.get("customMsg_heart_time");
            LoggerReport.i("customMsg_heart_time is " + customMsg_heart_time);
            if (customMsg_heart_time != 0)
                TaskMaker.getInstance().getReportAssemble().setCustomerAndMsgCenterTime(TimeUnit.SECONDS.toMillis(customMsg_heart_time));
        }

        if (hashMap.get("appsInfo_time") != null) {
            long appsInfo_time = (Long) hashMap.get("appsInfo_time");
            LoggerReport.i("appsInfo_time is " + appsInfo_time);
            // Only positive values are applied. They are passed without the
            // seconds-to-milliseconds conversion used for the two intervals above.
            if (appsInfo_time > 0)
                TaskMaker.getInstance().getReportAssemble().setAppsInfoInternalTime(appsInfo_time);
        }
        // The poll started at login ends at once while both switches are off; switched on, it starts now.
        if (isLogin && !polling && (ra.isUseCustom() || ra.isUseMsg()))
            Reporter.customMsgOnline();

    }

    @Override
    public void reSetUrl() {
        // Builds the four URLs afresh in the same argument order as initLogReport and hands them
        // to Reporter.
        Reporter.reSetUrl(UrlConfig.createUrlConfig(
                BaseService.getURL_EVENT_TRACE(), getHeartUrl(), getCustomerMsg(), BaseService.getScanAppsUrl()));
    }

    private String getCustomerMsg() {
        // The custom-data endpoint is the COMMON_DOMAIN_FACE value plus a fixed query path. It is
        // the third createUrlConfig argument.
        return BaseService.COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getCustomData";
    }

    private String getHeartUrl() {
        // The heartbeat endpoint is the COMMON_DOMAIN_BDLOGS value plus "/sdk/heart". It is the
        // second createUrlConfig argument.
        return BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart";
    }

    /**
     * Null until setDataCallback runs. Both bus-observer callbacks dereference it.
     */
    ILogReportObserver logReportObserver;

    @Override
    public void setDataCallback(ILogReportObserver observer) {
        this.logReportObserver = observer;
    }

    @Override
    public void onReportInterval(String actionType, Object... obj) {
        // The action type and the varargs array pass to Reporter unchanged, as does the call on
        // onReportRightNow below.
        Reporter.reportInterval(actionType,obj);
    }

    @Override
    public void onReportRightNow(String actionType, Object... obj) {
        Reporter.reportRightNow(actionType,obj);
    }
}
