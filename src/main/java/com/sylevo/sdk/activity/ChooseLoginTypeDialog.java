/*
 * A dialog whose whole view is one "账号登录" button; tapping it closes the dialog and passes the
 * activity to LoginControl.loginDelegate with "1".
 */
package com.sylevo.sdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sylevo.sdk.dialog.BaseDialog;
import com.sylevo.sdk.login.LoginControl;

/**
 * Login type choice (Tencent mode); offers account login.
 */
public class ChooseLoginTypeDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button account = new Button(getActivity());
        account.setText("账号登录");
        account.setOnClickListener(v -> {
            // Dismissal allows state loss, so tapping does not throw even if the activity has
            // already saved its state.
            dismissAllowingStateLoss();
            LoginControl.getInstance().loginDelegate(getActivity(), "1");
        });
        return account;
    }
}
