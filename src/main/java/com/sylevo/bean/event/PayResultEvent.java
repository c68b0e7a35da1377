/*
 * Immutable: code and msg are fixed in the constructor, so a posted event cannot change between
 * subscribers.
 */
package com.sylevo.bean.event;

/**
 * Pay result posted on EventBus (10 ok, 11 fail, 33 cancel, 10033 unknown).
 */
public class PayResultEvent {
    private final int code;
    private final String msg;

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
