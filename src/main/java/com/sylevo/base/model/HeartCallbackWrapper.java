/*
 * Carries a report task's answer to ILogReportObserver.onDataBack. LogReportUtils acts only on
 * TYPE_HEART answers; a wrapper whose type is never set stays 0, matches neither constant and is
 * skipped there too.
 */
package com.sylevo.base.model;

import java.io.Serializable;

/**
 * One answer of a report task: the raw JSON, the thread that got it and what kind of task it was.
 */
public class HeartCallbackWrapper implements Serializable {
    public static final int TYPE_HEART = 1;
    public static final int TYPE_CUSTOM_MSG = 2;

    private String data;
    private String threadName;
    private int type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
