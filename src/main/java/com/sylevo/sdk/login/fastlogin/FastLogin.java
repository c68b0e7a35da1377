/*
 * Static entry point that runs each fast login on a newly created FastLoginImp.
 */
package com.sylevo.sdk.login.fastlogin;

import android.app.Activity;

public class FastLogin {
    public static void login(Activity activity) {
        new FastLoginImp().login(activity);
    }
}
