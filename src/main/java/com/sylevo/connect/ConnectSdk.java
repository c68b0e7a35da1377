/*
 * Acts as the single entry object that connects a host game to the SDK. It routes every startup,
 * login, pay, logout and exit request either to the SDK's own flow or to a third-party SDK.
 * initSDK stores the activity and callback, then either starts the third SDK at once or runs a
 * chain: agreement, then OAID, then emulator probe, then domain switch, then permissions, then
 * permissionEnd. permissionEnd runs the startup chores and ends in either a third-party init or
 * result code 1. Every integer result passes through mSDKListener, which turns it into SDKCallBack
 * calls. Shared state lives in static BaseInfo fields and in the instance flags below, mostly
 * touched from main-thread callbacks.
 */
package com.sylevo.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.sylevo.DoMain;
import com.sylevo.PayParams;
import com.sylevo.SDKCallBack;
import com.sylevo.SDKListener;
import com.sylevo.TlSdk;
import com.sylevo.ad.AdParamInjector;
import com.sylevo.bean.MetaDataBean;
import com.sylevo.bean.event.PayResultEvent;
import org.greenrobot.eventbus.EventBus;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.oaid.OaidUtil;
import com.sylevo.sdk.API;
import com.sylevo.sdk.ControlCenter;
import com.sylevo.sdk.activity.ChooseLoginTypeDialog;
import com.sylevo.sdk.agreement.AgreementUtil;
import com.sylevo.sdk.callback.OnEmulatorCallBack;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.dialog.ExitDialog;
import com.sylevo.sdk.dialog.ShowDefaultDialog;
import com.sylevo.sdk.dialog.WebViewDialog;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.login.fastlogin.FastLogin;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.Emulator;
import com.sylevo.sdk.model.ExtensionBean;
import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.model.IPV;
import com.sylevo.sdk.model.Initialization;
import com.sylevo.sdk.model.LoginInitConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.LoginType;
import com.sylevo.sdk.model.NewsResult;
import com.sylevo.sdk.model.Package_config;
import com.sylevo.sdk.model.PayOrderResult;
import com.sylevo.sdk.model.ReportResult;
import com.sylevo.sdk.model.SDKUser;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.MD5;
import com.sylevo.sdk.permission.Permission;
import com.sylevo.sdk.permission.PermissionDataManager;
import com.sylevo.sdk.permission.PermissionListener;
import com.sylevo.sdk.permission.Permissions;
import com.sylevo.sdk.permission.PermissionsObserver;
import com.sylevo.sdk.sql.MyDatabaseHelper;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CheckNeedPermissionStateUtils;
import com.sylevo.sdk.utils.ClassInvokeUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.IsFastClickUtils;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.sdk.utils.RSAUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.utils.UserUtils;
import com.sylevo.sdk.utils.crash.CrashHandler;
import com.sylevo.sdk.utils.crash.CrashUtil;
import com.sylevo.sdk.utils.oauth.OauthAPICallback;
import com.sylevo.sdk.utils.oauth.OauthCheckUtil;
import com.sylevo.sdk.versionupdates.VersionUpdateManager;
import com.sylevo.sdk.widget.LoadingDialog;
import com.sylevo.sdk.worker.QueryWorker;
import com.sylevo.third.ThirdSdkManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Eager singleton; every flow reads and writes the same instance fields, so a second initSDK call
 * overwrites the activity, saved state and callback of the first.
 */
public class ConnectSdk {
    private static final String TAG = "ConnectSDK";
    /**
     * Created when the class loads, so getInstance never returns null and never builds a second
     * instance.
     */
    private static final ConnectSdk mInstance = new ConnectSdk();
    /**
     * Static and set only by initSDK; mSDKListener calls it directly, so initSDK must run before
     * any result code reaches the listener.
     */
    private static SDKCallBack mSDKCallBack;
    /**
     * Compared with the server's platform value in getLoginType; also the default value of
     * mLoginPlatformFlag.
     */
    private final String THIRD_PLATFORM = "0";          //第三方
    private final String OFFICIAL_PLATFORM = "1";       //联运
    private Activity mActivity;
    private Bundle mSavedInstanceState;
    /**
     * Result of the domain switch; when true, permissions follow the server's privacy
     * configuration, otherwise the local permission list is used.
     */
    private boolean mIsSuccess = false;
    /**
     * Set by setThirdParams; only its "ly_age" entry is read, when an order is requested.
     */
    private Map<String, String> mThirdParams;
    private boolean isAgreed;
    /**
     * Guards initOaidEnd so the OAID callback starts the emulator and domain chain at most once;
     * onDestroy resets it.
     */
    private boolean isPerformGetOaid;
    private boolean isPerformCheckEmulator;
    /**
     * Server package configuration captured by checkRoot; while null, the root check level is 0
     * and only metadata supplies packages and timing.
     */
    private Package_config mPackageConfig;
    private Handler mHandler;
    private QueryWorker queryWorker;
    /**
     * Set only when result code 1 passes through mSDKListener; sdkLogin refuses to start until it
     * is true.
     */
    private boolean isInited;
    /**
     * Stays THIRD_PLATFORM until a login-type reply arrives, so sdkExit and sdkLogout before the
     * first login follow the third-party branch (unless the channel is official).
     */
    private String mLoginPlatformFlag = THIRD_PLATFORM;
    /**
     * One-shot listener: when set, the next permissionEnd only notifies it and clears it, skipping
     * all startup chores.
     */
    private PermissionListener mPermissionListener;
    /**
     * Null until initPermission runs; onActivityResult checks for null before forwarding to it.
     */
    private PermissionDataManager permissionDataManager;
    /**
     * Set while an order request is in flight so repeated sdkPay calls show a toast instead of
     * requesting a second order.
     */
    private boolean isGettingOrder = false;
    /**
     * Cached by isThirdFirst during initSDK and read later by permissionEnd to avoid starting the
     * third SDK twice.
     */
    private boolean initThirdFirst;


    private ConnectSdk() {
        Logger.i(TAG, "ConnectSDK: ");
    }


