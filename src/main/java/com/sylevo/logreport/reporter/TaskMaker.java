/*
 * Lazily created singleton that holds the one ReportAssemble, the Application and the background
 * ThreadWorker once check() has run. Other classes reach the worker and the assemble through its
 * getters, which return null until then.
 */
package com.sylevo.logreport.reporter;

import android.app.Application;
import android.content.Context;

import com.sylevo.logreport.reporter.async.ThreadWorker;
import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.logreport.reporter.util.ReportUtil;

/**
 * desc   :  任务仓库
 */
public class TaskMaker {
    private ReportAssemble reportAssemble;
    static TaskMaker instance;

    boolean isInitEd;
    Application application;
    private ThreadWorker mWork;
    public interface InitCallback {
        void onSuccess();
    }

    public static TaskMaker getInstance() {
        if (instance == null) instance = new TaskMaker();
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isInitEd() {
        return isInitEd;
    }

    /**
     * Clearing the flag lets check() run again and replace the assemble and the worker.
     */
    public void setInitEd(boolean initEd) {
        isInitEd = initEd;
    }

    public ThreadWorker getThreadWork() {
        return mWork;
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }

    /**
     * The permission checks only log, and init goes on without the permissions. The assemble and
     * the flag are set before the worker starts, and the callback runs synchronously on the
     * caller's thread after start().
     */
    public void check(Context context, ReportAssemble reportAssemble, TaskMaker.InitCallback callback) {
        if (isInitEd) {
            LoggerReport.e("init twice!");
            return ;
        }
        if (context == null || reportAssemble == null) {
            LoggerReport.e(new RuntimeException("Params are null!"));
            return;
        }
        if (!ReportUtil.isPermissionGroupRequested(context, ReportUtil.INTERNET)) {
            LoggerReport.e( "internet permission group is required!" ) ;
        } else if (!ReportUtil.isPermissionGroupRequested(context)) {
            LoggerReport.e( "PermissionGroup is required!" ) ;
        }
        this.reportAssemble = reportAssemble;
        isInitEd = true;
        this.application = (Application) context.getApplicationContext();
        mWork = new ThreadWorker(reportAssemble);
        mWork.start();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
