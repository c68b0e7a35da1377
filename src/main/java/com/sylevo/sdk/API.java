/*
 * Serves as the single entry point a game calls into: one process-wide instance that implements
 * the ICommonApi contract and also offers overloads that take the SDK's own types. Most calls go
 * straight on to ConnectSdk, TlSdk, ControlCenter or ModuleLifecycleConfig, so the host activity
 * must relay its lifecycle callbacks here for those components to see them. The ICommonApi
 * overloads convert the common bean types to the native ones with a JSON round trip through
 * JsonUtils and then reuse the native overloads. Role data reports are checked here, posted as a
 * signed form with a bounded retry, and cached on TlSdk as ActivityRoleData.
 */
package com.sylevo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.PayParams;
import com.sylevo.SDKCallBack;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.module.ModuleLifecycleConfig;
import com.sylevo.sdk.agreement.AgreementUtil;
import com.sylevo.sdk.dialog.AuthenticationDialog;
import com.sylevo.sdk.dialog.BindingPhoneDialog;
import com.sylevo.sdk.dialog.UserCenterDialog;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.ActivityRoleData;
import com.sylevo.sdk.model.ExtensionBean;
import com.sylevo.sdk.model.ReportResult;
import com.sylevo.sdk.model.SDKUser;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.http.PostFormBuilder;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.MD5;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.third.ThirdSdkManager;
import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonSdkUser;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.solvovex.sdk.callback.ICommonAgreementCallback;
import com.solvovex.sdk.callback.ICommonApi;
import com.solvovex.sdk.callback.ICommonSDKCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class API implements ICommonApi {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance returns
     * this same object every time.
     */
    private static API mInstance = new API();
    /**
     * ControlCenter.setScreenOrientation switches on these values 0, 1 and 2, and it treats any
     * other value like the auto case.
     */
    public final static int SCREEN_ORIENTATION_PORTRAIT = 0;//竖屏
    public final static int SCREEN_ORIENTATION_LANDSCAPE = 1;//横屏
    public final static int SCREEN_ORIENTATION_AUTO = 2;//自动适应

    /**
     * Retry counter for reportMainSdk. It lives on the singleton, so every report in flight shares
     * one counter. It is reset to 0 on success or after the last retry.
     */
    private int cnt = 0;

    private API() {
    }

    public static API getInstance() {
        return mInstance;
    }

    //登录
    @Override
    public void login(Activity activity) {
        // With no network, login returns without calling any callback, so the caller gets neither
        // a login result nor a failure from this path.
        if (!CommonUtils.isNetWorkAvailable(activity)) {
            return;
        }
        ConnectSdk.getInstance().sdkLogin(activity);
    }

    //切换用户
    @Override
    public void logout(Activity activity) {
        ConnectSdk.getInstance().sdkLogout(activity);
    }

    //上报数据
    public void reportUserInfo(Activity activity, UserExtraData userExtraData) {
        // On a non-official channel the raw data goes to the third-party SDK before the dataType
        // check, so even an out-of-range type reaches it.
        if(!ConnectSdk.getInstance().isOfficial()){//非官方渠道
            ThirdSdkManager.getThirdSdk().submitExtraData(userExtraData);
        }
        // Only dataType 1 through 6 passes. For example, 0 or 7 shows a toast and returns before
        // the main report, the log report and the role cache.
        if (userExtraData.getDataType() < 1 || userExtraData.getDataType() > 6) {
            ToastUtils.toastShow(activity, "error datatype:" + userExtraData.getDataType() + "!上报数据datatype不能大于6也不能小于1");
            return;
        }
        Logger.i("reportUserInfo type is " + userExtraData.getDataType());
        reportMainSdk(userExtraData);
        LogReportUtils.getDefault().submitExtendData(activity, userExtraData);
        setRoleInfo(userExtraData);
    }


    /**
     * Caches a role snapshot on TlSdk only while a logged-in user has a non-empty token; otherwise
     * the call does nothing. The role creation time is stored as its decimal string.
     */
    public void setRoleInfo(UserExtraData data) {
        if (TlSdk.getInstance().getUser() != null && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getToken())) {
            ActivityRoleData roleData = new ActivityRoleData();
            roleData.setGameId(ConfigManager.getInstance().getMetaDataBean().getgAppId());
            roleData.setRoleName(data.getRoleName());
            roleData.setRoleId(data.getRoleID());
            roleData.setServerId(data.getServerID());
            roleData.setServerName(data.getServerName());
            roleData.setToken(TlSdk.getInstance().getUser().getToken());
            roleData.setRoleTime(String.valueOf(data.getRoleCreateTime()));
            roleData.setDataType(data.getDataType());
            TlSdk.getInstance().setActivityRoleData(roleData);
        }
    }

    /**
     * Posts one role data report as a form to the report URL. The callback sends the same
     * extraData again on error, and those retries share the cnt field.
     */
    private void reportMainSdk(final UserExtraData extraData) {
        if (extraData != null)
            Logger.i("reportMainSdk: " + extraData.toString());
        PostFormBuilder builder = HttpUtils.getInstance().postREPORT_URL();
        // additional_parameters is sent only when it is non-empty. It is parsed and written back
        // as JSON, and text that is not a valid JSON object is sent as an empty string instead.
        if (!TextUtils.isEmpty(extraData.getAdditionalParameters())) {
            try {
                builder.addParams("additional_parameters", new JSONObject(extraData.getAdditionalParameters()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                builder.addParams("additional_parameters", "");
            }
        }
        // The time is in seconds, and the same value goes into both time and sign. For app id A
        // and time T, sign is the MD5 of A followed by T followed by the fixed key string.
        long time = System.currentTimeMillis() / 1000;
        builder.addParams("time", time + "");
        builder.addParams("sign", MD5.getMD5String(BaseInfo.gAppId + time + "YOUR_REPORT_SIGN_KEY"));
        // userid and uname fall back to the literal nologin when no user is logged in.
        builder.addParams("appid", BaseInfo.gAppId)
                .addParams("userid", TlSdk.getInstance().getUser() == null ? "nologin" : TlSdk.getInstance().getUser().getUserID())
                .addParams("dataType", extraData.getDataType() + "")
                .addParams("event_type", extraData.getEvent_type())
                .addParams("extData", getExtData(extraData))
                .addParams("serverID", extraData.getServerID())
                .addParams("serverName", extraData.getServerName())
                .addParams("roleID", extraData.getRoleID())
                .addParams("roleName", extraData.getRoleName())
                .addParams("roleLevel", extraData.getRoleLevel())
                .addParams("moneyNum", extraData.getMoneyNum())
                .addParams("role_create_time", extraData.getRoleCreateTime() + "")
                .addParams("fight", extraData.getPower() + "")
                .addParams("role_career", extraData.getOccupationName())
                .addParams("role_sex", extraData.getSex())
                .addParams("vip_level", extraData.getVip() + "")
                .addParams("uname", TlSdk.getInstance().getUser() != null ? TlSdk.getInstance().getUser().getUsername() + "" : "nologin")
                .build().execute(new Callback<ReportResult>(ReportResult.class) {
            @Override
            protected void onNext(ReportResult reportResult) {
                // Any parsed response clears the shared retry counter, even when info.success is
                // not 1; in that case only the success log is skipped.
                cnt = 0;
                if (reportResult.getInfo() != null && reportResult.getInfo().getSuccess() == 1) {
                    Logger.i("report suc : " + extraData.getDataType());
                }
            }

            @Override
            protected void onError(int code, String msg, String err) {
                // Retries by calling itself with the same data. Starting from cnt 0, errors raise
                // it to 1 through 5, each time with a new attempt. The sixth error in a row resets
                // it to 0 and drops the report, so one report gets at most six attempts.
                if (cnt < 5) {
                    cnt = cnt + 1;
                    reportMainSdk(extraData);
                } else {
                    cnt = 0;
                }
            }
        });
    }

    /**
     * Packs the extra role fields into a JSON string for the extData parameter. A failure from put
     * is swallowed, so the string holds only the fields added before it.
     */
    private String getExtData(UserExtraData data) {
        JSONObject object = new JSONObject();
        try {
            object.put("role_create_time", data.getRoleCreateTime());
            object.put("balance", data.getBalance());
            object.put("reincarnation", data.getReincarnation());
            object.put("guildId", data.getGuildId());
            object.put("guildName", data.getGuildName());
            object.put("guildLevel", data.getGuildLevel());
            object.put("guildLeader", data.getGuildLeader());
            object.put("occupationId", data.getOccupationId());
            object.put("roleGradeDesc", data.getRoleGradeDesc());
            object.put("roleGradeUTime", data.getRoleGradeUTime());
            object.put("totalPayAmount", data.getTotalPayAmount());
            object.put("totalOnlineTime", data.getTotalOnlineTime());
        } catch (Exception e) {
        }
        return object.toString();
    }

    //支付
    public void pay(Activity activity, PayParams payParams) {
        ConnectSdk.getInstance().sdkPay(activity, payParams);
    }

    //退出
    @Override
    public void exit(Activity activity) {
        ConnectSdk.getInstance().sdkExit(activity);
    }


    //开启游戏中心
    public void startGameCenter() {
        ConnectSdk.getInstance().startGameCenter();
    }

    //隐私协议弹窗的确认回调
    public void showAgreement(Activity activity, AgreementUtil.IAgreementCallback callback) {
        // A null activity returns with no feedback, since there is nothing to show a toast on; a
        // null callback is reported with a toast instead.
        if (activity == null) {
            return;
        }
        if (callback == null) {
            ToastUtils.toastShow(activity, "隐私政策弹窗回调对象null");
            return;
        }
        AgreementUtil.showAgreement(activity, callback);
    }

    //打开账号中心
    public void accountCenter(Activity activity) {
        Logger.i("unity accountCenter");
        // Falls back to login when there is no user, or when the user id or the session id is
        // empty. The user center dialog opens only when both are present.
        if (TlSdk.getInstance().getUser() == null) {
            getInstance().login(activity);
        } else {
            if (!TextUtils.isEmpty(TlSdk.getInstance().getUserId()) && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getSessionid())) {
                UserCenterDialog userCenterDialog = new UserCenterDialog();
                userCenterDialog.show(activity.getFragmentManager(), "userCenterDialog");
            } else {
                getInstance().login(activity);
            }
        }
    }

    public void extraChanged(int reqCode, final String funcJson, final Bundle bundle) {
        ConnectSdk.getInstance().extraChanged(reqCode, funcJson, bundle);
    }

    //显示浮标
    @Override
    public void showFloatView() {
        // Records the wanted visibility in BaseInfo and also shows the view at once.
        BaseInfo.isShowFloatView = true;
        FloatView.getInstance().showFloatView();
    }
    //隐藏浮标
    @Override
    public void hideFloatView() {
        BaseInfo.isShowFloatView = false;
        FloatView.getInstance().hideFloatView();
    }

    //显示、隐藏浮标
    public void setFloatViewVisible(boolean isShow) {
        // Only updates the BaseInfo flag. Unlike showFloatView and hideFloatView, it does not show
        // or hide the float view here.
        BaseInfo.isShowFloatView = isShow;
    }

    /**
     * Launcher hooks go to TlSdk first and then to the module lifecycle config.
     */
    public void onLauncherCreate(Activity activity){
        Logger.e("onLauncherCreate");
        TlSdk.getInstance().onLauncherCreate(activity);
        ModuleLifecycleConfig.getInstance().onLauncherCreate(activity);
    }
    public void onLauncherNewIntent(Intent intent){
        Logger.e("onLauncherCreate");
        TlSdk.getInstance().onLauncherNewIntent(intent);
        ModuleLifecycleConfig.getInstance().onLauncherNewIntent(intent);
    }
    public void onLauncherResume(Activity activity){
        Logger.e("onLauncherResume");
        TlSdk.getInstance().onLauncherResume(activity);
        ModuleLifecycleConfig.getInstance().onLauncherResume(activity);
    }

    public String getUid(){
        return ControlCenter.getInstance().getUserID();
    }


    //绑定手机号接口
    public void bindPhone(Activity activity,BindingPhoneDialog.BindPhoneListener bindPhoneListener){
        ControlCenter.getInstance().bindPhone(activity,bindPhoneListener);
    }

    @Override
    public void setScreenOrientation(int screenType){
        ControlCenter.getInstance().setScreenOrientation(screenType);
    }

    public void isFitNotch(boolean isFit){
    }

    @Override
    public void reportUserInfo(Activity activity, CommonUserExtraBean userExtraBean) {
        // Converts the common bean to UserExtraData with a JSON round trip, then runs the native
        // overload's checks, reports and role cache.
        reportUserInfo(activity,getUserExtraBean(userExtraBean));
    }

    public String getChannel() {
        return ConfigManager.getInstance().getMetaDataBean().getgChannelId();
    }

    /**
     * Each relayed lifecycle event goes to ConnectSdk and then to ModuleLifecycleConfig. onCreate,
     * onStart and onWindowFocusChanged skip ConnectSdk and go to the module config alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivityResult");
        ConnectSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        ModuleLifecycleConfig.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.e("onConfigurationChanged");
        ConnectSdk.getInstance().onConfigurationChanged(newConfig);
        ModuleLifecycleConfig.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.e("onCreate");
        ModuleLifecycleConfig.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.e("onDestroy");
        ConnectSdk.getInstance().onDestroy(activity);
        ModuleLifecycleConfig.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.e("onNewIntent");
        ConnectSdk.getInstance().onNewIntent(intent);
        ModuleLifecycleConfig.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.e("onPause");
        // The float view is dismissed before the pause is passed on.
        FloatView.getInstance().onDismiss();
        ConnectSdk.getInstance().onPause(activity);
        ModuleLifecycleConfig.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.e("onRequestPermissionsResult");
        ConnectSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        ModuleLifecycleConfig.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.e("onRestart");
        ConnectSdk.getInstance().onRestart(activity);
        ModuleLifecycleConfig.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.e("onResume");
        // The float view popup is resumed only when TlSdk returns a user for this activity.
        if (TlSdk.getInstance().getUser(activity) != null) {
            FloatView.getInstance().resumePop();
        }
        ConnectSdk.getInstance().onResume(activity);
        ModuleLifecycleConfig.getInstance().onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.e("onSaveInstanceState");
        ConnectSdk.getInstance().onSaveInstanceState(outState);
        ModuleLifecycleConfig.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.e("onStart");
        ModuleLifecycleConfig.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.e("onStop");
        ConnectSdk.getInstance().onStop(activity);
        ModuleLifecycleConfig.getInstance().onStop(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.e("onWindowFocusChanged");
        ModuleLifecycleConfig.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context context) {
        TlSdk.getInstance().onAppAttachBaseContext(application,context);
    }

    @Override
    public void onAppCreate(Application application) {
        TlSdk.getInstance().onAppCreate(application);
    }

    //需先在Application中完成初始化
    public void initSDK(Activity activity, Bundle bundle, SDKCallBack sdkCallBack) throws NullPointerException {
        // Unless TlSdk reports the application as created, init stops at a toast and sdkCallBack
        // is never called.
        if (TlSdk.getInstance().isAppCreate()) {
            ConnectSdk.getInstance().initSDK(activity, bundle, sdkCallBack);
        } else {
            ToastUtils.toastShow(activity, "BaseTlApp 没有初始化");
        }
    }

    @Override
    public void initSDK(Activity activity, Bundle bundle, final ICommonSDKCallBack iCommonSDKCallBack) {
        if(activity == null){
            return;
        }
        if(iCommonSDKCallBack == null){
            ToastUtils.toastShow(activity, "initSDK 回调对象为空");
            return;
        }
        // Adapts each native callback to the common one. Users and extension beans are converted
        // with a JSON round trip, while the state ints and the exit flag pass through unchanged.
        getInstance().initSDK(activity, bundle, new SDKCallBack() {
            @Override
            public void onAuthentication(SDKUser sdkUser) {
                iCommonSDKCallBack.onAuthentication(getSdkUser(sdkUser));
            }

            @Override
            public void onExitResult(boolean isExit) {
                iCommonSDKCallBack.onExitResult(isExit);
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
                iCommonSDKCallBack.onExtension(getExtensionBean(extensionBean));
            }

            @Override
            public void onInitResult(int state) {
                iCommonSDKCallBack.onInitResult(state);
            }

            @Override
            public void onLoginResult(SDKUser sdkUser) {
                iCommonSDKCallBack.onLoginResult(getSdkUser(sdkUser));
            }

            @Override
            public void onPayResult(int state) {
                iCommonSDKCallBack.onPayResult(state);
            }

            @Override
            public void onLogoutResult(int state) {
                iCommonSDKCallBack.onLogoutResult(state);
            }

            @Override
            public void onLoginFail() {
                iCommonSDKCallBack.onLoginFail();
            }
        });
    }
    /**
     * A null user maps to null; otherwise the user is serialized and parsed back as CommonSdkUser.
     */
    private CommonSdkUser getSdkUser(SDKUser user){
        if(user == null){
            return null;
        }
        return JsonUtils.fromJson(JsonUtils.toJson(user),CommonSdkUser.class);
    }

    private CommonExtensionBean getExtensionBean(ExtensionBean bean){
        if(bean == null){
            return null;
        }
        return JsonUtils.fromJson(JsonUtils.toJson(bean),CommonExtensionBean.class);
    }

    /**
     * Unlike the two converters above, these two have no null check and pass the input straight to
     * JsonUtils.
     */
    private UserExtraData getUserExtraBean(CommonUserExtraBean userExtraBean){
        return JsonUtils.fromJson(JsonUtils.toJson(userExtraBean),UserExtraData.class);
    }
    private PayParams getPayParams(CommonPayParams commonPayParams){
        return JsonUtils.fromJson(JsonUtils.toJson(commonPayParams),PayParams.class);
    }

    @Override
    public void pay(Activity activity, CommonPayParams payParams) {
        // Converts the common params, then takes the same ConnectSdk path as the native pay.
        pay(activity,getPayParams(payParams));
    }

    //显示实名弹窗api
    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener authenticationListener){
        ControlCenter.getInstance().authentication(activity,authenticationListener);
    }

    @Override
    public void showAgreement(Activity activity, ICommonAgreementCallback iAgreementCallback) {
        if(activity == null){
            return;
        }
        if(iAgreementCallback == null){
            ToastUtils.toastShow(activity, "隐私政策弹窗回调对象null");
            return;
        }
        // Wraps the common callback in AgreementUtil's own interface so that onFinish is passed
        // on.
        AgreementUtil.showAgreement(activity, new AgreementUtil.IAgreementCallback() {
            @Override
            public void onFinish() {
                iAgreementCallback.onFinish();
            }
        });
    }
}
