/*
 * Base for response models with the envelope's ret, msg and sessionid; subclasses add their own
 * info or data field. sessionid has no setter here.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

/** Response envelope: {"ret":1,"msg":"","sessionid":"","info":{...}}. */
public class BaseData implements Serializable {
    private int ret;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}
