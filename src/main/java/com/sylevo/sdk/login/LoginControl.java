/*
 * Decides how an SDK login starts and carries it through to a logged-in session. loginDelegate
 * uses the stored "login_way", the one-key meta-data and the server flags in BaseInfo to choose
 * between the one-key dialog, the account dialog, or an automatic login with the saved account.
 * The automatic path shows a switch-account popup; when it times out, an optional slider or code
 * check runs before the "login" request is posted. Every successful account login ends in
 * startFloatAndSaveAccount, which records the login way, reports to TlSdk, closes dialogs, caches
 * credentials, shows the float view and fetches loginInitConfig. State is shared through static
 * BaseInfo fields and SPUtils preferences, not through instance fields.
 */
package com.sylevo.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.TicketData;
import com.sylevo.TlSdk;
import com.sylevo.bean.MetaDataBean;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.dialog.RegisterQuickDialog;
import com.sylevo.sdk.dialog.VerifyWebDialog;
import com.sylevo.sdk.dialog.callback.SwiAccountCallBack;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.hongbao.HBManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginInitConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.ThirdLogin;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.http.PostFormBuilder;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.MD5;
import com.sylevo.sdk.popwindows.SwiAccountLoadingPop;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.ClassExistUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.verify.VerificationCodeManager;
import com.sylevo.sdk.verify.VerifyAfterListener;
import com.sylevo.sdk.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance fields; all login state lives in BaseInfo statics and preferences, so the
 * singleton only groups the flow.
 */
public class LoginControl {
    /**
     * Created on the first getInstance call and never reset.
     */
    private static LoginControl mLoginControl;

    /**
     * Replaces the shared BaseInfo.internal_imei list with the list from the init config, then
     * hands the same data to ConnectSdk.checkRoot. Clearing first means repeated init-config
     * responses do not pile up duplicate entries.
     */
    private void addInternalImei(LoginInitConfig.DataBean data) {
        List<String> internal_imei = BaseInfo.internal_imei;
        if (internal_imei.size() > 0){
            internal_imei.clear();
        }
        internal_imei.addAll(data.getInternal_imeis());
        ConnectSdk.getInstance().checkRoot(data);
    }

    /**
     * 能否自动登录
     *
     * @return true 不空、不为空
     */
    private boolean canAutoLogin(Activity activity) {
        // All five conditions must hold: auto-login is enabled in ConfigManager, both the stored
        // account and the stored password are non-empty, normal login is not switched off
        // (can_normal_login is 1), and LoginInfoUtils still has the account cached.
        String accountFromSp = LoginInfoUtils.getAccountFromSp(activity);
        String passwordFromSp = LoginInfoUtils.getPasswordFromSp(activity);
        return ConfigManager.getInstance().isAutoLogin(false)
                && !TextUtils.isEmpty(accountFromSp)
                && !TextUtils.isEmpty(passwordFromSp)
                && BaseInfo.can_normal_login == 1
                && LoginInfoUtils.hasAccountInCache(accountFromSp);
    }

    /**
     * 一键登录条件下 能否使用一键登录
     */
    private boolean canOneKeyLogin() {
        // The null check comes first, so getVirtual is never called on missing emulator info. The
        // class-name check lets the build ship without OneKeyLoginDialog, in which case one-key
        // login is never offered.
        return BaseInfo.emulator != null
                //判断虚拟器条件
                && BaseInfo.emulator.getVirtual() == 1
                //工程是否包含一键登录的控件
                && ClassExistUtils.isClassExist("com.sylevo.sdk.login.OneKeyLoginDialog");
    }

