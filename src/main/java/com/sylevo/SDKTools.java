/*
 * A single static pass-through to CommonUtils.isNetWorkAvailable for the given context.
 */
package com.sylevo;

import android.content.Context;

import com.sylevo.sdk.utils.CommonUtils;

public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetWorkAvailable(context);
    }
}
