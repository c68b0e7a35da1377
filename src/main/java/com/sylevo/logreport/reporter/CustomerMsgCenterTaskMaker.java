/*
 * Keeps one process-wide instance that holds an Application, an initialization flag, a
 * ThreadWorker and a ReportAssemble, each exposed through a getter. The instance is created lazily
 * on the first getInstance call.
 */
package com.sylevo.logreport.reporter;

import android.app.Application;

import com.sylevo.logreport.reporter.async.ThreadWorker;

public class CustomerMsgCenterTaskMaker {

    /**
     * 同步方式创建单例
     *
     * @return 返回CustomerMsgCenterTaskMaker实例
     */
    public static synchronized CustomerMsgCenterTaskMaker getInstance() {
        // The method is synchronized on the class, so the null check and the creation happen
        // together, and concurrent first calls get one shared instance.
        if (instance == null) {
            instance = new CustomerMsgCenterTaskMaker();
        }
        return instance;
    }

    private static CustomerMsgCenterTaskMaker instance = null;
    Application application;
    boolean isInitEd;
    private  ThreadWorker mWork;
    private  ReportAssemble reportAssemble;
    public Application getApplication() {
        return application;
    }

    public boolean isInitEd() {
        return isInitEd;
    }

    public void setInitEd(boolean initEd) {
        isInitEd = initEd;
    }

    public ThreadWorker getThreadWork() {
        return mWork;
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }
}