    /**
     * Installed into TlSdk by initSetting; every auth outcome and numeric result code raised
     * inside the SDK is translated here into host callbacks.
     */
    private final SDKListener mSDKListener = new SDKListener() {
        @Override
        public void onAuthResult(SDKUser sdkUser, boolean isSuccess) {

            // The floating view starts only for official channels once OauthCheckUtil has been
            // initialised, and it starts before the host is told about the login.
            if (isSuccess) {
                if (isOfficial() && OauthCheckUtil.getInstance().isInited()) {
                    FloatView.getInstance().startFloatView(TlSdk.getInstance().getActivity());
                }
                // A successful auth without a user is still reported, as onLoginResult(null),
                // after the last-step upload.
                if (sdkUser == null) {
                    Logger.e("onAuthResult faile ");
                    Logger.e("call back to cp");
                    lastStepBeforeCallbackUpLoad();
                    mSDKCallBack.onLoginResult(null);
                } else {
                    Logger.e("onAuthResult suc,uid : " + sdkUser.getUid() + "\nuname : " + sdkUser.getUsername());
                    // The announcement request is asynchronous, so its dialog may appear after the
                    // host has received the login result.
                    startAnnouncementDia(mActivity, sdkUser.getUsername());
                    Logger.e("call back to cp");
                    lastStepBeforeCallbackUpLoad();
                    boolean isUseSwitchCallBackUser = CommonUtils.getBooleanFromMetaData(TlSdk.getInstance().application, "SYLEVO_USE_AUTHENTICATION_CALLBACK", false);
                    // A login reply that carries no info bypasses the callback switch and always
                    // reports the user.
                    if (BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo() == null) {
                        mSDKCallBack.onLoginResult(sdkUser);
                        return;
                    }

                    // Defaults to 1 so that, when loginReturn is null, the login is still reported
                    // even with the switch enabled.
                    int callback_type = 1;
                    if (BaseInfo.loginReturn != null) {
                        if (BaseInfo.loginReturn.getInfo() != null) {
                            callback_type = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                        }
                    } else {
                        Logger.i("auth from lianyun, so BaseInfo.loginReturn is null");
                    }

                    // With SYLEVO_USE_AUTHENTICATION_CALLBACK on, only callback type 1 reports;
                    // for example a type of 2 only logs and the host gets no login callback here.
                    if (isUseSwitchCallBackUser) {
                        if (callback_type == 1) {
                            mSDKCallBack.onLoginResult(sdkUser);
                        } else {
                            Logger.i("callback switcher is enable, but not allow callback  from login");
                        }
                    } else {
                        mSDKCallBack.onLoginResult(sdkUser);
                    }
                }
            } else {
                // Failed auth produces no host callback at all; failures reach the host only
                // through result code 5.
                Logger.e("not call back to cp");
            }
        }

        @Override
        public void onResult(int state, String msg) {
            Logger.i(TAG, "onResult code : " + state + ",message : " + msg);
            // On official channels, once a pay result has been delivered (ISPAYCALLBACK true),
            // later pay codes 10, 11 and 33 are dropped. Example: code 10 with ISPAYCALLBACK false
            // is delivered and sets the flag; a following 33 is then discarded.
            if (isOfficialPayCallBack(state)) {
                Logger.e("pay not callback,return");
                return;
            }
            switch (state) {
                // Code 1 marks the SDK ready and then falls through, so both 1 and 2 reach
                // onInitResult with their own code.
                case 1: //初始化成功
                    isInited = true;
                    // fall through
                case 2://初始化失败
                    mSDKCallBack.onInitResult(state);
                    break;
                case 5: //登录失败
                    mSDKCallBack.onLoginFail();
                    break;
                // Promotion result: the current channel id and the message are wrapped together
                // for the host.
                case 36://推广
                    ExtensionBean extensionBean = new ExtensionBean(BaseInfo.gChannelId, msg);
                    mSDKCallBack.onExtension(extensionBean);
                    break;
                // Logout clears the auto-login preference, the session id, the floating view, the
                // OAuth auto-login and the user fields before the host is notified, so the host
                // sees an already cleared state.
                case 8://注销
                    SPUtils.put(TlSdk.getInstance().application, "isautologin", false);
                    LogReportUtils.getDefault().onLogoutReport();
                    LogReportUtils.getDefault().onEventReport(8);
                    BaseInfo.tempPhpsessid = "";
                    FloatView.getInstance().onDestroyFloatView();
                    OauthCheckUtil.getInstance().clearAutoLogin(BaseInfo.gContext);
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(state);
                    break;
                // Setting ISPAYCALLBACK here is what arms the duplicate filter in
                // isOfficialPayCallBack for the next pay code.
                case 10:    //支付成功
                case 11:    //支付失败
                case 33://支付取消
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(state);
                    break;
                // Exceptions from the exit report or from the host's onExitResult are caught and
                // logged, so exit handling never throws out of the listener.
                case 34://退出
                    try {
                        LogReportUtils.getDefault().onExitResult();
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("退出异常");
                    }
                    break;
                // Code 37 reaches the host as a logout result but, unlike code 8, clears no
                // session or user state.
                case 37:
                    mSDKCallBack.onLogoutResult(state);
                    break;
            }
        }
    };

    /**
     * Initialises OauthCheckUtil with a callback that keeps three auto-login preferences in step
     * with the last OAuth outcome and hands successful logins to LoginControl.
     */
    private void checkTencentInit(Activity activity) {
        OauthCheckUtil.getInstance().init(activity, new OauthAPICallback() {
            private final Application context = TlSdk.getInstance().getApplication();

            @Override
            public void onLoginFail(String openid, String openKey, String accessToken, String scopes, int loginTipsType) {
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
                SPUtils.put(context, "TENCENT_AUTO_WX", false);
                SPUtils.put(context, "TENCENT_AUTO_QQ", false);
                OauthCheckUtil.getInstance().login(activity);
            }


            @Override
            public void onLoginNotify(String openid, String openKey, String accessToken, String scopes, int loginTipsType) {
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", true);
                if (loginTipsType == 257) {
                    SPUtils.put(context, "TENCENT_AUTO_WX", true);
                } else if (loginTipsType == 258) {
                    SPUtils.put(context, "TENCENT_AUTO_QQ", true);
                }
                LoginControl.getInstance().ThirdLogin(activity, openid, updateLoginType(loginTipsType));
            }

            // 258 maps to "qq"; every other value, including 257, maps to "wechat".
            private String updateLoginType(int loginTipsType) {
                return (loginTipsType == 258) ? "qq" : "wechat";
            }
        });
    }

