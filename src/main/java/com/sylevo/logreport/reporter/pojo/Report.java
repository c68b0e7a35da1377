/*
 * Mutable holder for one report table row that keeps every value except the flag as a String.
 * ReportDao fills it in query and reads it in both inserts.
 */
package com.sylevo.logreport.reporter.pojo;

/**
 * 界面上报数据实体类
 *
 */
public class Report {

    /**
     * Text form of the integer row key. It is set only when ReportDao reads the row back, and it
     * is passed as update's id argument.
     */
    private String id;
    private String user_id;
    private String click_id;
    /**
     * Held as text even though the column is declared Long, so ORDER BY click_time in query
     * compares whatever text callers supply.
     */
    private String click_time;
    private boolean is_right_now;
    private String additional_parameters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClick_time() {
        return click_time;
    }

    public void setClick_time(String click_time) {
        this.click_time = click_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClick_id() {
        return click_id;
    }

    public void setClick_id(String click_id) {
        this.click_id = click_id;
    }

    /**
     * Returns false until set, matching an is_right_now column value of 0.
     */
    public boolean getIs_right_now() {
        return is_right_now;
    }

    public void setIs_right_now(boolean is_right_now) {
        this.is_right_now = is_right_now;
    }

    public String getAdditional_parameters() {
        return additional_parameters;
    }

    public void setAdditional_parameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

    @Override
    public String toString() {
        // Null string fields print as 'null' inside the quotes, so an unsaved report shows
        // id='null'.
        return "Report{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", click_id='" + click_id + '\'' +
                ", click_time='" + click_time + '\'' +
                ", is_right_now=" + is_right_now +
                ", additional_parameters='" + additional_parameters + '\'' +
                '}';
    }


}
