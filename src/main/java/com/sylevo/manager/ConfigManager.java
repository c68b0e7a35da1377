/*
 * Central access point for SDK configuration, held in one eagerly created instance. Most getters
 * read static fields of BaseInfo, so their results follow whatever values other code has stored
 * there. The agreement URL mixes manifest values with the server value. The meta-data bean is
 * built lazily once, and the auto-login flag comes from shared preferences.
 */
package com.sylevo.manager;

import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.bean.MetaDataBean;
import com.sylevo.sdk.model.LoginInitConfig;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.SPUtils;

/**
 * 配置管理器
 */
public class ConfigManager {
    private static ConfigManager instance = new ConfigManager();

    private MetaDataBean mMetaDataBean;

    private LoginInitConfig loginInitConfig;

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * True only when the server flag equals exactly 1; any other value disables normal
     * registration.
     */
    public boolean canNormalReg() {
        return com.sylevo.sdk.net.status.BaseInfo.can_normal_reg == 1;
    }

    public String getAgreementUrl() {
        // The manifest URL wins only when SYLEVO_LOCAL_AGREEMENTURL is true (the default) and the
        // URL is non-empty. Otherwise the server value is used, and if that is empty too the local
        // value is returned, which may be empty or null.
        boolean isLocalAgreementUrl = CommonUtils.getBooleanFromMetaData("SYLEVO_LOCAL_AGREEMENTURL", true);
        String localAgreementUrl = CommonUtils.getStringFromMetaData(TlSdk.getInstance().getApplication(), "SYLEVO_AGREEMENTURL");
        if (isLocalAgreementUrl && !TextUtils.isEmpty(localAgreementUrl)) {
            return localAgreementUrl;
        }

        if (!TextUtils.isEmpty(com.sylevo.sdk.net.status.BaseInfo.argeement_url)) {
            return com.sylevo.sdk.net.status.BaseInfo.argeement_url;
        }

        return localAgreementUrl;
    }

    public LoginInitConfig getLoginInitConfig() {
        return loginInitConfig;
    }

    public MetaDataBean getMetaDataBean() {
        // Double-checked creation under this instance's lock makes concurrent first callers share
        // one bean, and later calls skip the lock.
        if (mMetaDataBean == null) {
            synchronized (this) {
                if (mMetaDataBean == null) {
                    mMetaDataBean = new MetaDataBean();
                }
            }
        }
        return mMetaDataBean;
    }

    public String getPlatform() {
        return com.sylevo.sdk.net.status.BaseInfo.gChannelId;
    }

    public String getUserPhone() {
        // Both the login response and its info must be present; before login, or when the response
        // lacks info, the result is null.
        if (com.sylevo.sdk.net.status.BaseInfo.loginReturn != null && com.sylevo.sdk.net.status.BaseInfo.loginReturn.getInfo() != null) {
            return com.sylevo.sdk.net.status.BaseInfo.loginReturn.getInfo().getPhone();
        }
        return null;
    }

    public boolean isAutoLogin(boolean defValue) {
        // The preference stored under "isautologin" is cast to boolean, with defValue passed as
        // the fallback.
        return (boolean) SPUtils.get(TlSdk.getInstance().getApplication(), "isautologin", defValue);
    }

    /**
     * The value set here is returned unchanged by getLoginInitConfig; until it is set, that getter
     * yields null.
     */
    public void setLoginInitConfig(LoginInitConfig loginInitConfig) {
        this.loginInitConfig = loginInitConfig;
    }

}
