/*
 * Two-button exit confirmation with both buttons in a row under the question; each button
 * dismisses the dialog first and then reports the choice.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylevo.TlSdk;

/**
 * "确定退出游戏？": 退出 gives the listener's onExit, or onResult(34) without a listener.
 */
public class ExitDialog extends BaseDialog {

    public interface OnExitListener {
        void onExit();

        void onCancel();
    }

    private OnExitListener listener;

    public void setOnCallback(OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        text(root, "确定退出游戏？");
        // A LinearLayout is horizontal by default, so the two buttons sit side by side.
        LinearLayout row = new LinearLayout(getActivity());
        root.addView(row);
        button(row, "退出", v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onExit();
            } else {
                // Without a listener, an exit is reported through TlSdk.onResult with code 34, and
                // a cancel reports nothing at all.
                TlSdk.getInstance().onResult(34, "exit success");
            }
        });
        button(row, "继续游戏", v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        return root;
    }
}
