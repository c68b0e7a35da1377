/*
 * Holds the process-wide SDK state behind one lazily created instance: the Application and base
 * context from the host's application hooks, the current Activity, the logged-in user, role data
 * and the listener lists. The host calls onAppAttachBaseContext and onAppCreate from its
 * Application, then setContext with an Activity, which the login, storage and dialog code use as
 * their context. Logins arrive through loginResult for account logins or through onLoginResult for
 * the extLogin request. Both paths cache and persist the user and then notify every registered
 * SDKListener. Launcher events and extra game data are forwarded to whatever callbacks are
 * registered.
 */
package com.sylevo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.module.ModuleLifecycleConfig;
import com.sylevo.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.dialog.CommonDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.RegisterConstant;
import com.sylevo.sdk.model.ActivityRoleData;
import com.sylevo.sdk.model.ExtLoginResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.SDKUser;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.ClassInvokeUtils;
import com.sylevo.sdk.utils.FileManagerUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.UserUtils;
import com.sylevo.sdk.widget.LoadingDialog;
import com.sylevo.third.ThirdSdkManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TlSdk {

    /**
     * Set once by getInstance and never replaced, so every caller shares the same state.
     */
    private static TlSdk instance = null;
    /**
     * Filled by onAppCreate, which ignores later calls once it is set; isAppCreate tests it.
     */
    public Application application;
    /**
     * The Activity given to setContext; used as the context for saving the user, reading orders,
     * toasts and the error dialog, and returned by getActivity.
     */
    private Activity context;
    private onThirdSDKAuthResultListener onAuthResult;
    /**
     * Cached login user; null until a login succeeds or getUser loads it from storage, and cleared
     * again by setUserNull.
     */
    private SDKUser user = null;
    private ActivityRoleData activityRoleData = new ActivityRoleData();
    /**
     * Counts successful extLogin responses; from the second one on, a log line is written.
     */
    private int authTime = 0;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Notified of login results and onResult codes in registration order; setSDKListener keeps
     * nulls and duplicates out.
     */
    private List<SDKListener> listeners = new ArrayList<>();

    private List<MainActivityCallback> activityCallbacks = new ArrayList<>(1);
    private List<LauncherActivityCallback> launcherActivityCallbacks = new ArrayList<>(1);
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    private Context mBaseContext;
    private Bundle metaData;
    public SDKParams developInfo; //自定义参数

    private TlSdk() {
    }

    public interface onThirdSDKAuthResultListener {
         void onAuthResult(boolean isLogin, int ret, String msg, ExtLoginResult result);
    }

    public static TlSdk getInstance() {
        if (instance == null) {
            instance = new TlSdk();
        }
        return instance;
    }

    /**
     * Hands the given context and the cached user to UserUtils and returns its result without
     * updating the cache, unlike getUser().
     */
    public SDKUser getUser(Context context) {
        return UserUtils.getUserData("user", context, user);
    }

    /**
     * Returns the cached user, loading it from storage when the cache is empty; with no Activity
     * set it returns null, and a null load leaves the cache empty so the next call tries again.
     */
    public SDKUser getUser() {
        if (user != null) return user;
        if (context != null) {
            user = UserUtils.getUserData("user", context, null);
        }
        return user;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * Reads the process name through the hidden ActivityThread.currentProcessName method by
     * reflection; any failure, or a result that is not a String, yields an empty string.
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            final Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class<?>[0]);
            declaredMethod.setAccessible(true);
            final Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * The main process is named after the package, so the two names are compared. On API 28 and
     * later the public Application.getProcessName is used; below that the reflective lookup is
     * used and an empty name counts as main. Any exception also counts as main.
     */
    private boolean isMainProcess(Application application) {
        try {
            String packageName = application.getPackageName();
            String processName = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                Logger.i("above api 28, isMainProcess processName " + processName);
            } else {
                processName = getCurrentProcessNameByActivityThread();
                Logger.i("below api 28, isMainProcess processName " + processName);
                if (TextUtils.isEmpty(processName))
                    return true;
            }
            return packageName.equals(processName);
        } catch (Exception e) {
            return true;
        }
    }

    public void removeSDKListener(SDKListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    public void setSDKListener(SDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Recreates the object after clearActivityRoleData, so callers never get null here.
     */
    public ActivityRoleData getActivityRoleData() {
        if (activityRoleData == null){
            activityRoleData = new ActivityRoleData();
        }
        return activityRoleData;
    }

    public void setContext(Activity activity) {
        this.context = activity;
    }


    /**
     * Builds the SDKUser from the login response with the session id stored as both token and
     * session id, caches and persists it, and runs the follow-up work before notifying listeners
     * last, so listeners already find the saved user. lr.getInfo() must not be null.
     */
    public void loginResult(Activity activity, LoginReturn lr) {
        SDKUser sdkUser = new SDKUser();
        sdkUser.setUserID(lr.getInfo().getUid());
        sdkUser.setUsername(lr.getInfo().getUname());
        sdkUser.setFcm(lr.getInfo().getFcm());
        sdkUser.setBindPhone(lr.getInfo().getBindPhone());
        sdkUser.setToken(lr.getSessionid());
        sdkUser.setSessionid(lr.getSessionid());
        this.user = sdkUser;
        UserUtils.saveUserData("user", user, context);
        setWzAwardUserId(lr.getInfo().getUid(), lr.getInfo().getUname());
        //登录成功,查询订单
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
        if (order != null) {
            Logger.e("有支付订单,发起查询");
            ConnectSdk.getInstance().getQueryWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), 6000);
        }
        //查询报备失败订单
        ConnectSdk.getInstance().getQueryWorker().queryFailReportOrderInfo();
        AuthenticationNoticeDialog.openFCM(activity, lr, lr.getInfo());
        LogReportUtils.getDefault().onLoginReport(lr);
        LogReportUtils.getDefault().onRetainReport(context);
        LogReportUtils.getDefault().onRegisterSuccReport(context, lr.getInfo().getUname(), RegisterConstant.register_way);
        for (SDKListener listener : listeners) {
            listener.onAuthResult(sdkUser, true);
        }
    }

    /**
     * Reports a failed login by passing a null user to every listener.
     */
    public void loginFailResult() {
        for (SDKListener listener : listeners) {
            listener.onAuthResult(null, true);
        }
    }

    private void setWzAwardUserId(String userID, String userName) {

    }

    /**
     * Never returns null: a missing user and an empty id both give an empty string.
     */
    public String getUserId() {
        if (getUser() != null) {
            String userId = getUser().getUserID();
            if (!TextUtils.isEmpty(userId)) return userId;
        }
        return "";
    }

    /**
     * Same rule as getUserId: an empty string instead of null.
     */
    public String getUserName() {
        if (getUser() != null) {
            String userName = getUser().getUsername();
            if (!TextUtils.isEmpty(userName)) return userName;
        }
        return "";
    }

    public void clearActivityRoleData() {
        this.activityRoleData = null;
    }

    /**
     * Forwards game data to the registered adapter; with no adapter set the data is dropped.
     */
    public void extraChanged(int dataType, String parameters, Bundle bundle) {
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(dataType, parameters, bundle);
        }
    }

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }

    /**
     * A null argument is allowed here, because getActivityRoleData replaces null with a new object
     * on its next read.
     */
    public void setActivityRoleData(ActivityRoleData activityRoleData) {
        this.activityRoleData = activityRoleData;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Prefers posting to the main-looper handler. If that is null it falls back to runOnUiThread
     * on the stored Activity, then on the given one, and with none of these available the runnable
     * is not run.
     */
    public void runOnMainThread(Activity activity, Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (context != null) {
                context.runOnUiThread(runnable);
            } else {
                if (activity != null)
                    activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Uses the stored Activity as the fallback target.
     */
    public void runOnMainThread(Runnable runnable) {
        runOnMainThread(getActivity(), runnable);
    }

    public Activity getActivity() {
        return context;
    }

    public void initThird() {
        ThirdSdkManager.getThirdSdk().initSdk();
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Null until onAppAttachBaseContext has run.
     */
    public Context getBaseContext() {
        return mBaseContext;
    }

    /**
     * Only one third-party auth listener is kept: a new call replaces the old one, and null makes
     * onLoginResult show errors itself through a toast and the error dialog.
     */
    public void setOnAuthResultListener(onThirdSDKAuthResultListener onAuthResult) {
        this.onAuthResult = onAuthResult;
    }

    public void setUserNull() {
        user = null;
        Logger.e("user=null");
    }

    /**
     * Shows a one-button error dialog that cannot be cancelled, with the code appended to the
     * message. It needs an Activity from setContext, because that Activity's fragment manager
     * hosts the dialog.
     */
    public void showMsg(int code, String msg) {
        CommonDialog.getDefault().setTitle("数据错误").setContent(msg + "\nret : " + code).setShowOneBtn(true).setDiaCancelable(false)
                .setClickTitleListener(new View.OnClickListener() {
                    public long startClickTime = 0;
                    int clickCount = 0;

                    // Counts quick taps on the title: each tap within 600 ms of the previous one
                    // adds one. The 4th tap shows a warning toast, and the 6th deletes the two
                    // local config files and closes the dialog. A slower tap resets the count to
                    // zero and is not counted itself, so taps at 0, 300 and 1200 ms give counts 1,
                    // 2, 0.
                    @Override
                    public void onClick(View v) {
                        long curTime = System.currentTimeMillis();
                        if (startClickTime <= 0) {
                            startClickTime = System.currentTimeMillis();
                            clickCount++;
                        } else if ((curTime - startClickTime) < 600) {
                            startClickTime = System.currentTimeMillis();
                            clickCount++;
                            if (clickCount == 6) {
                                FileManagerUtils.delLocalGameId(context, "sylevoGameConfig.ini");
                                FileManagerUtils.delLocalGameId(context, "sylevoGamePlace.ini");
                                ToastUtils.toastShow(context, "您已删除本地广告位和渠道位");
                                CommonDialog.getDefault().dismiss();
                            } else if (clickCount == 4) {
                                ToastUtils.toastShow(context, "您即将删除本地广告位和渠道位");
                            }
                        } else {
                            startClickTime = 0;
                            clickCount = 0;
                        }
                    }
                }).show(context.getFragmentManager(), "onAuthResult");
    }


    /**
     * Posts the extension to the extLogin endpoint and shows a loading dialog that both result
     * callbacks cancel. If a third-party auth listener is set, it hears every outcome; without
     * one, errors show a toast and the error dialog.
     */
    public void onLoginResult(String extension, boolean isClickLogin) {
        String message = BaseInfo.gContext.getString(RUtils.getResId("string", "sylevo_serverentering"));
        HttpUtils.getInstance().postBASE_URL().addDo("extLogin")
                .addParams("extension", extension).showProgressDialog(getActivity(), isClickLogin, message).build().execute(new Callback<ExtLoginResult>(ExtLoginResult.class) {
            @Override
            protected void onError(int code, String msg, String requestId) {
                LoadingDialog.cancelDialogForLoading();
                Logger.e("接口请求错误onError：" + msg + "\nrequestId : " + requestId);
                if (onAuthResult != null) {
                    onAuthResult.onAuthResult(false, code, msg, null);
                } else {
                    // The toast is shown only once onAppCreate has run; showMsg runs either way.
                    if (TlSdk.getInstance().getApplication() != null) {
                        ToastUtils.toastLongShow(getInstance().getActivity(), msg);
                    }
                    showMsg(code, msg);
                }
            }

            @Override
            public void onErrorData(int code, String msg, String requestId, String t) {

            }

            @Override
            protected void onNext(ExtLoginResult extLoginBean) {
                LoadingDialog.cancelDialogForLoading();
                if (authTime >= 1) Logger.i("test auth");
                authTime++;
                // A response without user info counts as a failure: only the auth listener hears
                // of it, and SDKListeners are not called.
                if (extLoginBean.getInfo() != null) {
                    user = extLoginBean.getInfo();
                    UserUtils.saveUserData("user", user, context);
                    BaseInfo.loginReturn = new LoginReturn(); // no login info on this path: drop the last one
                    if (onAuthResult != null) {
                        onAuthResult.onAuthResult(true, extLoginBean.getRet(), extLoginBean.getMsg(), extLoginBean);
                    } else {
                        Logger.i("onAuthResult listener is null");
                    }
                    for (SDKListener listener : listeners) {
                        Logger.i("onAuthResult now");
                        listener.onAuthResult(extLoginBean.getInfo(), true);
                    }
                } else {
                    Logger.e("extLoginBean.getInfo is null");
                    if (onAuthResult != null) {
                        onAuthResult.onAuthResult(false, extLoginBean.getRet(), "接口请求错误,extLoginBean.getInfo() is null", null);
                    } else {
                        Logger.e("接口请求错误,onAuthResult listener is null");
                    }
                }
            }
        });
    }

    /**
     * Fans a result code and message out to every SDKListener.
     */
    public void onResult(int errorCode, String errorMsg) {
        for (SDKListener listener : listeners) {
            listener.onResult(errorCode, errorMsg);
        }
    }

    public boolean isAppCreate() {
        return application != null ? true : false;
    }


    /**
     * Calls each registered launcher callback in registration order.
     */
    public void onLauncherResume(Activity activity) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback activityCallback : launcherActivityCallbacks) {
                activityCallback.onResume(activity);
            }
        }
    }

    /**
     * Ignores nulls and callbacks that are already registered.
     */
    public void setLauncherActivityCallbacks(LauncherActivityCallback launcherActivityCallback) {
        if (!launcherActivityCallbacks.contains(launcherActivityCallback) && launcherActivityCallback != null)
            launcherActivityCallbacks.add(launcherActivityCallback);
    }

    public void onLauncherNewIntent(Intent intent) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback activityCallback : launcherActivityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }


    /**
     * Builds a TLauncherActivity for the given Activity through reflection, so the class is needed
     * only when it is on the classpath. When it is missing or construction fails, the error is
     * logged and launch carries on; the instance is not kept.
     */
    public void onLauncherCreate(Activity activity) {
        try {
            Class<?> clazz = Class.forName("com.sylevo.third.TLauncherActivity");
            Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(Activity.class);
            declaredConstructor.newInstance(activity);
        } catch (Exception e) {
            Logger.i(e.getMessage() + "\n此为反射腾讯需要的控件,反射失败属于逻辑业务,无需关注");
        }
    }

    /**
     * Only the first call stores the Application; later calls return before the module and
     * log-report setup, so that setup happens once.
     */
    public void onAppCreate(Application application) {
        Logger.i("application onAppCreate1, ");
        if (this.application != null) return;
        this.application = application;
        ModuleLifecycleConfig.getInstance().onAppCreate(application);
        LogReportUtils.getDefault().initLogReport(application);
    }

    /**
     * Has no guard, so each call re-reads metadata and params. Logger is initialised before the
     * remaining steps, and module callbacks get the base context before the params file is loaded.
     */
    public void onAppAttachBaseContext(Application application, Context baseContext) {
        Logger.i("application attachBaseContext1");
        ClassInvokeUtils.closeAndroidPDialog();
        Logger.init(application);
        mBaseContext = baseContext;
        // Metadata must be read first because it names the params file. Without the
        // SDK_PARAMS_FILE_NAME key, "sylevo_params.properties" is used.
        metaData = PluginFactory.getInstance().getMetaData(baseContext);
        ModuleLifecycleConfig.getInstance().onAppAttachBaseContext(application, baseContext);
        String name = metaData.getString("SDK_PARAMS_FILE_NAME", "sylevo_params.properties");
        developInfo = PluginFactory.getInstance().getSDKParams(baseContext, name);
    }

    /**
     * Null until onAppAttachBaseContext has run.
     */
    public Bundle getMetaData() {
        return metaData;
    }


}
