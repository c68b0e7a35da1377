/*
 * Carries out the operations the API facade hands over: auto login after registration, reading the
 * current account and user id, showing the real-name and phone binding dialogs, storing the chosen
 * screen orientation in BaseInfo, and choosing how to pay. One instance is created lazily and
 * shared. pay first asks the server which payment platform to use, then either opens an official
 * pay dialog or hands the order to the third-party SDK.
 */
package com.sylevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.dialog.AuthenticationDialog;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.dialog.BindingPhoneDialog;
import com.sylevo.sdk.dialog.PayDialog;
import com.sylevo.sdk.dialog.PayDialogZFB;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.PayOrderResult;
import com.sylevo.sdk.model.PayTypeResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.third.ThirdSdkManager;

//功能操作类
public class ControlCenter {
    private static final String TAG = "TwControlCenter";
    private Activity mActivity;
    private static ControlCenter instance;
    /**
     * Starts true; in this class it is read and written only through its getter and setter.
     */
    private boolean isContinue = true;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public void autoLogin(Context context, String account, String pwd, boolean isBack, String packageName, String payload) {

        LoginControl.getInstance().autoLoginByRegister(context, account, pwd, isBack, packageName, payload);
    }

    /**
     * A successful registration goes straight into the same auto login, using the new account and
     * password.
     */
    public void registerSuccess(Context context, String account, String pwd, boolean isBack, String packageName, String payload) {
        autoLogin(context, account, pwd, isBack, packageName, payload);
    }

    public String getAccount(Context context) {
        try {
            // Returns the username from the last login result. A null loginReturn, or any
            // exception while reading it, gives an empty string.
            if (BaseInfo.loginReturn != null) {
                return BaseInfo.loginReturn.getInfo().getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("getAccount:LoginReturn is null");
        }
        return "";
    }

    /**
     * Returns null when no user is logged in.
     */
    public String getUserID() {
        if (TlSdk.getInstance().getUser() != null) {
            return TlSdk.getInstance().getUser().getUserID();
        }
        return null;
    }

    public void initPlatform(Activity activity) {
        // Stores the activity as the global BaseInfo context, then reads the metadata bean and
        // discards the result.
        BaseInfo.gContext = activity;
        ConfigManager.getInstance().getMetaDataBean();
    }

    //显示实名弹窗
    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener authenticationListener){
        AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
        authenticationNoticeDialog.setAuthenticationListener(authenticationListener);
        authenticationNoticeDialog.show(activity.getFragmentManager(),"AuthenticationNoticeDialogn");
    }
    public void setScreenOrientation(int screenType){
        // Maps 0 to sensor portrait, 1 to sensor landscape, and 2 or any other value to full
        // sensor rotation. The result is only stored in BaseInfo and is not applied to an activity
        // here.
        switch (screenType){
            case API.SCREEN_ORIENTATION_AUTO:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case API.SCREEN_ORIENTATION_LANDSCAPE:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case API.SCREEN_ORIENTATION_PORTRAIT:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
    }
    public void bindPhone(Activity activity,BindingPhoneDialog.BindPhoneListener bindPhoneListener){
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
        bindingPhoneDialog.setBindPhoneListener(bindPhoneListener);
        bindingPhoneDialog.show(activity.getFragmentManager(),"bindingPhoneDialog");
    }

    /**
     * Needs a logged-in user, since the username is read from TlSdk without a null check.
     * orderResult must carry info, because the discount is read from it.
     */
    public void pay(final Activity activity, final PayParams payParams, final PayOrderResult orderResult) {

        //查询支付SDK
        HttpUtils.getInstance().postLOGIN_URL()
                .addDo("pay")
                .addParams("uname", TlSdk.getInstance().getUser().getUsername())
                .addParams("platform", ConfigManager.getInstance().getPlatform())
                .showProgressDialog(activity, true, "下单成功，正在启动支付")
                .build()
                .execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {
                    @Override
                    protected void onNext(PayTypeResult result) {
                        // A response without info does nothing, so neither a dialog nor a
                        // third-party payment starts.
                        if (result.getInfo() != null) {
                            Logger.i("PayType result: " + result.getInfo().getPlatform());
                            // The official dialog is used on the official channel, or when the
                            // server returns platform 1. Every other case goes to the third-party
                            // SDK's pay with the same params.
                            if((ConnectSdk.getInstance().isOfficial())||(result.getInfo().getPlatform().equals("1"))){//官方渠道或platform为1时拉起官方支付弹窗
                                // The manifest metadata flag SYLEVO_ZFB_PAYDIALOG selects
                                // PayDialogZFB instead of PayDialog.
                                if(CommonUtils.getBooleanFromMetaData(activity,"SYLEVO_ZFB_PAYDIALOG")){
                                    PayDialogZFB.payDiaShow(activity, result.getInfo().getPlatform(), payParams, orderResult.getInfo().getDiscount());
                                }else{
                                    PayDialog.payDiaShow(activity, result.getInfo().getPlatform(), payParams, orderResult.getInfo().getDiscount());
                                }
                            } else {
                                if (!ConnectSdk.getInstance().isOfficial()) {
                                    ThirdSdkManager.getThirdSdk().pay(payParams);
                                } else {
                                    ThirdSdkManager.getThirdSdk().pay(payParams);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorData(int code, String msg, String err, String url) {
                        // Errors are only sent to the log report service; there is no retry, and
                        // nothing reaches the caller from here.
                        LogReportUtils.getDefault().doPayErrorReport(msg, err, url);
                    }
                });
    }
}
