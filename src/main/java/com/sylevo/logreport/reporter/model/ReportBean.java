/*
 * Plain mutable holder for one report with typed values: the id is an int and the click time is a
 * long, where Report keeps both as strings.
 */
package com.sylevo.logreport.reporter.model;

public class ReportBean {
    private int id;
    private String userId;
    private String clickId;
    private long clickTime;
    /**
     * False unless set, so a bean built with the empty constructor counts as not immediate.
     */
    private boolean isRightNow = false;
    private String additionalParameters;

    public ReportBean() {
    }

    /**
     * The argument order puts additionalParameters before isRightNow, unlike the field order, so
     * check callers when changing it.
     */
    public ReportBean(int id, String userId, String clickId, long clickTime, String additionalParameters, boolean isRightNow) {
        this.id = id;
        this.userId = userId;
        this.clickId = clickId;
        this.clickTime = clickTime;
        this.additionalParameters = additionalParameters;
        this.isRightNow = isRightNow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public boolean isRightNow() {
        return isRightNow;
    }

    public void setRightNow(boolean rightNow) {
        isRightNow = rightNow;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
