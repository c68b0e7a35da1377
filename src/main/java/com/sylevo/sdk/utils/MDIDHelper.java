/*
 * Holds an activity and a callback until start, which hands both to the OAIDManager singleton; the
 * helper keeps no result of its own.
 */
package com.sylevo.sdk.utils;

import android.app.Activity;

import com.sylevo.manager.OAIDManager;

/**
 * Asks the OAID helper a module registered with OAIDManager (an empty answer at once without one).
 */
public class MDIDHelper {
    private final Activity activity;
    private final OAIDManager.MDIDCallBack callBack;

    public MDIDHelper(Activity activity, OAIDManager.MDIDCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void start() {
        OAIDManager.getInstance().getOaid(activity, callBack);
    }
}
