/*
 * Real-name form that collects a trimmed name and id number and posts them with the current user
 * name through HttpUtils. On success it copies the returned fcm value onto the SDK user and
 * notifies both the listener and the SDK-wide callback. It then closes itself and the notice
 * dialog that opened it. On error, only the listener is told, after CallBackAdapter's toast.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.HttpUtils;

/**
 * Real-name form: name and id number go to the server (do=real_name).
 */
public class AuthenticationDialog extends BaseDialog {

    public interface AuthenticationListener {
        void onAuthenticationSuccess();

        void onAuthenticationFail(String msg);
    }

    /**
     * May be null; every use is null-checked, so without it success still reaches ConnectSdk's
     * callback but a failure reaches no one here.
     */
    private AuthenticationListener listener;
    /** The notice that opened this form; closed with it on success. */
    AuthenticationNoticeDialog notice;

    public void setAuthenticationListener(AuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        text(root, "实名认证");
        final EditText name = edit(root, "请输入真实姓名");
        final EditText idcard = edit(root, "请输入身份证号码");
        // The fields are read and trimmed at click time; empty values are not rejected here and go
        // to the server as they are.
        button(root, "提交", v -> submit(name.getText().toString().trim(), idcard.getText().toString().trim()));
        button(root, "取消", v -> dismiss());
        return root;
    }

    private void submit(String realname, String idcard) {
        // TextUtils.isEmpty treats null and "" alike, so in either case the request falls back to
        // BaseInfo.refusedUname for uname.
        String uname = TlSdk.getInstance().getUserName();
        HttpUtils.getInstance().postBASE_URL()
                .addDo("real_name")
                .addParams("uname", TextUtils.isEmpty(uname) ? BaseInfo.refusedUname : uname)
                .addParams("realname", realname)
                .addParams("idcard", idcard)
                .showProgressDialog(getActivity(), true, "正在提交")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn result) {
                        // The fcm value is copied only when a logged-in user and the info block
                        // both exist; otherwise the user object is left unchanged.
                        if (TlSdk.getInstance().getUser() != null && result.getInfo() != null) {
                            TlSdk.getInstance().getUser().setFcm(result.getInfo().getFcm());
                        }
                        if (listener != null) {
                            listener.onAuthenticationSuccess();
                        }
                        // The user passed here is the same one updated above and can be null if no
                        // one is logged in.
                        if (ConnectSdk.getSDKCallBack() != null) {
                            ConnectSdk.getSDKCallBack().onAuthentication(TlSdk.getInstance().getUser());
                        }
                        // This is BaseDialog's guarded dismiss, a no-op if the form was already
                        // removed while the request ran; the notice is closed as well, so neither
                        // dialog stays on screen after a successful check.
                        dismiss();
                        if (notice != null) {
                            notice.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        if (listener != null) {
                            listener.onAuthenticationFail(msg);
                        }
                    }
                });
    }
}