    /**
     * Registers a dynamic proxy with ClassInvokeUtils.env; the emulator report arrives as the
     * first argument of an "onComplete" call and is stored both parsed (BaseInfo.emulator) and
     * RSA-encrypted then URL-encoded (BaseInfo.gDes).
     */
    private void initInternal(OnEmulatorCallBack onEmulatorCallBack) {
        ClassInvokeUtils.env(mActivity, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                try {
                    if (method != null) {
                        String name = method.getName();
                        if ("onComplete".equals(name)) {
                            // Parsing or encryption errors are swallowed by the catch below,
                            // leaving BaseInfo.emulator and gDes as they were.
                            if (args != null) {
                                Logger.i("XxBaseInfo.gDes" + " onComplete");
                                Logger.i("XxBaseInfo.args= " + args[0].toString());
                                BaseInfo.emulator = JsonUtils.fromJson(args[0].toString(), Emulator.class);
                                BaseInfo.gDes = URLEncoder.encode(RSAUtils.encryptWithDefault(args[0].toString()), "utf-8");
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Runs for every method invoked through the proxy, not only onComplete, and passes
                // whatever BaseInfo.emulator currently holds, possibly null.
                if (onEmulatorCallBack != null) {
                    onEmulatorCallBack.onResult(BaseInfo.emulator);
                }
                return null;
            }
        }, getClass().getClassLoader());
    }

    /**
     * Asks the server which login path to use; the reply's platform value decides between the SDK
     * login and the third-party login.
     */
    private void getLoginType(final Activity activity) {
        HttpUtils.getInstance().postLOGIN_URL()
                .addDo("login")
                .showProgressDialog(activity, true, "正在初始化，请稍后")
                .build()
                .execute(new CallBackAdapter<LoginType>(LoginType.class) {
                    @Override
                    protected void onNext(LoginType loginType) {
                        LoadingDialog.cancelDialogForLoading();
                        // The announcement request is sent with an empty user name before any
                        // login has happened.
                        startAnnouncementDia(activity, "");
                        // A reply without info only closes the loading dialog, so no login starts.
                        if (loginType.getInfo() != null) {
                            BaseInfo.LOG = 0;
                            mLoginPlatformFlag = loginType.getInfo().getPlatform();
                            Logger.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
                            if (mLoginPlatformFlag.equals(OFFICIAL_PLATFORM)) {  //走丸子登录
                                Logger.i("丸子登录platform = 1");
                                login(activity, OFFICIAL_PLATFORM);
                            } else {
                                Logger.i("第三方登录platform = 0");
                                ThirdSdkManager.getThirdSdk().login();
                            }
                        }
                    }
                });

    }


    public static ConnectSdk getInstance() {
        return mInstance;
    }

    /**
     * Public entry point that must precede login, pay and the lifecycle calls. initSetting runs
     * first so mSDKListener is registered before anything can report a result.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, SDKCallBack sdkCallBack) {
        Logger.i(TAG, "initSDK: ");
        mActivity = activity;
        mSavedInstanceState = savedInstanceState;
        mSDKCallBack = sdkCallBack;
        initSetting(activity);

        // isThirdFirst reads metadata through mActivity, which is why mActivity is assigned above.
        // The third-first branch skips the agreement, OAID, domain and permission chain entirely.
        if (isThirdFirst()) {
            TlSdk.getInstance().initThird();
        } else {
            AgreementUtil.showAgreement(activity, new AgreementUtil.IAgreementCallback() {
                @Override
                public void onFinish() {
                    isAgreed = true;
                    CrashHandler.getInstance().init(TlSdk.getInstance().getApplication());
                    getMdid(mActivity);
                }
            });
        }

    }


    /**
     * Fetches the OAID asynchronously, logs how long it took, stores it in BaseInfo.gOAId and
     * continues startup in initOaidEnd.
     */
    private void getMdid(final Activity activity) {
        final long begintime = System.currentTimeMillis();
        Logger.i("begintime = " + begintime);

        new OaidUtil(new OaidUtil.OaidUtilListener() {
            @Override
            public void done(String oaid) {
                long endtime = System.currentTimeMillis();
                Logger.i("done oaid = " + oaid);
                Logger.i("usetime = " + (endtime - begintime));
                BaseInfo.gOAId = oaid;
                initOaidEnd();
            }
        }).getOaid(activity);


    }

    /**
     * If the OAID callback fires more than once, only the first call proceeds, because of the
     * isPerformGetOaid guard.
     */
    private void initOaidEnd() {
        Logger.i("initOaidEnd after oaid, init ");

        if (isPerformGetOaid) {
            return;
        }
        isPerformGetOaid = true;
        initInternal(new OnEmulatorCallBack() {
            @Override
            public void onResult(Emulator emulator) {
                switchDomain(mActivity);
            }
        });


    }


    /**
     * 切换域名
     */
    public void switchDomain(Activity activity) {
        // When the domain check finishes, stores its outcome and configuration, starts the IP
        // lookups without waiting for them, and then starts either the permission flow or the
        // no-permission path.
        DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
            @Override
            public void onFinish(boolean isSuccess, Initialization initialization) {
                mIsSuccess = isSuccess;
                BaseInfo.initialization = initialization;
                getIpv();
                Logger.i(TAG, "switchDomain onFinish: isSuccess= " + isSuccess);
                if (isRequestPermission()) {
                    // Passing null clears any pending one-shot listener, so permissionEnd runs the
                    // full startup chores.
                    requestPermission(null);
                } else {
                    notPermission();
                }
            }
        });
    }

    /**
     * 初始化设置
     */
    private void initSetting(Activity activity) {
        // Listener and context are registered before platform and domain setup so that later steps
        // can report through TlSdk.
        TlSdk.getInstance().setSDKListener(mSDKListener);
        TlSdk.getInstance().setContext(activity);
        ControlCenter.getInstance().initPlatform(activity);
        RUtils.context = activity;
        BaseService.initDomain();
    }

    /**
     * 不需要进行权限请求
     */
    private void notPermission() {
        // Request code 0 means the privacy-read record is never written on this path.
        permissionEnd(mActivity, 0);
    }

    /**
     * 权限结束操作
     */
    private void permissionEnd(final Activity activity) {
        // Used by the local permission flow; like notPermission, it passes 0, so this path never
        // records privacy as read.
        Logger.i(TAG, "permissionEnd: ");
        permissionEnd(activity, 0);
    }

