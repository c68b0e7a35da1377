// Stand-in for the ad-attribution SDK's AppLog (outside code, not served): records each call it is given in EVENTS.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** Every call made on AppLog or GameReportHelper, one line each, e.g. "setUserUniqueID 42". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * This body is empty, while the real AppLog switches encryption and compression of its
     * uploads.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        EVENTS.add("init " + config.appId + " " + config.channel);
    }

    public static void setUserUniqueID(String id) {
        EVENTS.add("setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        EVENTS.add("onResume");
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause");
    }

    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add("onEventV3 " + event + " " + params);
    }
}
