// Stand-in for the device-id service com.u2020.sdk.env.Tattoo (outside code, not served): this device offers no
// OAID, so the callback always comes with "" unless a test's own setOaid call supplies one.
package com.u2020.sdk.env;

import android.app.Activity;

public class Tattoo {
    private static String oaid = "";

    public interface O {
        void valid(String oaid);
    }

    /** Test hook: the OAID the next o() reports (null means none). */
    public static void setOaid(String value) {
        oaid = value == null ? "" : value;
    }

    /** The activity may be null. */
    public static void o(Activity activity, O callback) {
        if (callback != null) callback.valid(oaid);
    }
}
