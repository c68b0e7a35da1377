/*
 * Builds the account login form in code and sends the login or registration request from it. The
 * fields are pre-filled from the last saved login, and the two check boxes decide what is saved
 * after a successful login. login posts do=login; on success it stores the result in BaseInfo and
 * calls LoginControl.startFloatAndSaveAccount, a typed error response opens
 * AuthenticationNoticeDialog.openFCM, and other errors appear in the red message line. register
 * posts do=reg and on success sets the registration way and hands the credentials to
 * ControlCenter.registerSuccess.
 */
package com.sylevo.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.ControlCenter;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.dialog.BaseDialog;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.RegSucResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.SPUtils;

/** Account login dialog (tag "logindialog", opened by LoginControl through reflection). */
public class LoginDialog extends BaseDialog {
    /**
     * The input fields are created in onCreateView and read only by the click handlers, so they
     * are set before they are used.
     */
    private EditText etAccount;
    private EditText etPassword;
    private CheckBox cbSavePwd;
    private CheckBox cbAutoLogin;
    /**
     * Red line under the inputs for validation and server errors; it is cleared before each
     * request starts.
     */
    private TextView tvMsg;

    public LoginDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the back key or a tap outside does not close the form.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity act = getActivity();
        LinearLayout root = column();

        TextView tvTitle = new TextView(act);
        tvTitle.setText("账号登录");
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        etAccount = new EditText(act);
        etAccount.setHint("请输入账号");
        etAccount.setSingleLine();
        root.addView(etAccount);
        etPassword = new EditText(act);
        etPassword.setHint("请输入密码");
        etPassword.setSingleLine();
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(etPassword);
        // Pre-fills the last used account; a null user name or password in the result leaves that
        // field empty.
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(act, LoginInfoUtils.getLoginInfoFromCache());
        etAccount.setText(last.getU());
        etPassword.setText(last.getP());

        LinearLayout checks = new LinearLayout(act);
        cbSavePwd = new CheckBox(act);
        cbSavePwd.setText("记住密码");
        // Both boxes start checked, so the password is remembered and auto-login is on unless the
        // user clears them.
        cbSavePwd.setChecked(true);
        cbAutoLogin = new CheckBox(act);
        cbAutoLogin.setText("自动登录");
        cbAutoLogin.setChecked(true);
        checks.addView(cbSavePwd);
        checks.addView(cbAutoLogin);
        root.addView(checks);

        tvMsg = new TextView(act);
        tvMsg.setTextColor(Color.RED);
        root.addView(tvMsg);

        LinearLayout buttons = new LinearLayout(act);
        Button btnLogin = new Button(act);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(v -> login());
        Button btnRegister = new Button(act);
        btnRegister.setText("注册");
        btnRegister.setOnClickListener(v -> register());
        // The register button shows only when ConfigManager allows normal registration; GONE
        // removes it from the layout.
        btnRegister.setVisibility(ConfigManager.getInstance().canNormalReg() ? View.VISIBLE : View.GONE);
        // Zero width with weight 1 splits the row equally, and when the register button is gone
        // the login button fills the row.
        buttons.addView(btnLogin, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnRegister, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private void login() {
        final Activity act = getActivity();
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        final String uname = etAccount.getText().toString().trim();
        final String pwd = etPassword.getText().toString();
        // Both fields must be non-empty; a password of only spaces passes this check.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            tvMsg.setText("请输入账号和密码");
            return;
        }
        // The server switch is checked only after local validation; the value 0 blocks login with
        // a toast and sends no request.
        if (BaseInfo.can_normal_login == 0) {
            ToastUtils.toastShow(act, "登录功能已关闭,请联系客服!");
            return;
        }
        // The check-box states are captured before the request, so changes made while it runs do
        // not affect what is saved.
        final boolean savePwd = cbSavePwd.isChecked();
        final boolean autoLogin = cbAutoLogin.isChecked();
        tvMsg.setText("");
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("type", pwd.length() == 32 ? "2" : "1")
                .showProgressDialog(act, true, "正在登录")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // A response without an info block counts as a failed login even though
                        // onNext was called.
                        if (loginReturn.getInfo() != null) {
                            // The result is kept in BaseInfo.loginReturn, then both choices go to
                            // SPUtils, and only then does LoginControl receive the typed password,
                            // the remember choice, the channel and the label LOGIN_BY_ACCOUNT.
                            BaseInfo.loginReturn = loginReturn;
                            SPUtils.put(act, "savepsd", savePwd);
                            SPUtils.put(act, "isautologin", autoLogin);
                            LoginControl.getInstance().startFloatAndSaveAccount(act, loginReturn, pwd, savePwd, BaseInfo.gChannelId, true, "LOGIN_BY_ACCOUNT");
                        } else {
                            tvMsg.setText("登录失败");
                        }
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // The account name is recorded in BaseInfo.refusedUname before the notice
                        // opens with the response and its info block.
                        BaseInfo.refusedUname = uname;
                        AuthenticationNoticeDialog.openFCM(act, loginReturn, loginReturn.getInfo());
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        // Shows the error message under the inputs, replacing any earlier text.
                        tvMsg.setText(msg);
                    }
                });
    }

    /**
     * Unlike login, no BaseInfo switch is checked here; the register button's visibility decides
     * whether this can run.
     */
    private void register() {
        final Activity act = getActivity();
        final String uname = etAccount.getText().toString().trim();
        final String pwd = etPassword.getText().toString();
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            tvMsg.setText("请输入账号和密码");
            return;
        }
        tvMsg.setText("");
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("reg")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .showProgressDialog(act, true, "正在注册")
                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    @Override
                    protected void onNext(RegSucResult regSucResult) {
                        // Set before registerSuccess so the login that follows registration can
                        // read it.
                        RegisterConstant.register_way = RegisterConstant.REGISTER_BY_ACCOUNT;
                        // A new account always gets remember-password and auto-login saved as
                        // true, whatever the check boxes show.
                        SPUtils.put(act, "isautologin", true);
                        SPUtils.put(act, "savepsd", true);
                        ControlCenter.getInstance().registerSuccess(act, uname, pwd, true, BaseInfo.gChannelId, BaseInfo.tempPhpsessid);
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        tvMsg.setText(msg);
                    }
                });
    }
}
