/*
 * Phone binding form. Its title shows the number already bound, read from ConfigManager, or a
 * plain "绑定手机" heading. One button sends the trimmed phone number to request a code; the other
 * sends the phone and the code to bind. A successful bind sets the SDK user's bind-phone value,
 * writes the phone into BaseInfo.loginReturn, shows a toast, notifies the listener and closes. A
 * failed bind only notifies the listener. sendCode overrides only onNext, so its errors get
 * CallBackAdapter's default handling.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;

/**
 * Bind a phone: the server sends a code (do=send_code), the user enters it (do=bind_phone).
 */
public class BindingPhoneDialog extends BaseDialog {

    public interface BindPhoneListener {
        void onBindSuccess(String phone);

        void onBindFail(String msg);
    }

    private BindPhoneListener listener;

    public void setBindPhoneListener(BindPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        String bound = ConfigManager.getInstance().getUserPhone();
        // Read once when the view is built; the title does not change while the dialog is open.
        text(root, TextUtils.isEmpty(bound) ? "绑定手机" : "已绑定 " + bound);
        final EditText phone = edit(root, "请输入手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText code = edit(root, "请输入验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both buttons read the fields at click time, so each request uses whatever the fields
        // hold then; the input is not validated before sending.
        button(root, "获取验证码", v -> sendCode(phone.getText().toString().trim()));
        button(root, "绑定", v -> bind(phone.getText().toString().trim(), code.getText().toString().trim()));
        button(root, "取消", v -> dismissAllowingStateLoss());
        return root;
    }

    private void sendCode(String phone) {
        // Unlike bind, no progress dialog is shown; the user name is sent as returned, without the
        // refusedUname fallback that AuthenticationDialog uses.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("send_code")
                .addParams("phone", phone)
                .addParams("uname", TlSdk.getInstance().getUserName())
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        ToastUtils.toastShow(TlSdk.getInstance().getActivity(), "验证码已发送");
                    }
                });
    }

    /**
     * phone is final because the success callback stores it in the login info and passes it to the
     * listener.
     */
    private void bind(final String phone, String code) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("uname", TlSdk.getInstance().getUserName())
                .showProgressDialog(getActivity(), true, "正在绑定")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                        // The bind-phone value is set to 1 only when a user object exists.
                        if (TlSdk.getInstance().getUser() != null) {
                            TlSdk.getInstance().getUser().setBindPhone(1);
                        }
                        // Requires BaseInfo.loginReturn to have been set by an earlier login; only
                        // its info block is null-checked.
                        if (BaseInfo.loginReturn.getInfo() != null) {
                            BaseInfo.loginReturn.getInfo().setPhone(phone); // ConfigManager.getUserPhone() reads it
                        }
                        ToastUtils.toastShow(TlSdk.getInstance().getActivity(), "绑定成功");
                        if (listener != null) {
                            listener.onBindSuccess(phone);
                        }
                        // This dismiss is guarded, so it does nothing if the dialog was already
                        // removed while the request ran.
                        dismiss();
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        if (listener != null) {
                            listener.onBindFail(msg);
                        }
                    }
                });
    }
}
