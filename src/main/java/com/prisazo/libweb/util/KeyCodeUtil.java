/*
 * A single check that is true only for KeyEvent.KEYCODE_BACK and false for every other key code.
 */
package com.prisazo.libweb.util;

import android.view.KeyEvent;

public class KeyCodeUtil {
    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
