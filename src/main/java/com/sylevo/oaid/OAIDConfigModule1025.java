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

/**
 * Registers itself as the OAID helper when the app is created. The result reaches the stored
 * callback through OnSupport, either from the SDK listener or directly on the failure codes
 * checked below.
 */
public class OAIDConfigModule1025 extends BaseModuleInit implements
                                                         OAIDManager.IOaidHelper, IIdentifierListener
{
    private String TAG = "OAIDConfigModule1025";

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

        // startTime is shared with OnSupport, so the logged offset there covers the whole time
        // from the request to the result.
        startTime = System.currentTimeMillis();

        int verCode;
        // Only P and above initialise the SDK with this as listener. DirectCall returns -1, which
        // is not among the codes below, so it triggers no callback here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            verCode = initMdidSdk(context);
        } else {
            verCode = DirectCall(context);
        }
        long endTime = System.currentTimeMillis();
        long offset = endTime - startTime;
        Logger.i(TAG, "getOaid: " + verCode + ", init offset :" + offset);
        //根据获取到的返回值，判断是否成功调用SDK
        if (verCode == 1008612
                || verCode == 1008613
                || verCode == 1008611
                || verCode == 1008615) {
            // These four return codes get an immediate empty result. Any other code leaves the
            // reply to the SDK calling OnSupport.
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
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier != null && isSupport) {
            String p1 = _supplier.getOAID();
            String p2 = _supplier.getVAID();
            String p3 = _supplier.getAAID();

            StringBuilder idstext = new StringBuilder();
            idstext.append("support: ").append(isSupport ? "true" : "false").append("\n");
            idstext.append("p1: ").append(p1).append("\n");
            idstext.append("p2: ").append(p2).append("\n");
            idstext.append("p3: ").append(p3).append("\n");
            String content = idstext.toString();

            Logger.i(TAG, "OnSupport:  idstext= " + content);
            Logger.d("MDIDHelper idstext value: " + content);

            // The OAID is stored globally before the callback runs, so the callback can already
            // read it.
            BaseInfo.gOAId = p1;

            if (mMDIDCallBack != null) {
                mMDIDCallBack.MDIDValid(p1, p2, p3);
                long endTime = System.currentTimeMillis();
                long offset = endTime - startTime;
                Logger.d("MDIDHelper search offset: " + offset);
            }
        }
        else {
            // Both a false flag and a null supplier end here. The callback is dropped after the
            // empty reply so a later call cannot answer again, while the success branch keeps it.
            if(mMDIDCallBack != null){
                // 不支持或失败时回调空值
                mMDIDCallBack.MDIDValid("", "", "");
                mMDIDCallBack = null;
            }
        }
    }


}
