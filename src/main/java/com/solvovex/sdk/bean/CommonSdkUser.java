/*
 * Getters only: Gson fills the fields from the twin's JSON. Strings stay null, and fcm and
 * bindPhone stay 0, when a key is missing. Renaming a field breaks that match without any error.
 */
package com.solvovex.sdk.bean;

/**
 * Gson twin of com.sylevo.sdk.model.SDKUser (same field names).
 */
public class CommonSdkUser {
    private String userID;
    private String username;
    private String token;
    private String sessionid;
    private int fcm;
    private int bindPhone;

    public String getUserID() { return userID; }
    public String getUsername() { return username; }
    public String getToken() { return token; }
    public String getSessionid() { return sessionid; }
    public int getFcm() { return fcm; }
    public int getBindPhone() { return bindPhone; }
}
