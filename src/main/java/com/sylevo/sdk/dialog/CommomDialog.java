package com.sylevo.sdk.dialog;

import android.view.View;

/**
 * Message dialog; getDefault() is the instance showing (a new one once that closes).
 */
public class CommomDialog extends MsgDialog<CommomDialog> {
    private static CommomDialog instance;

    public static CommomDialog getDefault() {
        if (instance == null) {
            instance = new CommomDialog();
        }
        return instance;
    }

    public CommomDialog setClickTitleListern(View.OnClickListener listener) {
        titleListener = listener;
        return this;
    }

    @Override
    void closed() {
        if (instance == this) {
            instance = null;
        }
    }
}
