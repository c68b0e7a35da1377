/*
 * Forwards game events (register, login, role creation, level-up, order, payment, resume and
 * pause) to the AppLog analytics library, with most of them gated by a server check. initLogReport
 * stores the context and channel, and onCreateReport later builds the AppLog InitConfig from them
 * and from the app id that getJrttAppId or the server media config provides. Register, login, role
 * and pay events go through onVerifyRule, which posts to the check endpoint. Only when the server
 * answers report == 1 is the AppLog event fired and a signed confirmation sent by ttReportSuc. The
 * isRegReport flag persists across these calls and blocks further non-pay checks once one is
 * reported.
 */
package com.sylevo.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.logreport.LogReportAdapter;
import com.sylevo.logreport.LogReportOrderUtils;
import com.sylevo.logreport.reporter.DeviceUtil;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.model.Initialization;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.ToutiaoGetOrderResult;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.MD5;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportSdkJrtt extends LogReportAdapter {

    private final String TAG = "LogReportSdkJrtt";

    private Context mApplicationContext;

    /**
     * Type codes sent as the "type" parameter to both endpoints; PAY (5) is the only code that
     * passes the isRegReport gate and takes the toPayReport branch.
     */
    private final int REGISTER = 1;
    private final int LOGIN = 2;
    private final int CREATE_ROLE = 3;
    private final int ROLE_LEVEL = 4;
    private final int PAY = 5;
    /**
     * Set when any non-pay check is answered with report == 1; while true, onVerifyRule returns at
     * once for every type except PAY, and only onEventReport with 8 clears it.
     */
    private boolean isRegReport = false;
    /**
     * Fixed value returned by getAd_ID and sent as ad_id in every server check.
     */
    private String ad_id = "3";
    //应用表示AppId
    private String jrttAppId;
    private String channel;

    /**
     * Passed to GameReportHelper.onEventRegister for both the successful and the failed register
     * event.
     */
    private final static String EVENT_KEY_REGISTER = "sylevo";

    @Override
    public String getAd_ID() {
        return ad_id;
    }

    @Override
    public String getMedia_app_id() {
        // The held id, so one switched by the server config stays what the requests below send as
        // media_app_id; the resource is read only while none is held.
        return getJrttAppId();
    }

    /**
     * Fills jrttAppId lazily, first from the string resource and then from the metadata bean; once
     * non-empty the value is kept, so an id switched in onCreateReport is what later calls return.
     */
    private String getJrttAppId() {
        if (TextUtils.isEmpty(jrttAppId)) {
            //从资源中获取App id
            jrttAppId = CommonUtils.getStringByName("SYLEVO_JRTT_APPIID");
            if(TextUtils.isEmpty(jrttAppId)) {
                jrttAppId = ConfigManager.getInstance().getMetaDataBean().getJrttAppId() + "";
            }
        }
        return jrttAppId;
    }

    @Override
    public void initLogReport(Context context) {
        Logger.i(TAG, "called method initLogReport()");
        this.mApplicationContext = context;
        // onCreateReport passes this channel into InitConfig, so initLogReport has to run before
        // it.
        channel = ConfigManager.getInstance().getMetaDataBean().getgChannelId();
        String media_site_id = HumeSDK.getChannel(context);
        Logger.i(TAG, "jrtt media_site_id = " + media_site_id);
        // The channel read by HumeSDK is kept in the static BaseInfo.media_site_id rather than in
        // this instance.
        BaseInfo.media_site_id = media_site_id;
    }

    @Override
    public void onCreateReport(Context context) {
        // The default id is resolved first so the switch below can overwrite it; because the field
        // is then non-empty, getJrttAppId keeps returning the switched value.
        jrttAppId = getJrttAppId();
        //get is switch appId
        if(ConfigManager.getInstance().getMetaDataBean().isMediaSwitchId() && null != BaseInfo.initialization) {
            Initialization.InfoBean.Media_config media_config = BaseInfo.initialization.getInfo().getMedia_config();
            if (media_config.isIs_switch()) {
                Logger.i(TAG, "switch appid , appId = " + jrttAppId + " channel = " + channel);
                jrttAppId = media_config.getMedia_app_id();
            }
        }

        Logger.i(TAG, "appId = " + jrttAppId + " channel = " + channel);
        InitConfig config = new InitConfig(jrttAppId, channel);
        config.setUriConfig(0);
        config.setImeiEnable(CommonUtils.getBooleanFromMetaData(context, "SYLEVO_IMEI",true));
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        AppLog.setEncryptAndCompress(false);

        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable t) {
                Logger.i("teaLogReportSdkJrtt", msg + (t == null ? "" : ", " + t.getMessage()));
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(false);
        config.setAutoStart(true);
        config.setAndroidIdEnabled(CommonUtils.getBooleanFromMetaData(context, "SYLEVO_ANDROID_ID",true));
        // Both this call and onResumeReport cast the context to Activity, so onCreateReport has to
        // be given an Activity.
        AppLog.init(context, config, (Activity) context);

        // The creating activity is reported as resumed right after initialization.
        onResumeReport((Activity) context);
    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        Logger.i(TAG, "onLoginReport: ");
        if (loginReturn != null && loginReturn.getInfo() != null) {
            // The uid becomes the AppLog user id until onLogoutReport sets it to an empty string.
            AppLog.setUserUniqueID(loginReturn.getInfo().getUid());
        }
        // The login check is posted even when loginReturn or its info is null; only the user id is
        // skipped.
        onVerifyRule(LOGIN, null);
    }

    @Override
    public void onGetOrderReport(PayParams mPayParams) {
        Logger.i(TAG, "called method onGetOrderReport()");
        // The product name fills both the type and the name arguments, and the price is cast to
        // int before it is passed.
        GameReportHelper.onEventCheckOut(mPayParams.getProductName(), mPayParams.getProductName(), mPayParams.getProductId(), mPayParams.getBuyNum(), true, mPayParams.getProductName(), "RMB", true, (int) mPayParams.getPrice());
    }

    @Override
    public void onPayEmulatedReport(PayParams payParams, String payChannel, boolean is_success) {
        // Emulated payments skip the server check: the purchase event and the confirmation are
        // sent at once.
        onPayReportDirectly(payParams, payChannel, is_success);
    }

    @Override
    public void onPayReport(PayParams params, String payChannel , boolean is_success) {
        // The same truncated amount goes to the server check and to the sylevo_PayReport event.
        int money = (int) params.getPrice();
        Logger.i(TAG, "onPayReport:money= " + money);

        String orderId = params.getOrderID();
        JSONObject json = new JSONObject();
        try {
            json.put("money", money + "");
            json.put("order_id", orderId);
            // The server check gets json serialized at this point, so it sees only money and
            // order_id.
            onVerifyRule(PAY, json.toString(), params);
        } catch (JSONException e) {
            // If a put fails, the check is skipped, but the sylevo_PayReport event below is still
            // sent.
            Logger.i("can't onPayReport onVerifyRule");
            e.printStackTrace();
        }

        // The device and product fields added below go only to the sylevo_PayReport event.
        addJsonCommonParams(json);
        addJsonParams(json, "is_success", is_success + "");
        addJsonParams(json, "payChannel", payChannel);
        addJsonParams(json, "productName", params.getProductName());
        addJsonParams(json, "productId", params.getProductId());
        addJsonParams(json, "buyNum", params.getBuyNum() + "");

        // Sent whatever is_success is and without waiting for the asynchronous server check.
        AppLog.onEventV3("sylevo_PayReport", json);
    }

    /**
     * Reports the purchase with the caller's payChannel and amount, then confirms it through
     * ttReportSuc using the same money and order_id shape that the checked path uses.
     */
    private void onPayReportDirectly(PayParams mPayParams, String payChannel, boolean is_success) {
        String name = mPayParams.getProductName();
        GameReportHelper.onEventPurchase(name, name, mPayParams.getProductId(),
                mPayParams.getBuyNum(), payChannel, "RMB", is_success, (int) mPayParams.getPrice());
        int money = (int) mPayParams.getPrice();
        String orderId = mPayParams.getOrderID();
        JSONObject json = new JSONObject();
        addJsonParams(json, "money", money + "");
        addJsonParams(json, "order_id", orderId);
        ttReportSuc(PAY, json.toString());
        Logger.i("LogReportSdkJrtt", "pay report suc");
    }

    /**
     * Adds the device identifiers; a JSONException is printed and leaves the keys already put in
     * place.
     */
    private void addJsonCommonParams(JSONObject jsonObject){
        if(jsonObject != null){
            try {
                jsonObject.put( "imei", CommonUtils.getImei(mApplicationContext));
                jsonObject.put( "androidId", DeviceUtil.getAndroidId());
                jsonObject.put( "oaid", BaseInfo.gOAId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swallows any exception, so one bad field does not stop the keys that follow; for a null
     * value org.json removes the key instead of storing it.
     */
    private void addJsonParams(JSONObject json, String key ,String value){
        if(json != null){
            try {
                json.put(key, value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRegisterErrorReport(int ret, String msg, String... args) {
        Logger.i(TAG, "called method onRegisterErrorReport()");
        // Only the failed register event is sent; no server check is made.
        GameReportHelper.onEventRegister(EVENT_KEY_REGISTER, false);
    }

    @Override
    public void onRegisterReport(Activity activity, String... args) {
        Logger.i(TAG, "called method onRegisterReport()");
        if (args != null && args.length > 0) {

        }
        // The register check carries no ext_1 and is skipped if isRegReport is already set.
        onVerifyRule(REGISTER, null);
    }

    @Override
    public void onLogoutReport() {
        super.onLogoutReport();
        // Clears the user id set in onLoginReport; the base class handles its own logout first.
        AppLog.setUserUniqueID("");
    }

    @Override
    public void onResumeReport(Activity activity) {
        Logger.i(TAG, "called method onResumeReport()");
        AppLog.onResume(activity);
    }

    @Override
    public void onPauseReport(Activity activity) {
        Logger.i(TAG, "called method onPauseReport()");
        AppLog.onPause(activity);
    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData extraData) {
        Logger.i(TAG, "called method submitExtendData()");

        // The role_level JSON is built for every call, but only the level-up case sends it.
        String roleLevel = extraData.getRoleLevel();
        JSONObject json = new JSONObject();
        try {
            json.put("role_level",roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonRoleLevel = json.toString();

        switch (extraData.getDataType()) {
            case UserExtraData.TYPE_CREATE_ROLE: // 创建角色
                onVerifyRule(CREATE_ROLE, null);
                break;
            case UserExtraData.TYPE_LEVEL_UP: // 角色升级
                onVerifyRule(ROLE_LEVEL, jsonRoleLevel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventReport(Object obj) {
        Logger.i(TAG, "called method onEventReport()");
        if (obj instanceof Integer) {
            Logger.i(TAG, "obj is String");
            // 8 marks a re-initialization; clearing the flag lets the next register, login or role
            // check reach the server again.
            if ((Integer) obj == 8) {
                //再次初始化的情况，需要再次上报激活
                Logger.e(TAG, "init again report regis");
                this.isRegReport = false;
            }
        } else {
            Logger.e(TAG, "error obj");
        }
    }


    private void onVerifyRule(final int type, final String ext_1) {
        onVerifyRule(type, ext_1, null);
    }

    /**
     *
     * @param type
     * 1 注册
     * 2 登陆
     * 3 创建角色
     * 4 角色升级
     * 5 支付
     * @param ext_1
     */
    private void onVerifyRule(final int type, final String ext_1, final PayParams payParams) {
        // Once a non-pay event has been reported, later register, login and role checks are
        // dropped locally, while payments are always checked.
        if (this.isRegReport && type != PAY) {
            Logger.e(TAG, "register had Reported , return");
            return;
        }

        // media_app_id is the held field, so after a switch in onCreateReport the server sees the
        // switched id.
        HttpUtils.getInstance().postSDK_UP_DATA_TOUTIAO_URL()
                .addParams("ad_id", ad_id)
                .addParams("type", type + "")
                .addParams("ext_1", ext_1)
                .addParams("user_name", TlSdk.getInstance().getUser().getUsername())
                .addParams("media_app_id", jrttAppId)
                .build()
                .execute(new Callback<ToutiaoGetOrderResult>(ToutiaoGetOrderResult.class) {
                    @Override
                    protected void onError(int ret, String msg,String requestId) {
                        Logger.e(TAG, "头条校验接口失败 , ret is : " + ret+"\n msg is :"+msg);
                        // For ret -1000 or ret between 301 and 599 the order is stored as a failed
                        // report; for non-pay types payParams is null and is passed unchanged.
                        if(ret == -1000 || (ret > 300 && ret <600)){ // 失败原因 300 - 600  或者 sdk请求错误 保存订单号
                            LogReportOrderUtils.getInstance().addMediaReportOrderInfoToDBForFail(payParams);
                        }
                    }

                    @Override
                    protected void onNext(ToutiaoGetOrderResult result) {
                        // A missing info counts as report 0, so the event is logged as not
                        // reported and nothing is sent.
                        int report = result.getInfo() != null ? result.getInfo().getReport() : 0;
                        Logger.i(TAG, "onNext: report " + report + " Sessionid= " + result.getSessionid());
                        if (result.getInfo() == null || report != 1) {
                            Logger.e(TAG, "not report : " + type);
                            return;
                        }
                        switch (type) {
                            case REGISTER:
                            case LOGIN:
                            case CREATE_ROLE:
                            case ROLE_LEVEL:
                                // Any of the four non-pay types that is approved sets the flag and
                                // fires the register event, even a login.
                                isRegReport = true;
                                GameReportHelper.onEventRegister(EVENT_KEY_REGISTER, true);
                                ttReportSuc(type, ext_1);
                                break;
                            case PAY:
                                // Payments are reported only through toPayReport, using the amount
                                // that the server returned.
                                toPayReport(type, payParams, ext_1, result);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Overwrites the money in ext_1 with the server amount, e.g. {"money":"6","order_id":"A"} with
     * server money 5 becomes money "5". It then confirms and removes the stored order. Any
     * exception, such as ext_1 that is not valid JSON, skips the remaining steps.
     */
    private void toPayReport(final int type, PayParams params, String ext_1, ToutiaoGetOrderResult result) {
        if (params != null) {
            try {
                int money = result.getInfo().getMoney();
                Logger.i(TAG, "toPayReport: money= "+money);
                String productName = params.getProductName();
                GameReportHelper.onEventPurchase(productName, productName, params.getProductId(), params.getBuyNum(),
                        BaseInfo.gChannelId, "RMB", true, money);
                JSONObject jsonObject = new JSONObject(ext_1);
                jsonObject.put("money", money + "");
                ttReportSuc(type, jsonObject.toString());
                LogReportOrderUtils.getInstance().removeMediaReportOrderInfoToDB(params.getOrderID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 头条上报成功 后续处理
     *
     * @param type
     * @param ext
     */
    private void ttReportSuc(final int type, final String ext) {
        Logger.i(TAG, "ttReportSuc: ext= " + ext);
        // Shared by the checked and direct paths; the sign is the MD5 of the fixed key string
        // followed by the current time in whole seconds.
        final String user_name = TlSdk.getInstance().getUser().getUsername();
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String("YOUR_TOUTIAO_SIGN_KEY" + time);

        HttpUtils.getInstance().postTOUTIAOREPORT_SUC_URL().addParams("user_name", user_name)
                .addParams("sign", sign)
                .addParams("type", type + "")
                .addParams("ext", ext)
                .addParams("media_app_id", jrttAppId)
                .build()
                .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        // A failed confirmation is only logged; nothing is retried or stored.
                        Logger.e(TAG, "jrtt ttReportSuc result report fail , ret is : " + ret + "\n msg is : " + msg);
                    }

                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // The returned ret is only logged.
                        Logger.i(TAG, "jrtt ttReportSuc result report= " + result.getRet());
                    }
                });
    }
}
