// Stand-in for the ad-attribution SDK's channel reader (outside code, not served): the APK carries no media channel unless a test sets one.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String channel = "";

    public static String getChannel(Context context) {
        // The context is ignored here, while the real reader takes the channel from the APK.
        return channel;
    }
}