    /**
     * 权限结束操作
     *
     * @param requestCode 200 代表刚刚申请的全部权限已通过
     */
    private void permissionEnd(final Activity activity, int requestCode) {
        // Convergence point of every permission path. A pending listener consumes the call;
        // otherwise this runs the one-time startup chores in order.
        Logger.i(TAG, "permissionEnd: ");
        if (mPermissionListener != null) {
            mPermissionListener.onPermissionEnd();
            mPermissionListener = null;
            return;
        }
        // Only a request code of 200 (all permissions just granted) on Android M or later, for an
        // official package, records the privacy agreement as read.
        if (EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M) && requestCode == 200) {   //刚刚全部同意
            Logger.i("SyleVo", "刚刚申请全部权限通过");
            if (permissionDataManager.isOfficialPackage()) {   //官方包记录已阅读隐私协议
                Logger.i("SyleVo", "已经阅读隐私协议");
                permissionDataManager.alreadyReadPrivacy();
            }
        }
        // Steps from here run on every full pass; the activation and emulator uploads skip
        // themselves through their stored preference flags.
        API.getInstance().onCreate(mActivity, mSavedInstanceState);
        updateEmulator(activity);

        checkTencentInit(activity);

        CrashUtil.getInstance().report();
        CrashUtil.getInstance().setOaid(BaseInfo.gOAId);
        initDb(activity);
        VersionUpdateManager.getDefault().checkVersion(mActivity);
        //宏配置
        injectAdParams();
        LogReportUtils.getDefault().onCreateReport(mActivity);
        //激活游戏接口
        activateGame(activity);

