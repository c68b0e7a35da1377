// Stand-in for the ad-attribution SDK's game event helper (outside code, not served): records each event in AppLog.EVENTS.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventCheckOut(String type, String name, String id, int num, boolean isVirtualCurrency,
                                       String virtualCurrency, String currency, boolean isSuccess, int amount) {
        // Records only some of the arguments, while the real helper sends every one of them as an
        // AppLog event.
        AppLog.EVENTS.add("checkout " + id + " " + num + " " + amount + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.EVENTS.add("purchase " + id + " " + num + " " + channel + " " + amount + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.EVENTS.add("register " + method + " " + isSuccess);
    }
}
