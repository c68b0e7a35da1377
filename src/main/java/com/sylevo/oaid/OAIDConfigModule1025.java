/*
 * Supplies OAID, VAID and AAID values to OAIDManager by registering itself as its helper during
 * app creation and passing requests on to the MDID SDK. getOaid stores the caller's callback and
 * start time in fields, then starts the SDK with this object as listener. The SDK's answer, or a
 * forced failure, arrives in OnSupport, which reads the three ids, publishes the OAID to BaseInfo
 * and reports them through the stored callback. The callback and start time are single fields, so
 * a second getOaid before the first answer replaces both.
 */
package com.sylevo.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.sylevo.manager.OAIDManager;
import com.sylevo.module.BaseModuleInit;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.status.BaseInfo;

public class OAIDConfigModule1025 extends BaseModuleInit implements
                                                         OAIDManager.IOaidHelper, IIdentifierListener
{
    private String TAG = "OAIDConfigModule1025";

    /**
     * Set by getOaid and read in OnSupport. It is cleared only on the failure path, so after a
     * failure no later SDK answer reaches the old callback.
     */
    private OAIDManager.MDIDCallBack mMDIDCallBack;
    private long startTime;

    @Override
    public boolean onAppCreate(Application application)
    {
        Logger.i(TAG, "onAppCreate: ");
        OAIDManager.getInstance().setOaidHelper(this);
        return super.onAppCreate(application);
    }

    @Override
    public void getOaid(Context context, OAIDManager.MDIDCallBack mdidCallBack)
    {
        mMDIDCallBack = mdidCallBack;

        startTime = System.currentTimeMillis();

        int initCode;
        // From Android P upward the SDK is initialised. Below P, DirectCall returns -1, which
        // matches none of the codes checked below, so getOaid itself sends no answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initCode = initMdidSdk(context);
        } else {
            initCode = DirectCall(context);
        }
        long endTime = System.currentTimeMillis();
        long offset = endTime - startTime;
        Logger.i(TAG, "getOaid: " + initCode + ", init offset :" + offset);
        //根据获取到的返回值，判断是否成功调用SDK
        if (initCode == 1008612
                || initCode == 1008613
                || initCode == 1008611
                || initCode == 1008615) {
            // Any of these four init codes ends the request at once, with empty ids sent through
            // the failure branch of OnSupport.
            OnSupport(false, null);
        }
    }

    private void onFail(){
        if (mMDIDCallBack != null) {
            mMDIDCallBack.MDIDValid("", "", "");
        }
    }

    private int initMdidSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        return -1;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier != null && isSupport) {
            String oaid = supplier.getOAID();
            String vaid = supplier.getVAID();
            String aaid = supplier.getAAID();

            StringBuilder idstext = new StringBuilder();
            idstext.append("support: ").append(isSupport ? "true" : "false").append("\n");
            idstext.append("p1: ").append(oaid).append("\n");
            idstext.append("p2: ").append(vaid).append("\n");
            idstext.append("p3: ").append(aaid).append("\n");
            String content = idstext.toString();

            Logger.i(TAG, "OnSupport:  idstext= " + content);
            Logger.d("MDIDHelper idstext value: " + content);

            // Only a supported answer that comes with a supplier updates the shared BaseInfo
            // value.
            BaseInfo.gOAId = oaid;

            if (mMDIDCallBack != null) {
                mMDIDCallBack.MDIDValid(oaid, vaid, aaid);
                long endTime = System.currentTimeMillis();
                long offset = endTime - startTime;
                Logger.d("MDIDHelper search offset: " + offset);
            }
        }
        else {
            if(mMDIDCallBack != null){
                // 不支持或失败时回调空值
                mMDIDCallBack.MDIDValid("", "", "");
                mMDIDCallBack = null;
            }
        }
    }


}
