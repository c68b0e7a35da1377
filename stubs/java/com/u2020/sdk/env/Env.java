// Stand-in for the env library's device check (outside code, not served): it works out a plain JSON of what the
// device reports about itself, with "virtual" 1 when that looks like an emulator, and hands it to onComplete once.
package com.u2020.sdk.env;

import android.os.Build;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Env {
    public interface Listener {
        void onComplete(String json);
    }

    public static void check(Listener listener) {
        boolean virtual = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.contains("sdk");
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("virtual", virtual ? 1 : 0);
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("hardware", Build.HARDWARE);
        device.put("fingerprint", Build.FINGERPRINT);
        device.put("sdk_int", Build.VERSION.SDK_INT);
        listener.onComplete(new JSONObject(device).toString());
    }
}