    /**
     * 获取登录初始化配置
     *
     * @param uname 当前用户的账号
     */
    private void getInitConfig(String uname) {
        // Called after each successful login from startFloatAndSaveAccount with the logged-in
        // name; the response fills BaseInfo and ConfigManager for later use.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<LoginInitConfig>(LoginInitConfig.class) {
                    @Override
                    protected void onNext(LoginInitConfig loginInitConfig) {
                        if (loginInitConfig != null) {
                            LoginInitConfig.DataBean data = loginInitConfig.getData();
                            if (data != null) {

                                // Applied in this order: activity status, activity data, the
                                // internal IMEI list, and finally the whole config stored in
                                // ConfigManager.
                                BaseInfo.activity_status = data.getActivity_status();

                                //活动信息，可为空
                                LoginInitConfig.DataBean.ActivityDataBean activityData = data.getActivity_data();
                                initActivityData(activityData);

                                //内部账号
                                addInternalImei(data);
                                ConfigManager.getInstance().setLoginInitConfig(loginInitConfig);
                            }
                            // Runs whenever the response object is non-null, even when its data is
                            // null.
                            new HBManager().downloadImg();
                        }
                    }
                });
    }

    /**
     * 获取当前的单粒
     *
     * @return 单粒
     */
    public static LoginControl getInstance() {
        // Has no locking, so it assumes calls arrive on one thread.
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    /**
     * 初始化运营活动
     *
     * @param activityData 活动数据包装类
     */
    private void initActivityData(LoginInitConfig.DataBean.ActivityDataBean activityData) {
        // A null activityData leaves every activity field in BaseInfo as it was.
        if (activityData != null) {
            //外部活动配置，可为空
            try {
                //活动状态
                BaseInfo.status = Integer.parseInt(activityData.getStatus());
                //SDK展示类型
                BaseInfo.sdk_show_type = Integer.parseInt(activityData.getSdk_show_type());
                //活动跳转地址的配置
                BaseInfo.activity_url = activityData.getUrl();
                //活动大图
                BaseInfo.logo_url_big = activityData.getLogo_url_big();
                BaseInfo.logo_url_big_red = activityData.getLogo_url_big_red();
                //活动小图
                BaseInfo.logo_url_small = activityData.getLogo_url_small();
                BaseInfo.logo_url_small_red = activityData.getLogo_url_small_red();
                //活动文字配置
                BaseInfo.logo_name = activityData.getLogo_name();
                //活动类型
                BaseInfo.activity_type = activityData.getType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否已经通过一键登录登录过
     *
     * @return true 登录过
     */
    private boolean isAlreadyLoginByOneKey() {
        // Reads the preference written by startFloatAndSaveAccount; this is true only when the
        // last successful login stored exactly LOGIN_BY_ONEKEY.
        return ("LOGIN_BY_ONEKEY").equals(SPUtils.get(TlSdk.getInstance().application, "login_way", ""));
    }

    /**
     * 以前没登录过
     */
    private boolean isFirstLoginWay() {
        // True when "login_way" was never written (the default "" is returned) or was stored
        // empty.
        return TextUtils.isEmpty((String) SPUtils.get(TlSdk.getInstance().application, "login_way", ""));
    }

    /**
     * 是否没有一键登录的appid与key
     *
     * @return true 没有
     */
    private boolean isNotOneKeyLogin() {
        // One-key login counts as unconfigured when either the app id or the key is empty or the
        // literal "0". For example, app id "12345" with key "0" still returns true.
        MetaDataBean metaDataBean = ConfigManager.getInstance().getMetaDataBean();
        String oneKeyLoginAppId = metaDataBean.getOneKeyLoginAppId();
        String oneKeyLoginAppKey = metaDataBean.getOneKeyLoginAppKey();
        return TextUtils.isEmpty(oneKeyLoginAppId) || oneKeyLoginAppId.equals("0") || TextUtils.isEmpty(oneKeyLoginAppKey) || oneKeyLoginAppKey.equals("0");
    }

    /**
     * 不可以一键登录、或者登录用过账号登录
     *
     * @param activity   活动
     * @param channelId  通道id链接
     * @param loginWay   登录方式
     */
    private void loginInternal(Activity activity, String channelId, String loginWay) {
        // The loginWay given here only reaches the saved preference through the unchecked branch
        // of loginThroughVerify.
        if (canAutoLogin(activity))//是否可以自动登录
        {
            loginThroughVerify(activity, channelId, loginWay);
        } else {
            //如果不可以自动登录
            openLoginDialog(activity, "com.sylevo.sdk.login.LoginDialog", "logindialog", null);
        }
    }

    /**
     * 登录
     *
     * @param uname        用户名
     * @param pwd          密码
     * @param type         密码类型
     * @param activity     当前活动
     * @param loginWay     登录方式
     */
    private void loginInternal(Activity activity, String uname, String pwd, int type,String loginWay) {
        // Overload without a verification ticket, used when no slider check was done.
        loginInternal(activity, uname, pwd, type, null, null, null,loginWay);
    }

    /**
     * 登录
     *
     * @param uname        用户名
     * @param pwd          密码
     * @param type         密码类型
     * @param csessionId   滑动验证返回的会话id，可为null
     * @param sig          滑动验证返回的签名，可为null
     * @param token        滑动验证返回的token，可为null
     * @param activity     活动
     * @param loginWay     登录方式
     */
    private void loginInternal(Activity activity, String uname, String pwd, int type, String csessionId, String sig, String token,String loginWay) {
        PostFormBuilder builder = HttpUtils.getInstance()
                .postBASE_URL();
        // The three ticket fields are sent only when all of them are non-empty; a partial ticket
        // sends none of them.
        if (!TextUtils.isEmpty(csessionId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(token)) {
            builder.addParams("auth_csession_id", csessionId);
            builder.addParams("auth_sig", sig);
            builder.addParams("auth_token", token);
        }
        //正式登录
        builder
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("type", type + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        // On a request error, the loading dialog is closed so the user is not left
                        // blocked.
                        LoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // Remembers the refused name in BaseInfo before showing the FCM notice
                        // built from the returned info.
                        BaseInfo.refusedUname = uname;
                        AuthenticationNoticeDialog.openFCM(activity, loginReturn, loginReturn.getInfo());
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Success needs a non-null info. BaseInfo.loginReturn is set before
                        // finishing, and passwords are always saved (isSavePw true) using
                        // BaseInfo.gChannelId, not the channel passed to loginDelegate.
                        if (loginReturn.getInfo() != null) {
                            BaseInfo.loginReturn = loginReturn;
                            LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn, pwd, true, BaseInfo.gChannelId, true,loginWay);
                        } else {
                            ToastUtils.toastShow(activity, "登录失败");
                        }
                    }
                });
    }

    /**
     * 自动登录前显示切换账号的提示，超时后按校验方式登录
     *
     * @param activity   当前活动
     * @param channelId  通道id
     * @param loginWay   登录的方式
     */
    private void loginThroughVerify(Activity activity, String channelId, String loginWay) {
        // Shows a switch-account popup before logging in automatically. Its callback either times
        // out into a login or sends the user back to the chooser.
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setSwiAccountCallBack(new SwiAccountCallBack() {
            //未切换账号，超时后自动登录
            @Override
            public void timeOutLogin() {
                // The account and password are re-read when the timeout fires, not when the popup
                // opens.
                String uname = LoginInfoUtils.getAccountFromSp(activity);
                String psd = LoginInfoUtils.getPasswordFromSp(activity);
                int type;
                // A stored password of exactly 32 characters is sent as type 2, anything else as
                // type 1. For example, an 8-character password gives type 1.
                if (psd.length() == 32) {
                    type = 2;
                } else {
                    type = 1;
                }
                // Picks the check: check_login_virtual 1 with virtual_check_type 1 and a URL opens
                // the slider page, and type 2 uses code verification. Type 1 with an empty URL
                // matches neither and falls through to an unchecked login.
                if (BaseInfo.check_login_virtual == 1
                        && BaseInfo.virtual_check_type == 1 //滑动验证码
                        && !TextUtils.isEmpty(BaseInfo.check_login_virtual_url)) {//滑动验证码地址
                    VerifyWebDialog verifyDialog = new VerifyWebDialog(BaseInfo.check_login_virtual_url, new VerifyWebDialog.ITicketDataResult() {
                        @Override
                        public void onTicketData(TicketData ticketData) {
                            // Both checked branches label the login LOGIN_BY_ACCOUNT whatever
                            // loginWay was passed in; only the unchecked branch keeps loginWay.
                            loginInternal(activity, uname, psd, type, ticketData.getCsession_id(), ticketData.getSig(), ticketData.getToken(),"LOGIN_BY_ACCOUNT");
                        }
                    });
                    verifyDialog.show(activity.getFragmentManager(), "verifyDialog");
                    // Set right after show, so the user cannot dismiss the slider without
                    // producing a ticket.
                    verifyDialog.setCancelable(false);
                } else if (BaseInfo.check_login_virtual == 1
                        && BaseInfo.virtual_check_type == 2) {//验证码校验
                    VerificationCodeManager verificationCodeManager = new VerificationCodeManager(activity, new VerifyAfterListener() {
                        @Override
                        public void verificationFailed() {
                        }

                        @Override
                        public void verifySuccessfully() {
                            loginInternal(activity, uname, psd, type,"LOGIN_BY_ACCOUNT");
                        }
                    });
                    // Login runs only from verifySuccessfully; a failed verification does nothing
                    // further.
                    verificationCodeManager.initLoad();
                } else {//无需校验
                        loginInternal(activity, uname, psd, type, loginWay);
                    }
            }

            // Choosing to switch accounts removes the float view and writes "isautologin" false
            // before re-entering loginDelegate.
            @Override
            public void swiAccount() {
                //销毁悬浮窗
                FloatView.getInstance().onDestroyFloatView();
                //修改自动保存
                SPUtils.put(activity, "isautologin", false);

                //未开启 LH_ISTENCENT 时重新走登录流程
                if (!CommonUtils.getBooleanFromMetaData(activity, "LH_ISTENCENT")) {
                    // Skipped when the LH_ISTENCENT meta-data flag is set, so no login UI is
                    // reopened here in that case.
                    loginDelegate(activity, channelId);
                }

            }
        });
        // Outside touches do not dismiss the popup, so it ends only through one of the two
        // callbacks.
        swiAccountLoadingPop.setOutsideTouchable(false);
        //显示切换账号的界面
        swiAccountLoadingPop.showPop();
    }

    /**
     * 打开对话框
     *
     * @param className 要绘制的类名
     * @param tag       绘制的标签
     * @param map       传入的信息
     * @param activity  当前的活动
     */
    private void openLoginDialog(Activity activity, String className, String tag, Map<String, String> map) {
        // Reuses a fragment already registered under the tag. Otherwise it creates the class by
        // reflection, which needs a public no-argument constructor.
        Logger.i("openLoginDialog , className = " + className + ", tag = " + tag);
        DialogFragment df = null;
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            df = (DialogFragment) fragment;
        } else {
            try {
                df = (DialogFragment) Class.forName(className).newInstance();
                if (map != null) {
                    Set<Map.Entry<String, String>> entries = map.entrySet();//所有参数
                    // A Bundle of string arguments is attached only when the map has at least one
                    // entry.
                    if (!entries.isEmpty()) {
                        Bundle bundle = new Bundle();//创建Bundle对象
                        for (Map.Entry<String, String> entry : entries) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        df.setArguments(bundle);
                    }
                }
            } catch (Exception e) {
                // If the class is absent or cannot be created, df stays null and nothing is shown.
                Logger.i(e.getMessage()+"\n此为反射一键登录控件,反射失败属于逻辑业务,无需关注");
            }
        }
        // Adding only when the fragment is not already added, visible or being removed keeps
        // repeated calls from stacking duplicate dialogs.
        if (df != null && !df.isAdded() && !df.isVisible() && !df.isRemoving()) {
            // The commit runs synchronously, so a later findFragmentByTag sees the dialog. It is
            // also allowed after the activity's state has been saved.
            fragmentManager.beginTransaction().add(df, tag).commitNowAllowingStateLoss();
        }
    }

    /**
     * 三方登录
     *
     * @param context   当前内容
     * @param id        三方openId
     * @param loginType 登录方式
     */
    public void ThirdLogin(Context context, String id, String loginType) {
        // loginSign is the MD5 of the MD5 of id plus loginType, followed by the salt constant; the
        // hashing order and concatenation must stay exactly like this.
        String md5ThirdString = MD5.getMD5String(id + loginType);
        String loginSign = MD5.getMD5String(md5ThirdString + "YOUR_LOGIN_SIGN_SALT");

        HttpUtils.getInstance()
                .postTHIRD_LOGIN_URL()
                .addParams("openId", id)
                .addParams("loginType", loginType)
                .addParams("loginSign", loginSign)
                .build()
                .execute(new CallBackAdapter<ThirdLogin>(ThirdLogin.class) {
                    @Override
                    protected void onNext(ThirdLogin loginReturn) {
                        BaseInfo.loginReturn = loginReturn;
                        // context must be an Activity. This result goes straight to TlSdk and
                        // skips startFloatAndSaveAccount, so login_way, the float view and the
                        // cached credentials stay untouched.
                        TlSdk.getInstance().loginResult((Activity) context, loginReturn);
                    }
                });
    }

    /**
     * 注册后自动登录
     *
     * @param context      上下文
     * @param account      账号
     * @param password     密码
     * @param isShowDialog 是否显示注册信息对话框并完成登录
     * @param channelId    通道id
     * @param phpSessionId 会话id
     */
    public void autoLoginByRegister(Context context, String account, String password, boolean isShowDialog, String channelId, String phpSessionId) {
        //登录功能是否关闭  1为使用，0为关闭
        if (BaseInfo.can_normal_login == 0) {
            // Stops before any request when normal login is switched off (can_normal_login 0).
            ToastUtils.toastShow(context, "登录功能已关闭,请联系客服!");
            return;
        }
        // The catch also covers a null password, whose length() call would throw before any
        // request is sent.
        try {
            int type;
            // Same rule as the automatic login: 32 characters means type 2, otherwise type 1.
            if (password.length() == 32) {
                type = 2;
            } else {
                type = 1;
            }

            //用户的注册信息登录
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("phpsessid", phpSessionId)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onErrorAfterToast(int code, String msg, String requestId) {
                            LoadingDialog.cancelDialogForLoading();
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // context must be an Activity here.
                            AuthenticationNoticeDialog.openFCM((Activity) context, loginReturn, loginReturn.getInfo());
                        }

                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            if (loginReturn.getInfo() != null) {
                                BaseInfo.loginReturn = loginReturn;
                                // With isShowDialog false, BaseInfo.loginReturn is set but nothing
                                // else happens: no dialog, no float view, nothing saved. With
                                // true, it uses BaseInfo.gContext rather than context, the
                                // "savepsd" preference (default true) and isState false.
                                if (isShowDialog) {//是否显示注册信息对话框
                                    RegisterQuickDialog.startDialog((Activity) BaseInfo.gContext, loginReturn.getInfo().getUname(), password);
                                    LoginControl.this.startFloatAndSaveAccount((Activity) BaseInfo.gContext, loginReturn, password, (boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true), channelId, false,"LOGIN_BY_ACCOUNT");
                                }
                            } else {
                                ToastUtils.toastShow(context, "登录失败");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK调用的登录
     *
     * @param activity  当前活动
     * @param channelId 通道id
     */
    public void loginDelegate(Activity activity, String channelId) {
        //销毁悬浮框
        FloatView.getInstance().onDestroyFloatView();
        //Activity不能为空并且不能结束
        if (activity != null && !activity.isFinishing()) {
            // When SYLEVO_USE_FAST_LOGIN is true, it returns after the float view has already been
            // destroyed, and no login UI is shown.
            if (CommonUtils.getBooleanFromMetaData(activity, "SYLEVO_USE_FAST_LOGIN", false)) {
                return;
            }
            //未配置一键登录
            if (isNotOneKeyLogin()) {
                loginInternal(activity, channelId, "LOGIN_BY_ACCOUNT");
            } else if (isFirstLoginWay()) {//以前没登陆过
                // Both the local capability check and the server flag can_one_click_login must
                // allow one-key login.
                if (canOneKeyLogin() && BaseInfo.can_one_click_login == 1) {//显示一键登录界面
                    Map<String, String> map = new HashMap<>();
                    // Passed to the dialog as a string argument through openLoginDialog's Bundle.
                    map.put("isOpenLoginDialog", "true");
                    openLoginDialog(activity, "com.sylevo.sdk.login.OneKeyLoginDialog", "onekeylogindialog", map);
                } else {
                    openLoginDialog(activity, "com.sylevo.sdk.login.LoginDialog", "logindialog", null);
                }
            } else if (isAlreadyLoginByOneKey()) {//是否通过一键登录登录
                // After an earlier one-key login, the one-key dialog reopens only when auto-login
                // is off; otherwise it goes through automatic or account login labelled
                // LOGIN_BY_ONEKEY.
                if (canOneKeyLogin() && !ConfigManager.getInstance().isAutoLogin(false)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("isOpenLoginDialog", "true");
                    openLoginDialog(activity, "com.sylevo.sdk.login.OneKeyLoginDialog", "onekeylogindialog", map);
                } else {
                    loginInternal(activity, channelId, "LOGIN_BY_ONEKEY");
                }
            } else {
                loginInternal(activity, channelId, "LOGIN_BY_ACCOUNT");
            }
        } else {
            Logger.i("activity is null or isFinishing");
        }
    }

    /**
     * 开启关闭框、将账号密码保存到手机中
     *
     * @param activity      当前显示活动
     * @param loginReturn   包含包装的登录信息
     * @param password      密码
     * @param isSavePw      是否保存密码
     * @param channelId     渠道id，为1或68时保存账号密码
     * @param isState       未使用
     * @param loginWay      登录方式
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String password, boolean isSavePw, String channelId, boolean isState, String loginWay) {
        // Written first, so the next loginDelegate call and isAlreadyLoginByOneKey see this
        // login's way.
        SPUtils.put(TlSdk.getInstance().application, "login_way", loginWay);
        TlSdk.getInstance().loginResult(activity, loginReturn);
        RegisterConstant.register_way = "";

        LoadingDialog.cancelDialogForLoading();
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Only the account dialog tagged "logindialog" is dismissed here; other login dialogs are
        // left alone.
        Fragment logindialog = fragmentManager.findFragmentByTag("logindialog");
        if (logindialog != null) {
            DialogFragment df = (DialogFragment) logindialog;
            df.dismissAllowingStateLoss();
        }

        // Credentials are cached only when both the name and the password are non-empty and the
        // channel is "1" or "68". channelId must be non-null.
        if (!TextUtils.isEmpty(loginReturn.getInfo().getUname()) && !TextUtils.isEmpty(password)) {
            Logger.e("no write ac");
            if (channelId.equals("1") || channelId.equals("68")) {
                LoginInfoUtils.saveLoginInfoToCache(activity, loginReturn.getInfo().getUname(), password, isSavePw);
            }
        }

        //显示悬浮球
        FloatView.getInstance().startFloatView(activity);
        // Fetches the init config for the account that just logged in, which refreshes the
        // BaseInfo activity fields.
        getInitConfig(loginReturn.getInfo().getUname());
        // Builds a custom toast from the switch-account layout so the welcome text appears at the
        // top of the screen.
        View toastView = LayoutInflater.from(activity).inflate(RUtils.getResId("layout","sylevo_dialog_swiaccountloading"), null);
        TextView tv_loading_text = toastView.findViewById(RUtils.getResId("id","sylevo_tv_loading_text"));
        tv_loading_text.setText(String.format("亲爱的%1$s,欢迎回来", loginReturn.getInfo().getUname()));
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(toastView);
        toast.show();
    }
}
