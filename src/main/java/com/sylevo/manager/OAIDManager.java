/*
 * Routes OAID requests to a helper registered at runtime. Until one is set, every request is
 * answered at once with three empty ids.
 */
package com.sylevo.manager;

import android.content.Context;

/**
 * Holds the OAID helper a module registers; without one the OAID is answered empty at once.
 */
public class OAIDManager {
    private static OAIDManager instance;
    private IOaidHelper oaidHelper;

    public interface MDIDCallBack {
        void MDIDValid(String oaid, String vaid, String aaid);
    }

    public interface IOaidHelper {
        void getOaid(Context context, MDIDCallBack mdidCallBack);
    }

    public static OAIDManager getInstance() {
        if (instance == null) {
            instance = new OAIDManager();
        }
        return instance;
    }

    /**
     * Setting null restores the empty answer, and a later call replaces the earlier helper.
     */
    public void setOaidHelper(IOaidHelper oaidHelper) {
        this.oaidHelper = oaidHelper;
    }

    public void getOaid(Context context, MDIDCallBack mdidCallBack) {
        if (oaidHelper != null) {
            oaidHelper.getOaid(context, mdidCallBack);
        } else {
            // Without a helper, the callback runs synchronously on the caller's thread.
            mdidCallBack.MDIDValid("", "", "");
        }
    }
}
