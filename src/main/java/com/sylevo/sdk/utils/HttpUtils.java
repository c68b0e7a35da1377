/*
 * Process-wide factory for PostFormBuilder requests. Each postX method pairs one endpoint URL
 * taken from BaseService, or supplied by the caller, with a fresh builder. Some endpoints also
 * receive the instance's isEncrypt flag, while others use the single-argument constructor. Callers
 * reach it through getInstance and chain onto the returned builder. Nothing is kept between calls,
 * so every request starts from its own builder. isEncrypt starts true and has no setter here, so
 * the endpoints that take the flag always receive true.
 */
package com.sylevo.sdk.utils;

import com.sylevo.sdk.net.http.PostFormBuilder;
import com.sylevo.sdk.net.service.BaseService;

public class HttpUtils {
    private boolean isEncrypt = true;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile HttpUtils mInstance;

    /**
     * The unlocked null test skips the lock once the instance exists; the second test inside the
     * lock stops two racing threads from each creating one.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Uses the no-argument constructor, so no endpoint or encrypt flag is supplied from here.
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postAPPINFOS_URL() {
        return new PostFormBuilder(BaseService.getURL_APPINFO());
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BaseService.getURL_ADDRESSES(), isEncrypt);
    }

    public PostFormBuilder postEMULATOR_URL() {
        return new PostFormBuilder(BaseService.getURL_EMULATOR());
    }

    public PostFormBuilder postERRORLOG_URL() {
        return new PostFormBuilder(BaseService.getURL_ERRORLOG(), isEncrypt);
    }

    public PostFormBuilder postEvent_TRACE_URL() {
        return new PostFormBuilder(BaseService.getURL_EVENT_TRACE());
    }

    public PostFormBuilder postGDTREPORT_SUC_URL() {
        return new PostFormBuilder(BaseService.getURL_GDTREPORT_SUC());
    }

    /**
     * The URL comes from the caller rather than BaseService, and it is passed without the encrypt
     * flag, unlike the two caller-URL methods at the end of the class.
     */
    public PostFormBuilder postHEART_URL(String url) {
        return new PostFormBuilder(url);
    }

    public PostFormBuilder postJH_URL() {
        return new PostFormBuilder(BaseService.getURL_TJ(), isEncrypt);
    }

    public PostFormBuilder postLOGIN_URL() {
        return new PostFormBuilder(BaseService.getURL_LOGIN(), isEncrypt);
    }

    public PostFormBuilder postPayChange_URL() {
        return new PostFormBuilder(BaseService.getURL_PAY_CHANGE(), isEncrypt);
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder(BaseService.getURL_PAY(), isEncrypt);
    }

    public PostFormBuilder postREPORT_URL() {
        return new PostFormBuilder(BaseService.getURL_REPORT(), isEncrypt);
    }

    public PostFormBuilder postSDK_UP_DATA_GDT_URL() {
        return new PostFormBuilder(BaseService.getSDK_UP_DATA_GDT());
    }

    public PostFormBuilder postSDK_UP_DATA_TOUTIAO_URL() {
        return new PostFormBuilder(BaseService.getSDK_UP_DATA_TOUTIAO());
    }

    public PostFormBuilder postSDK_UP_PAY_DATA_UC_URL() {
        return new PostFormBuilder(BaseService.getSDK_UP_PAY_DATA_UC());
    }

    public PostFormBuilder postSDK_UP_REGISTER_DATA_UC_URL() {
        return new PostFormBuilder(BaseService.getSDK_UP_REGISTER_DATA_UC());
    }

    public PostFormBuilder postTHIRD_LOGIN_URL() {
        return new PostFormBuilder(BaseService.getTHIRD_LOGIN(), isEncrypt);
    }

    public PostFormBuilder postTOUTIAOREPORT_SUC_URL() {
        return new PostFormBuilder(BaseService.getURL_TOUTIAOREPORT_SUC());
    }

    public PostFormBuilder postUCREPORT_SUC_URL() {
        return new PostFormBuilder(BaseService.getURL_UCREPORT_SUC());
    }

    /**
     * Takes a caller-supplied URL plus the encrypt flag; it behaves the same as the next method,
     * and the two differ only in name.
     */
    public PostFormBuilder postYsdkBalance_URL(String url) {
        return new PostFormBuilder(url, isEncrypt);
    }

    public PostFormBuilder postYsdkCallback_URL(String url) {
        return new PostFormBuilder(url, isEncrypt);
    }
}
