/*
 * Fixed pair of a channel id and a message, set only by the constructor and read through getters;
 * null values are kept as given.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class ExtensionBean implements Serializable {
    private String channelId;
    private String msg;

    public ExtensionBean(String channelId, String msg) {
        this.channelId = channelId;
        this.msg = msg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMsg() {
        return msg;
    }
}
