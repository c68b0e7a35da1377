/*
 * Shared message dialog reached through getDefault(); adds a title-click listener to MsgDialog's
 * builder chain.
 */
package com.sylevo.sdk.dialog;

import android.view.View;

/**
 * Message dialog; getDefault() is the instance showing (a new one once that closes).
 */
public class CommonDialog extends MsgDialog<CommonDialog> {
    private static CommonDialog instance;

    public static CommonDialog getDefault() {
        if (instance == null) {
            instance = new CommonDialog();
        }
        return instance;
    }

    public CommonDialog setClickTitleListener(View.OnClickListener listener) {
        titleListener = listener;
        return this;
    }

    @Override
    void closed() {
        // Compared by identity, so a closing older instance never clears a newer shared one.
        if (instance == this) {
            instance = null;
        }
    }
}
