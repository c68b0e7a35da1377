/*
 * When BaseInfo.activity_status is 1 and a small logo URL is set, loads the logo on a new thread,
 * then passes it to FloatView.setIcon on the main thread. A null drawable leaves the current icon
 * unchanged.
 */
package com.sylevo.sdk.hongbao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;

/** Red-packet activity: loads the small logo off the main thread and puts it on the float ball. */
public class HBManager {
    public void downloadImg() {
        if (BaseInfo.activity_status != 1 || TextUtils.isEmpty(BaseInfo.logo_url_small)) {
            return;
        }
        final Context context = TlSdk.getInstance().getApplication();
        // The URL is read once before the thread starts, so later changes to BaseInfo do not
        // affect this load.
        final String url = BaseInfo.logo_url_small;
        new Thread(() -> {
            final Drawable drawable = CommonUtils.loadImageFrom(context, url);
            if (drawable != null) {
                TlSdk.getInstance().runOnMainThread(null, () -> FloatView.getInstance().setIcon(drawable));
            }
        }).start();
    }
}
