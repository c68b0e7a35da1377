/*
 * Debounces taps per interval. The first click in a window is accepted and stamped. Later clicks
 * inside the window are rejected without moving the stamp.
 */
package com.sylevo.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class IsFastClickUtils {
    /** Last accepted click per interval, so a login tap does not block a pay tap (different intervals). */
    private static final Map<Long, Long> LAST = new HashMap<>();

    /** true = too soon after the last accepted click with the same interval. */
    public static synchronized boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        Long last = LAST.get(ms);
        // With ms=1000, clicks at 0, 600 and 1100 give false, true, false. The click at 600 leaves
        // the stamp alone, so 1100 is measured from 0.
        if (last != null && now - last < ms) {
            return true;
        }
        LAST.put(ms, now);
        return false;
    }
}
