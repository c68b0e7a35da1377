/*
 * Reads every SYLEVO_ key from the manifest meta-data once, in the constructor, into plain fields.
 * An absent key becomes an empty string, so the getters never return null. Each construction also
 * overwrites the shared BaseInfo ids.
 */
package com.sylevo.bean;

import android.os.Bundle;

import com.sylevo.PluginFactory;
import com.sylevo.TlSdk;
import com.sylevo.sdk.net.status.BaseInfo;

/**
 * Config from the manifest meta-data. Building it fills BaseInfo.gAppId, gAppKey and gChannelId.
 */
public class MetaDataBean {
    private String gAppId;
    private String gAppKey;
    private String gChannelId;
    private String jrttAppId;
    private String oneKeyLoginAppId;
    private String oneKeyLoginAppKey;
    private String transferType;
    private boolean transferPackage;
    private boolean mediaSwitchId;

    public MetaDataBean() {
        // TlSdk's copy is preferred. PluginFactory is the fallback and never returns null; if the
        // application is null, the lookup fails inside it and every value below becomes an empty
        // string.
        Bundle metaData = TlSdk.getInstance().getMetaData();
        if (metaData == null) {
            metaData = PluginFactory.getInstance().getMetaData(TlSdk.getInstance().getApplication());
        }
        gAppId = str(metaData, "SYLEVO_APPID");
        gAppKey = str(metaData, "SYLEVO_APPKEY");
        gChannelId = str(metaData, "SYLEVO_CHANNELID");
        jrttAppId = str(metaData, "SYLEVO_JRTT_APPID");
        oneKeyLoginAppId = str(metaData, "SYLEVO_ONEKEY_APPID");
        oneKeyLoginAppKey = str(metaData, "SYLEVO_ONEKEY_APPKEY");
        transferType = str(metaData, "SYLEVO_TRANSFER_TYPE");
        // Only the exact text "true" counts: a manifest boolean true turns into "true", while "1",
        // "yes" or an absent key give false.
        transferPackage = "true".equals(str(metaData, "SYLEVO_TRANSFER_PACKAGE"));
        mediaSwitchId = "true".equals(str(metaData, "SYLEVO_MEDIA_SWITCH_ID"));
        BaseInfo.gAppId = gAppId;
        BaseInfo.gAppKey = gAppKey;
        BaseInfo.gChannelId = gChannelId;
    }

    // Numbers and booleans in meta-data arrive as Integer/Boolean, so read every value as a string.
    private static String str(Bundle metaData, String key) {
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getgAppId() { return gAppId; }
    public String getgChannelId() { return gChannelId; }
    public String getJrttAppId() { return jrttAppId; }
    public String getOneKeyLoginAppId() { return oneKeyLoginAppId; }
    public String getOneKeyLoginAppKey() { return oneKeyLoginAppKey; }
    public String getTransferType() { return transferType; }
    public boolean isTransferPackage() { return transferPackage; }
    public boolean isMediaSwitchId() { return mediaSwitchId; }
}
