/*
 * Passes the new account name and password through fragment arguments, which the framework
 * restores on re-creation, and shows them in one text block with a single close button.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Shows a newly registered account and password.
 */
public class RegisterQuickDialog extends BaseDialog {

    public static void startDialog(Activity activity, String uname, String pwd) {
        RegisterQuickDialog dialog = new RegisterQuickDialog();
        Bundle args = new Bundle();
        args.putString("uname", uname);
        args.putString("pwd", pwd);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "registerquickdialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        // A missing key yields null, which string concatenation shows as the text "null".
        text(root, "账号：" + getArguments().getString("uname") + "\n密码：" + getArguments().getString("pwd") + "\n请牢记或截图保存");
        button(root, "我知道了", v -> dismissAllowingStateLoss());
        return root;
    }
}
