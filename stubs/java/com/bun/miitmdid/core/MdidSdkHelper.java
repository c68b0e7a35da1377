// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (outside code, not served): this device offers
// no OAID (code 1008612, device not supported) unless a test's own setIds call supplies one.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static String oaid, vaid, aaid;

    /** Test hook: the ids the next InitSdk reports; a null oaid means none again. */
    public static void setIds(String o, String v, String a) {
        oaid = o;
        vaid = v;
        aaid = a;
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        if (oaid == null) return 1008612;
        final String o = oaid, v = vaid, a = aaid;
        listener.OnSupport(true, new IdSupplier() {
            public String getOAID() { return o; }
            public String getVAID() { return v; }
            public String getAAID() { return a; }
        });
        return 0;
    }
}
