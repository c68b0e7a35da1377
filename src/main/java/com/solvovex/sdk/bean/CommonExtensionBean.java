/*
 * Has getters only, so channelId and msg are filled by deserialization and stay null when the JSON
 * lacks them.
 */
package com.solvovex.sdk.bean;

/**
 * Gson twin of com.sylevo.sdk.model.ExtensionBean (same field names).
 */
public class CommonExtensionBean {
    private String channelId;
    private String msg;

    public String getChannelId() { return channelId; }
    public String getMsg() { return msg; }
}
