/*
 * Chained setters gather a URL, an encrypt flag, ordered form fields and an optional loading
 * dialog. build() hands them to RequestCall, which does the sending.
 */
package com.sylevo.sdk.net.http;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects a form request; build() gives the RequestCall that sends it. */
public class PostFormBuilder {
    private String url;
    private boolean encrypt;
    /**
     * Insertion order is kept, and re-adding a key replaces its value in its first position. For
     * example, adding a, b, then a again still sends a before b.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Activity activity;
    private boolean showDialog;
    private String dialogMsg;

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        this.url = url;
    }

    public PostFormBuilder(String url, boolean encrypt) {
        this.url = url;
        this.encrypt = encrypt;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder enableEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public PostFormBuilder addDo(String action) {
        return addParams("do", action);
    }

    /** A null value is sent as "". */
    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder showProgressDialog(Activity activity, boolean show, String msg) {
        this.activity = activity;
        this.showDialog = show;
        this.dialogMsg = msg;
        return this;
    }

    /**
     * The activity is passed only when show was true, so a false flag means no dialog even with an
     * activity set. RequestCall copies the map, so later addParams calls leave a built call
     * unchanged.
     */
    public RequestCall build() {
        return new RequestCall(url, encrypt, params, showDialog ? activity : null, dialogMsg);
    }
}
