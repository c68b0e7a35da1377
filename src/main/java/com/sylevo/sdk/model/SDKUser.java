/*
 * Mutable, serializable holder of a user's id, name, token and session id plus two int flags, each
 * set through its own setter without checks. The flags read 0 until set. getUid and getUserID
 * share one field, so setUserID changes what both return.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class SDKUser implements Serializable {
    private String userID;
    private String username;
    private String token;
    private String sessionid;
    private int fcm;
    private int bindPhone;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /** Same as getUserID(). */
    public String getUid() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }
}
