/*
 * Shared message dialog reached through getDefault(); adds the setter for the first button's
 * listener, which otherwise just closes the dialog.
 */
package com.sylevo.sdk.dialog;

import android.view.View;

/**
 * Message dialog whose first (or only) button fires the left listener; getDefault() is the
 * instance showing (a new one once that closes).
 */
public class ShowDefaultDialog extends MsgDialog<ShowDefaultDialog> {
    private static ShowDefaultDialog instance;

    public static ShowDefaultDialog getDefault() {
        if (instance == null) {
            instance = new ShowDefaultDialog();
        }
        return instance;
    }

    public ShowDefaultDialog setLeftClickListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    @Override
    void closed() {
        // Compared by identity, so only the tracked instance clears the shared slot; the next
        // getDefault() then builds a fresh dialog.
        if (instance == this) {
            instance = null;
        }
    }
}
