/*
 * Builds the anti-addiction notice from an optional serialized HeartBeat argument and routes its
 * buttons to the real-name form, to logout or to a plain close. openAuthentication creates an
 * AuthenticationDialog and passes on this notice's listener. It also passes the notice itself, so
 * the form can close both dialogs. The form is shown only if FcmManager accepts it under the
 * "authenticationDialog" tag. openFCM only moves to the main thread and leaves the choice of what
 * to show to FcmManager.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.FcmManager;
import com.sylevo.sdk.model.AuthenMsg;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.HeartBeat;

/**
 * Anti-addiction notice. With a "heartBeat" argument it shows the notice and one button per
 * sm_buttons key; without arguments it asks the user to do the real-name check.
 */
public class AuthenticationNoticeDialog extends BaseDialog {
    /**
     * Handed unchanged to any form this notice opens; in the view without arguments it is also
     * told when the user cancels.
     */
    private AuthenticationDialog.AuthenticationListener listener;

    public static <T extends BaseData, D extends AuthenMsg> void openFCM(Activity activity, final T baseData, final D authenMsg) {
        TlSdk.getInstance().runOnMainThread(activity, () -> FcmManager.getInstance().openFcmNotice(baseData, authenMsg));
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener listener) {
        this.listener = listener;
    }

    private HeartBeat heartBeat() {
        // Null when the dialog has no arguments or no "heartBeat" entry; both cases produce the
        // generic real-name prompt.
        return getArguments() == null ? null : (HeartBeat) getArguments().getSerializable("heartBeat");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeartBeat hb = heartBeat();
        // Either action key makes the notice non-cancelable, so the user must use one of its
        // buttons. When a HeartBeat is present, getInfo() and getSm_buttons() are expected to be
        // non-null.
        if (hb != null && (hb.getInfo().getSm_buttons().contains("btn_autonym") || hb.getInfo().getSm_buttons().contains("btn_submit_logout"))) {
            setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        HeartBeat hb = heartBeat();
        if (hb == null) {
            text(root, "根据国家相关规定，游戏用户需进行实名认证");
            button(root, "去认证", v -> openAuthentication());
            button(root, "取消", v -> {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onAuthenticationFail("取消实名认证");
                }
            });
            return root;
        }
        text(root, hb.getInfo().getSm_message());
        // Buttons appear in list order; each key other than the two known ones adds a plain "确定"
        // close button, so unknown or repeated keys add one button each.
        for (String key : hb.getInfo().getSm_buttons()) {
            if (key.equals("btn_autonym")) {
                button(root, "去实名认证", v -> openAuthentication());
            } else if (key.equals("btn_submit_logout")) {
                button(root, "退出登录", v -> {
                    dismissAllowingStateLoss();
                    ConnectSdk.getInstance().sdkLogout(getActivity());
                });
            } else {
                button(root, "确定", v -> dismissAllowingStateLoss());
            }
        }
        return root;
    }

    private void openAuthentication() {
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setAuthenticationListener(listener);
        dialog.notice = this;
        // If FcmManager refuses the entry, nothing is shown and the tap has no visible effect;
        // BaseDialog.untrack removes the entry again when the form closes.
        if (FcmManager.getInstance().addFragment("authenticationDialog", dialog)) {
            dialog.show(getFragmentManager(), "authenticationDialog");
        }
    }
}
