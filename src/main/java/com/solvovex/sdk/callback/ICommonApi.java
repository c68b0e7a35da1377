/*
 * Host-facing contract that mirrors the Application and Activity lifecycle plus the SDK's account,
 * pay and report actions; the host must forward each lifecycle event for the SDK to see it. Every
 * method is void, so results come back only through the ICommonSDKCallBack given to initSDK.
 */
package com.solvovex.sdk.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;

/**
 * What the host (Unity) game calls; ApiCommon forwards to com.sylevo.sdk.API.
 */
public interface ICommonApi {
    void setScreenOrientation(int screenOrientation);

    /**
     * BaseTApp calls onAppAttachBaseContext from attachBaseContext before it calls this from
     * onCreate, so the context is in place first.
     */
    void onAppCreate(Application application);

    void onAppAttachBaseContext(Application application, Context baseContext);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void showAgreement(Activity activity, ICommonAgreementCallback callBack);

    void initSDK(Activity activity, Bundle savedInstanceState, ICommonSDKCallBack callBack);

    void exit(Activity activity);

    /**
     * Takes the Common twins rather than PayParams and UserExtraData; they are converted across by
     * JSON field names.
     */
    void pay(Activity activity, CommonPayParams payParams);

    void reportUserInfo(Activity activity, CommonUserExtraBean userExtraBean);

    void onStart(Activity activity);

    void login(Activity activity);

    void showFloatView();

    void hideFloatView();

    void logout(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