        // Non-official channels start the third SDK unless it was already started in initSDK.
        // Otherwise code 1 is raised, which mSDKListener turns into isInited and onInitResult(1).
        if (!isOfficial() && !initThirdFirst) {
            Logger.i("mLoginPlatformFlag is third");
            TlSdk.getInstance().initThird();
        } else {
            Logger.i("mLoginPlatformFlag is sylevo");
            TlSdk.getInstance().onResult(1, "init success");
        }
    }

    /**
     * One-time activation upload, guarded by the "jihuo" preference. Report "9" is sent on the
     * request path, right away and without waiting for the reply; report "10" is sent when
     * activation was already recorded.
     */
    private void activateGame(final Activity activity) {
        Logger.e("jh");
        boolean isJh = (boolean) SPUtils.get(activity, "jihuo", false);
        if (!isJh) {
            JSONObject jsonObject = new JSONObject();
            String desData = "";
            // If building or encrypting the root flag fails, desData stays empty and the request
            // is still sent.
            try {
                jsonObject.put("root", ClassInvokeUtils.getIsRoot() ? "1" : "0");
                desData = URLEncoder.encode(RSAUtils.encryptWithDefault(jsonObject.toString()), "utf-8");
                Logger.i("desData is " + ClassInvokeUtils.getIsRoot());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Time is in seconds. The sign is the MD5 of app id, then time, then the fixed key,
            // for example app id 100 and time 1000 give the input "1001000" followed by the key.
            long times = System.currentTimeMillis() / 1000;
            HttpUtils.getInstance().postJH_URL()
                    .addParams("ref", "")
                    .addParams("referer", "")
                    .addParams("uid", CommonUtils.getAgentId(BaseInfo.gContext))
                    .addParams("gid", BaseInfo.gAppId)
                    .addParams("aid", "")
                    .addParams("sid", CommonUtils.getSiteId(BaseInfo.gContext))
                    .addParams("type", "")
                    .addParams("step", "3")
                    .addParams("rand", "")
                    .addParams("cplaceid", "")
                    .addParams("time", "" + times)
                    .addParams("sign", MD5.getMD5String(BaseInfo.gAppId + times + "YOUR_SIGN_KEY"))
                    .addParams("platform", ConfigManager.getInstance().getPlatform())
                    .addParams("des_data", desData)
                    .build().execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
                @Override
                protected void onNext(ReportResult reportResult) {
                    // Only success 1 stores the preference; any other reply leaves it unset, so
                    // the next start tries again.
                    if (reportResult.getInfo() != null && reportResult.getInfo().getSuccess() == 1) {
                        Logger.e("jh suc");
                        SPUtils.put(activity, "jihuo", true);
                    } else {
                        Logger.e("jh already");
                    }
                }
            });
            LogReportUtils.getDefault().onReportRightNow("9");
        } else {
            LogReportUtils.getDefault().onReportRightNow("10");
        }
    }


    /**
     * Requires initialization and its info to be present, as they are when the domain switch
     * succeeded. A rejection shows the permission dialog; success carries its result code into
     * permissionEnd.
     */
    public void initPermission(final Activity activity, Initialization initialization) {
        permissionDataManager = new PermissionDataManager(activity, initialization.getInfo().getPrivacy_agreement_config(), new PermissionDataManager.PermissionResultListener() {

            @Override
            public void onPermissionReject(int resultCode, String msg) {  //权限拒绝
                showPermissionRequestDialog(activity);
            }

            @Override
            public void onPermissionSucc(int resultCode, String msg) {
                permissionEnd(activity, resultCode);
            }
        });
        permissionDataManager.start();
    }

    /**
     * Metadata absent means true, so permissions are requested by default.
     */
    private boolean isRequestPermission() {
        return CommonUtils.getBooleanFromMetaData("SYLEVO_REQUEST_PERMISSION", true);
    }

    /**
     * 注入全局宏配置
     */
    private void injectAdParams() {
        // Publishes trace, site, agent and transfer-type values as global macro parameters;
        // getMetaDataBean must be non-null here.
        AdParamInjector.getInstance().injectToMacroGlobalParams("__TRANCE_ID__", BaseService.getTrace_id());
        AdParamInjector.getInstance().injectToMacroGlobalParams("__MEDIA_SITE_BRAND__", BaseInfo.media_site_id);
        Application app = TlSdk.getInstance().getApplication();
        AdParamInjector.getInstance().injectToMacroGlobalParams("__PACK_AGENT_ID__", CommonUtils.getPackageAgentId(app));
        AdParamInjector.getInstance().injectToMacroGlobalParams("__PACK_SITE_ID__", CommonUtils.getPackageSiteId(app));
        MetaDataBean metaDataBean = ConfigManager.getInstance().getMetaDataBean();
        AdParamInjector.getInstance().injectToMacroGlobalParams("__TRANSFER_TYPE__", metaDataBean.getTransferType());
    }

    /**
     * True only on Android M or later when CheckNeedPermissionStateUtils reports that the current
     * activity still needs permissions.
     */
    private boolean isSDKInitGreater23() {
        return EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M) && CheckNeedPermissionStateUtils.checkNeedPermissionState(TlSdk.getInstance().getActivity());
    }

    /**
     * 获取IPV
     */
    private void getIpv() {
        // Two independent lookups, one per domain family. Each reply may overwrite both address
        // fields, so the last non-empty value received wins.
        getIpvImpl(BaseService.COMMON_DOMAIN_IPV4);
        getIpvImpl(BaseService.COMMON_DOMAIN_IPV6);
    }

    private void getIpvImpl(String srcDomain) {
        String domain = srcDomain + "/mpsw/getIp.php";
        HttpUtils.getInstance().post()
                .url(domain)
                .enableEncrypt(HttpUtils.getInstance().isEncrypt())
                .build()
                .execute(new com.sylevo.sdk.net.http.Callback<IPV>(IPV.class) {
                    @Override
                    protected void onError(int code, String messageCode, String detail) {

                    }

                    @Override
                    protected void onNext(IPV ipv) {
                        String srcIpv4 = ipv.getInfo().getIpv4();
                        String srcIpv6 = ipv.getInfo().getIpv6();
                        Logger.i("ipv4= " + srcIpv4);
                        Logger.i("ipv6= " + srcIpv6);
                        // Empty values never overwrite an address that is already known.
                        if (!TextUtils.isEmpty(srcIpv4)) {
                            BaseInfo.ipv4 = srcIpv4;
                        }
                        if (!TextUtils.isEmpty(srcIpv6)) {
                            BaseInfo.ipv6 = srcIpv6;
                        }
                    }
                });
    }

    /**
     * Uploads the encrypted emulator report once per install. It is skipped when the probe
     * produced nothing or when the "SIMULATOR" preference shows an earlier upload succeeded.
     */
    private void updateEmulator(Context context) {
        if (TextUtils.isEmpty(BaseInfo.gDes)) {
            return;
        }

        String label = "" + SPUtils.get(context, "SIMULATOR", "");
        if (label.equals("SIMULATOR")) {
            return;
        }

        long times = System.currentTimeMillis() / 1000;
        // The sign input is "sylevo#" followed by the app id and the time in seconds, for example
        // "sylevo#1001000" for app id 100 at time 1000.
        String md5 = "sylevo" + "#" + BaseInfo.gAppId + times;
        String sign = MD5.getMD5String(md5);
        HttpUtils.getInstance().postEMULATOR_URL()
                .addParams("time", "" + times)
                .addParams("des_data", BaseInfo.gDes)
                .addParams("sign", sign)
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String messageCode, String detail) {
                super.onError(code, messageCode, detail);
            }

            @Override
            protected void onNext(BaseData baseData) {
                // Only a successful reply stores the marker; errors leave it unset so the next
                // start retries.
                SPUtils.put(context, "SIMULATOR", "SIMULATOR");
            }
        });

    }

    /**
     * Synchronized so that two pay calls cannot both see the worker as not started and start it
     * twice.
     */
    private synchronized void startQueryWorker() {
        QueryWorker queryWorker = getQueryWorker();
        if (!queryWorker.isStarted()) {
            queryWorker.start();
        }
    }

    /**
     * Creates the worker lazily on first use; later calls return the same instance.
     */
    public QueryWorker getQueryWorker() {
        if (queryWorker == null) {
            queryWorker = new QueryWorker("queryworker");
        }
        return queryWorker;
    }

    /**
     * Opening a writable database forces the helper to create or upgrade the database during
     * startup, before the query worker that uses it starts.
     */
    private void initDb(final Activity activity) {
        MyDatabaseHelper.getInstance(activity).getWritableDatabase();
        ConnectSdk connectSDK = getInstance();
        if (!connectSDK.getQueryWorker().isStarted()) {
            connectSDK.getQueryWorker().start();
        }
    }

    /**
     * Server root-check level: 1 always checks, 0 defers to isLocalCheckRoot, and with no package
     * config the level is 0.
     */
    private int isCheckRoot() {
        if (mPackageConfig != null) {
            return mPackageConfig.getCheck_root();
        }
        return 0;
    }

    /**
     * Root checking waits out a grace period after the first recorded run. Example: first run
     * stored 1000 seconds, now 50000, diff 49000 is at least 43200 (the 12-hour default), so
     * SYLEVO_CHECK_ROOT decides.
     */
    private boolean isLocalCheckRoot() {
        Long FirstLogin = (Long) SPUtils.get(mActivity, "FirstLogin", 0l);
        // The very first call only stores the current time in seconds and never checks.
        if (FirstLogin == 0l) {
            SPUtils.put(mActivity, "FirstLogin", System.currentTimeMillis() / 1000);
            return false;
        }

        long diff_time = System.currentTimeMillis() / 1000 - FirstLogin;
        // A negative difference is recomputed with the stored value divided by 1000, as if it had
        // been saved in milliseconds.
        if (diff_time < 0) {
            diff_time = System.currentTimeMillis() / 1000 - FirstLogin / 1000;
        }
        long check_root_time;
        int checkroottime = CommonUtils.getIntFromMetaData(mActivity, "SYLEVO_CHECK_ROOT_TIME", -1);  //未设置
        if (checkroottime == -1) {
            check_root_time = 12 * 3600;
        } else {
            check_root_time = checkroottime;
        }

        // A positive server check time overrides both the metadata value and the 12-hour default.
        if (mPackageConfig != null) {
            if (mPackageConfig.getCheck_root_time() > 0) {
                check_root_time = mPackageConfig.getCheck_root_time();
            }
        }
        if (diff_time < check_root_time) {
            return false;
        } else {
            return CommonUtils.getBooleanFromMetaData("SYLEVO_CHECK_ROOT", false);
        }
    }

    /**
     * Starts a main-thread watchdog that runs every 60 seconds. Message 1 checks for root and for
     * listed packages; message 2 closes the activity and exits the process.
     */
    public void checkRoot(LoginInitConfig.DataBean dataBean) {
        mPackageConfig = dataBean.getPackage_config();
        initPackageList();
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    switch (msg.what) {
                        case 1:
                            // When root is found, the dialog is shown and the return skips the
                            // rescheduling below, so the 60-second loop stops.
                            if ((isCheckRoot() == 1 || (isCheckRoot() == 0 && isLocalCheckRoot()))) {
                                boolean isroot = ClassInvokeUtils.getIsRoot();
                                if (isroot) {
                                    LogReportUtils.getDefault().onReportInterval("1000");
                                    showDialog("请关闭Root权限后重新进入游戏");
                                    return;
                                }
                            }
                            // Only the first installed package with a known app name produces a
                            // dialog. Installed packages without a name are reported but show
                            // nothing, and the loop keeps rescheduling either way.
                            boolean isInstall = false;
                            for (int i = 0; i < arrayList.size(); i++) {
                                isInstall = CommonUtils.isAppInstalled(mActivity, arrayList.get(i));
                                if (isInstall) {
                                    String appname = CommonUtils.getAppNameFromPackage(mActivity, arrayList.get(i));
                                    LogReportUtils.getDefault().onReportInterval("1001");
                                    if (!TextUtils.isEmpty(appname)) {
                                        showDialog("请卸载" + appname + "后重新进入游戏");
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            mActivity.finish();
                            System.exit(0);
                            return;
                    }
                    // Reached after message 1 when no root was found, so the package scan repeats
                    // every 60 seconds.
                    Message obtain = mHandler.obtainMessage(1);
                    mHandler.sendMessageDelayed(obtain, 60 * 1000);
                }
            };
        }
        // Each checkRoot call queues its own first check, starting immediately.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button exits. Message 2 is also
     * queued for 5 seconds later, so the game exits even if nobody taps.
     */
    private void showDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle("重要提示");
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
                System.exit(0);
            }
        });
        alertDialog.show();

        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(2, 5000);
        }
    }

    /**
     * Package names to look for; rebuilt from scratch on every checkRoot call.
     */
    final ArrayList<String> arrayList = new ArrayList<>();

    /**
     * Server packages come first, then the comma-separated SYLEVO_WG_APPNAMES metadata. Duplicates
     * are kept and the split pieces are not trimmed, for example "a, b" yields "a" and " b".
     */
    private void initPackageList() {
        arrayList.clear();
        if (mPackageConfig != null) {
            List<String> apks = mPackageConfig.getPackage_list();
            if (apks != null) {
                arrayList.addAll(apks);
            }
        }
        String apks = CommonUtils.getStringFromMetaData(mActivity, "SYLEVO_WG_APPNAMES");
        if (!TextUtils.isEmpty(apks)) {
            if (apks.contains(",")) {
                String[] split = apks.split(",");
                arrayList.addAll(Arrays.asList(split));
            } else {
                arrayList.add(apks);
            }

        }
    }


    /**
     * Reads SYLEVO_INIT_THIRD_FIRST and also caches it in initThirdFirst for permissionEnd.
     */
    private boolean isThirdFirst() {
        initThirdFirst = CommonUtils.getBooleanFromMetaData(mActivity, "SYLEVO_INIT_THIRD_FIRST");
        return initThirdFirst;
    }

    /**
     * True only for official channels, a pay code (10, 11 or 33), and a result already delivered.
     */
    private boolean isOfficialPayCallBack(int code) {
        return isOfficial() && (code == 10 || code == 33 || code == 11) && Constants.ISPAYCALLBACK;
    }

    public boolean isOfficial() {
        return BaseInfo.isChannelId_1() || BaseInfo.isChannelId_67();
    }

    /**
     * Login is refused with a toast before init completes, and calls made within 300 ms of the
     * previous one are dropped.
     */
    public void sdkLogin(Activity activity) {
        Logger.i(TAG, "sdkLogin: ");
        if (!isInited) {
            ToastUtils.toastShow(activity, "请等待初始化完成再登录");
            return;
        }
        if (IsFastClickUtils.isFastClick(300)) {
            Logger.e("多次点击，返回...................");
            return;
        }
        getLoginType(activity);
    }

    /**
     * The pay result is handled before OAuth and permission results; each handler receives the
     * same arguments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        payActivityResult(requestCode, resultCode, data);
        OauthCheckUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        if (permissionDataManager != null) {
            permissionDataManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    public void extraChanged(int code, String msg, Bundle bundle) {
        TlSdk.getInstance().extraChanged(code, msg, bundle);
    }

    /**
     * Ignores a missing or finishing activity. The third-party exit is used only when the channel
     * is not official, the third SDK supports "exit", and the platform flag is still third.
     */
    public void sdkExit(Activity activity) {
        Logger.i("exit");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isSupportExit() && mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            Logger.i("isSupportExit");
            ThirdSdkManager.getThirdSdk().exit();
        } else {
            Logger.i("onResultExit");
            // With SYLEVO_EXITDIALOG set, the SDK's own dialog is shown with no listener;
            // otherwise code 34 makes mSDKListener report onExitResult(true).
            boolean isShowCustomExitDialog = CommonUtils.getBooleanFromMetaData(activity, "SYLEVO_EXITDIALOG");
            if (isShowCustomExitDialog) {
                showExitDialog(null, true);
            } else {
                TlSdk.getInstance().onResult(34, "exit success");
            }
        }

    }

    /**
     * Official channels never use the third SDK's exit.
     */
    private boolean isSupportExit() {
        if (!isOfficial()) {
            return ThirdSdkManager.getThirdSdk().isSupportMethod("exit");
        }
        return false;
    }

    /**
     * Official channels, or a session that logged in through the SDK's own platform, log out on
     * the server. On success, code 8 clears the session and notifies the host before the user
     * fields are blanked here again.
     */
    public void sdkLogout(Activity activity) {
        Logger.i("logout");
        if (isOfficial() || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .showProgressDialog(activity, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                            TlSdk.getInstance().onResult(8, "logout success");
                            setUserInfoNull();
                        }
                    });
        } else {
            ThirdSdkManager.getThirdSdk().logout();
        }

    }

    /**
     * Blanks the current user's fields in place, saves that blanked record under "user", and
     * replaces loginReturn with a fresh empty object.
     */
    public void setUserInfoNull() {
        if (TlSdk.getInstance().getUser() != null) {
            TlSdk.getInstance().getUser().setUsername("");
            TlSdk.getInstance().getUser().setUserID("");
            TlSdk.getInstance().getUser().setBindPhone(0);
            TlSdk.getInstance().getUser().setSessionid("");
            TlSdk.getInstance().getUser().setToken("");
            TlSdk.getInstance().getUser().setFcm(0);
            UserUtils.saveUserData("user", TlSdk.getInstance().getUser(), TlSdk.getInstance().application); // a later start restores it
        }
        BaseInfo.loginReturn = new LoginReturn();
    }

    /**
     * Requests an order from the server and hands it to ControlCenter; only one order request can
     * be in flight at a time.
     */
    public void sdkPay(final Activity activity, final PayParams params) {
        if (params != null) {
            Logger.i(TAG, "sdkPay: " + params.toString());
        }

        if (IsFastClickUtils.isFastClick(400)) {
            Logger.e("多次点击下单，返回...................");
            return;
        }
        // With SYLEVO_EXTENSION_ORDERID at its default of 1, an empty extension is filled with the
        // game's order id before the request.
        if (TextUtils.isEmpty(params.getExtension())) {
            int extensionOrderId = CommonUtils.getIntFromMetaData(activity, "SYLEVO_EXTENSION_ORDERID", 1);
            if (extensionOrderId == 1) {
                params.setExtension(params.getOrderID());
            }
        }

        // The query worker is started before the order is requested, so it is running before any
        // payment begins.
        startQueryWorker();
        if (!isGettingOrder) {
            isGettingOrder = true;
            HttpUtils.getInstance().postPay_URL()
                    .addParams("op", "get_oi")
                    .addParams("oiM", "" + params.getPrice())
                    .addParams("uri", TlSdk.getInstance().getUser().getUserID())
                    .addParams("urN", TlSdk.getInstance().getUser().getUsername())
                    .addParams("ly_age", getLyAge())
                    .addParams("rli", params.getRoleId())
                    .addParams("rlN", params.getRoleName())
                    .addParams("srvrN", params.getServerName())
                    .addParams("server_id", params.getServerId())
                    .addParams("ext", params.getExtension())
                    .addParams("prdti", params.getProductId())
                    .addParams("prdtN", params.getProductName())
                    .addParams("prdtD", params.getProductDesc())
                    .addParams("lyUri", BaseInfo.gChannelId)
                    .showProgressDialog(activity, true, "正在获取订单...")
                    .build()
                    .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                        @Override
                        protected void onErrorAfterToast(int code, String messageCode, String detail) {
                            isGettingOrder = false;
                        }

                        @Override
                        protected void onNext(PayOrderResult payOrderResult) {
                            isGettingOrder = false;
                            // The server's order id replaces the game's own id in params before
                            // payment starts.
                            params.setOrderID(payOrderResult.getInfo().getOi());
                            params.setPayNotifyUrl(payOrderResult.getInfo().getNtfUrl());
                            params.setData_options(payOrderResult.getInfo().getData_options());
                            ControlCenter.getInstance().pay(activity, params, payOrderResult);
                        }

                        @Override
                        protected void onErrorJavaBean(PayOrderResult payOrderResult) {
                            isGettingOrder = false;
                            // Clearing ISPAYCALLBACK lets the cancel code 33 pass the
                            // official-channel duplicate filter before the notice dialog opens.
                            Constants.ISPAYCALLBACK = false;
                            TlSdk.getInstance().onResult(33, "pay cancel");
                            AuthenticationNoticeDialog.openFCM(activity, payOrderResult, payOrderResult.getInfo());
                        }
                    });
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }
    }

    /**
     * Empty when no third-party params were set; a map without "ly_age" yields null.
     */
    private String getLyAge() {
        if (mThirdParams != null) {
            return mThirdParams.get("ly_age");
        }
        return "";
    }

    /**
     * Handles a payment activity result only while TWPAYDIALOGSHOWING is set, for channels 1 or
     * 68, and when intent data is present.
     */
    private void payActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger.e("requestCode : " + requestCode);
        Logger.e("resultCode : " + resultCode);
        if (!Constants.TWPAYDIALOGSHOWING) {
            return;
        }
        if (!(BaseInfo.isChannelId_1() || BaseInfo.isChannelId_68())) {
            return;
        }

        if (data == null) {
            Logger.i("data == null");
            return;
        }

        String message = "";
        int msgCode = -1;

        String ret = data.getStringExtra("resultCode");
        Logger.i("requestCode : " + requestCode + " ,resultCode : " + resultCode + " ,respCode : " + ret);
        // When "resultCode" is empty, "pay_result" is used instead.
        if (TextUtils.isEmpty(ret)) {
            ret = data.getStringExtra("pay_result");
        }
        // "success" gives 10. "cancel", an empty value or exactly "NOTPAY" give 33. "fail" gives
        // 11. Any other text gives 10033 with no SDK result, only the event. The first three
        // comparisons ignore case.
        if (!TextUtils.isEmpty(ret) && ret.equalsIgnoreCase("success")) {
            // 支付成功
            msgCode = 10;
            message = "支付成功";
            TlSdk.getInstance().onResult(10, "pay success");
        } else if ((!TextUtils.isEmpty(ret) && ret.equalsIgnoreCase("cancel")) || TextUtils.isEmpty(ret) || ret.equals("NOTPAY")) {
            msgCode = 33;
            message = "支付取消";
            TlSdk.getInstance().onResult(33, "pay cancel");
        } else if (!TextUtils.isEmpty(ret) && ret.equalsIgnoreCase("fail")) {
            msgCode = 11;
            message = "支付失败";
            TlSdk.getInstance().onResult(11, "pay fail");
        } else {
            msgCode = 10033;
            message = "";
        }
        // An event is posted in all four cases, including the 10033 case.
        PayResultEvent event = new PayResultEvent(msgCode, message);
        EventBus.getDefault().post(event);
    }

    /**
     * Stores the one-shot listener (null clears it). A successful domain switch uses the server's
     * privacy setup; otherwise the local list is requested only when still needed on Android M or
     * later.
     */
    public void requestPermission(PermissionListener listener) {
        mPermissionListener = listener;
        if (mIsSuccess) { //接口调用成功才申请权限
            initPermission(mActivity, BaseInfo.initialization);
        } else {
            if (isSDKInitGreater23()) {
                initLocalPermission(mActivity);
            } else {
                notPermission();
            }
        }
    }

    /**
     * Requests each permission in Constants.PERMISSIONS. Completion always continues startup with
     * code 0, whether or not the permissions were granted.
     */
    private void initLocalPermission(final Activity activity) {
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onComplete(String permission) {
                Logger.i(TAG, "onComplete: " + permission);
                permissionEnd(activity);
            }

            @Override
            public void onNext(Permission permission) {

            }

            @Override
            public void onGranted() {
                Logger.i(TAG, "onGranted: 获取所有权限");
            }

            @Override
            public void onDenied() {
                Logger.i(TAG, "onDenied: ");
            }
        }, Constants.PERMISSIONS);
    }

    public void setThirdParams(Map<String, String> params) {
        mThirdParams = params;
    }

    /**
     * SYLEVO_USE_FAST_LOGIN takes priority. Otherwise OauthCheckUtil reports whether it handled
     * the login itself, and LoginControl runs only when it did not.
     */
    private void login(final Activity activity, String platform) {
        boolean isFastLogin = CommonUtils.getBooleanFromMetaData(activity, "SYLEVO_USE_FAST_LOGIN");
        if (isFastLogin) {
            FastLogin.login(activity);
        } else {
            boolean isShowTencentLogin = OauthCheckUtil.getInstance().login(activity);
            if (!isShowTencentLogin) {
                LoginControl.getInstance().loginDelegate(activity, platform);
            }
        }
    }

    /**
     * The dialog is created fresh on each call, so it is never added yet and the add branch is
     * what runs.
     */
    private void tencentLoginNew() {
        FragmentManager fragmentManager = TlSdk.getInstance().getActivity().getFragmentManager();
        ChooseLoginTypeDialog dialog = new ChooseLoginTypeDialog();
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            fragmentManager.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(dialog).commitAllowingStateLoss();
        }

    }

    /**
     * Fetches the announcement and, when show is 1, opens its URL in a dialog. BaseInfo.gContext
     * must be an Activity at that moment for the cast to succeed.
     */
    private void startAnnouncementDia(Activity activity, String uname) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("news")
                .addParams("device_id", CommonUtils.getDeviceParams(activity))
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<NewsResult>(NewsResult.class) {
                    @Override
                    protected void onNext(NewsResult newsResult) {
                        if (newsResult.getInfo() != null && newsResult.getInfo().getShow() == 1) {
                            new WebViewDialog().show(((Activity) BaseInfo.gContext).getFragmentManager(), newsResult.getInfo().getUrl());
                        } else {
                            Logger.e("after login no news");
                        }
                    }
                });
    }

    /**
     * Fire-and-forget marker upload sent before every successful-auth callback; success and
     * failure are both ignored.
     */
    private void lastStepBeforeCallbackUpLoad() {
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("step", "last")
                .addParams("content", "this is last step before callback to cp")
                .build()
                .execute(new com.sylevo.sdk.net.http.Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String messageCode, String detail) {

                    }

                    @Override
                    protected void onNext(BaseData baseData) {

                    }
                });
    }


    /**
     * Resetting the OAID guard lets a later initSDK run the startup chain again.
     */
    public void onDestroy(Activity activity) {
        isPerformGetOaid = false;
        isPerformCheckEmulator = false;
        LogReportUtils.getDefault().onDestroyReport(activity);
        Logger.i("sylevo sdk onDestroy");
        CommonUtils.getBooleanFromMetaData(activity, "SYLEVO_EXITDIALOG");
    }

    public void onPause(Activity activity) {
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onRestart(Activity activity) {
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    public void onResume(Activity activity) {
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onStop(Activity activity) {
        LogReportUtils.getDefault().onStopReport(activity);
    }


    public void onNewIntent(Intent intent) {
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }


    /**
     * On official channels the floating view is restored after a configuration change, before the
     * change is reported.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (isOfficial()) {
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    /**
     * Returns null until initSDK has run.
     */
    public static SDKCallBack getSDKCallBack() {
        return mSDKCallBack;
    }

    public boolean isSDKInited() {
        return isInited;
    }

    /**
     * Shares its field with requestPermission; the listener is consumed by the next permissionEnd.
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }

    public boolean isAgreed() {
        return isAgreed;
    }


    /**
     * 调用展示退出对话框
     */
    public void showExitDialog(ExitDialog.OnExitListener exitListener, boolean cancelable) {
        // Uses mActivity's fragment manager, so initSDK must have run; the listener may be null,
        // as when sdkExit shows the dialog.
        LogReportUtils.getDefault().onReportInterval("630");
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setOnCallback(exitListener);
        exitDialog.setCancelable(cancelable);
        exitDialog.show(mActivity.getFragmentManager(), "exitDiglog");
    }

    public void startGameCenter() {
        Logger.i("startGameCenter");
        // Official channels have no game center action here.
        if (!isOfficial()) {
            ThirdSdkManager.getThirdSdk().startGameCenter(BaseInfo.gChannelId);
        }
    }

    /**
     * One-button dialog that cannot be cancelled. Its button either asks again for the permissions
     * or opens the app's system settings with request code 20500.
     */
    public void showPermissionRequestDialog(final Activity activity) {
        ShowDefaultDialog.getDefault()
                .setContent(CheckNeedPermissionStateUtils.getNeedPermissionMsg(activity))
                .setDiaCancelable(false)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Settings are opened unless some denied permission can still show a
                            // rationale. Example: one permission granted and one denied with
                            // rationale true leads to asking again; all granted or all permanently
                            // denied leads to the settings page.
                            boolean toSetting = true;
                            for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
                                if (ActivityCompat.checkSelfPermission(activity, Constants.PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Constants.PERMISSIONS[i])) {
                                        toSetting = false;
                                        break;
                                    }
                                }
                            }
                            if (toSetting) {  //跳转系统应用设置页
                                Intent localIntent = new Intent();
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivityForResult(localIntent, 20500);
                                ShowDefaultDialog.getDefault().dismiss();
                            } else {  //继续申请权限
                                ShowDefaultDialog.getDefault().dismiss();
                                initLocalPermission(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setTitle("缺少权限")
                .setShowOneBtn(true).show(activity.getFragmentManager(), "onAuthResult");
    }

}
