/*
 * Builds the account-centre dialog in code: a column showing the user name and the bound phone,
 * then buttons that pass work to ControlCenter for phone binding and real-name checks, to API for
 * logout, or simply close. It keeps no state of its own; both values are read again each time the
 * view is created.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.API;
import com.sylevo.sdk.ControlCenter;

/**
 * Account centre: account, phone, bind phone, real-name, switch account.
 */
public class UserCenterDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        String phone = ConfigManager.getInstance().getUserPhone();
        // A null or empty stored phone is shown as the unbound label, so the line never ends with
        // a blank number.
        text(root, "账号：" + TlSdk.getInstance().getUserName() + "\n手机：" + (TextUtils.isEmpty(phone) ? "未绑定" : phone));
        button(root, "绑定手机", v -> ControlCenter.getInstance().bindPhone(getActivity(), null));
        button(root, "实名认证", v -> ControlCenter.getInstance().authentication(getActivity(), null));
        button(root, "切换账号", v -> {
            // Dismissing first takes the account centre off screen before logout begins; the
            // allowing-state-loss form does not throw if the activity state has already been
            // saved.
            dismissAllowingStateLoss();
            API.getInstance().logout(getActivity());
        });
        button(root, "关闭", v -> dismissAllowingStateLoss());
        return root;
    }
}
