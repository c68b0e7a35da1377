/*
 * Base template for a third-party channel's login and payment. It tracks the channel through a
 * linear sequence of states and turns outcomes into result codes passed to TlSdk.onResult.
 * Subclasses supply the params, init, login, pay, logout, exit and extra-data hooks, and call back
 * into initSucc, loginSucc, logoutSucc and the pay and exit helpers. A login requested before init
 * is deferred: loginSDK starts initSdkEnd, and initSucc replays the login. The state field is
 * static, so all instances share it.
 */
package com.sylevo.third;

import com.sylevo.PayParams;
import com.sylevo.SDKParams;
import com.sylevo.SDKTools;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.CommonUtils;

import org.json.JSONObject;

public abstract class BaseTUserPay {

    protected final String TAG = "BaseTUserPay";

    /**
     * The state checks compare ordinals, so these constants must stay in this order.
     */
    protected static enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }

    public static SDKState state = SDKState.StateDefault;

    private boolean loginAfterInit;

    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    // 获取sdk参数
    protected abstract void getParams(SDKParams sdkParams);

    private void parseSDKParams(SDKParams sdkParams) {
        Logger.i(TAG, "f get params");
        getParams(sdkParams);
    }

    /**
     * Does not change state itself; state reaches StateInited only when initSucc is called.
     */
    public void initSDK(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        Logger.i(TAG, "f initThird sdk");
        initSdkEnd();
    }

    protected abstract void login();

    protected abstract void pay(PayParams payParams);

    /**
     * Leaves state unchanged, so isInvokeLogin stays true after a failed login.
     */
    protected void loginFail(int code, String msg) {
        Logger.i(TAG, "loginFail: code= " + code + " message= " + msg);

        TlSdk.getInstance().onResult(5, "login fail");
    }

    protected void loginSucc() {
        state = SDKState.StateLogined;
    }

    /**
     * True in every state before StateLogined.
     */
    protected boolean isGameState() {
        return state.ordinal() < SDKState.StateLogined.ordinal();
    }

    /**
     * If a put throws, the keys added before it are still returned.
     */
    protected String getThirdLoginParam(String openId, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", openId);
            jsonObject.put("accesstoken", token);
            jsonObject.put("uuid", CommonUtils.getDeviceParams(TlSdk.getInstance().getActivity()));
            jsonObject.put("agent_id", CommonUtils.getAgentId(TlSdk.getInstance().getActivity()));
            jsonObject.put("site_id", CommonUtils.getSiteId(TlSdk.getInstance().getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 第三方
    protected abstract void initSdkEnd();

    public void loginSDK() {
        Logger.i(TAG, "f login sdk");
        // sdk没有初始化，先初始化，并标记初始化后登录
        if (!isInited()) {
            Logger.e(TAG, "not initThird");
            loginAfterInit = true;
            initSdkEnd();
            return;
        }

        // 没有网络则不登录
        if (!SDKTools.isNetworkAvailable(TlSdk.getInstance().getActivity())) {
            return;
        }
        state = SDKState.StateLogin;

        // 第三方
        login();
    }

    protected void initSucc() {
        state = SDKState.StateInited;
        TlSdk.getInstance().onResult(1, "initThird success");
        Logger.i(TAG, "initThird success");
        if (loginAfterInit) { // a login asked for before init
            loginAfterInit = false;
            loginSDK();
        }
    }

    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    public boolean isInvokeLogin() {
        // True only while the state is StateLogin.
        return state.ordinal() >= SDKState.StateLogin.ordinal() && state.ordinal() < SDKState.StateLogined.ordinal();
    }

    public void paySDK(PayParams payParams) {
        Logger.i(TAG, "f pay sdk");

        pay(payParams);
    }

    protected abstract void submitExtraData(UserExtraData userExtraData);

    // 第三方
    protected abstract void logout();

    public void logoutSDK() {
        Logger.i(TAG, "f logout sdk");
        logout();
    }

    protected void logoutSucc() {
        // Logout returns the state to initialized rather than default, so a later login skips
        // init.
        state = SDKState.StateInited;
        TlSdk.getInstance().onResult(8, "logout success");
    }

    protected abstract void exit();

    /** The channel's game center; channels that have one override this. */
    protected void startGameCenter(String channelId) {
    }

    protected void exitSucc() {
        TlSdk.getInstance().onResult(34, "exit success");
    }

    protected void payFail() {
        TlSdk.getInstance().onResult(11, "pay fail");
    }

    protected void payCancel() {
        TlSdk.getInstance().onResult(33, "pay cancel");
    }

    protected void paySucc() {
        TlSdk.getInstance().onResult(10, "pay success");
    }

}
