/*
 * Picks which fixed set of service domains the SDK uses and exposes that set through the IDomain
 * getters. Construction runs createDomain, which reads an integer from the app's manifest
 * meta-data and stores either a DomainJiaWan or a DomainSyleVo. Every getter then forwards to that
 * stored provider. getPlatformName and getDomainAssets read a JSON config from the dm.ini asset
 * and match the configured app id against its appids list.
 */
package com.sylevo.sdk.net.service;

import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.CommonUtils;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainFactory implements IDomain {
    /**
     * Chosen once in the constructor and never reassigned; every IDomain getter below forwards to
     * it.
     */
    IDomain iDomain;

    /**
     * iDomain is always null on a new instance, so createDomain runs on every construction; the
     * meta-data lookup needs TlSdk's activity to be available.
     */
    public DomainFactory() {
        if (iDomain == null)
            createDomain();
    }

    private void createDomain() {
        getPlatformName();
        // Reads the manifest meta-data "CommonNetPlatform". Only the value 1 selects DomainJiaWan.
        // A missing value or any other value falls back to DomainSyleVo. DomainSeze is never
        // chosen here.
        int netPlatform = CommonUtils.getIntFromMetaData(TlSdk.getInstance().getActivity(),
                "CommonNetPlatform", 0);
        if (netPlatform == 1) {
            Logger.i("获取到平台甲api");
            iDomain = new DomainJiaWan();

        } else {
            Logger.i("获取到平台乙api");
            iDomain = new DomainSyleVo();
        }

    }

    /**
     * Returns the config's name when any comma-separated entry of appids contains the configured
     * app id as a substring; for example, appids "1001,2002" with app id "100" matches the first
     * entry. Returns null when the JSON fails to parse or nothing matches, and a missing name key
     * gives an empty string.
     */
    private String getPlatformName() {
        String plat = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(getDomainAssets());
        } catch (JSONException e) {
            return plat;
        }
        String appIds = obj.optString("appids");
        if (!TextUtils.isEmpty(appIds)) {
            String[] appIdArr = appIds.split(",");
            String gAppId = ConfigManager.getInstance().getMetaDataBean().getgAppId();
            for (int i = 0; i < appIdArr.length; i++) {
                if (appIdArr[i].contains(gAppId)) {
                    plat = obj.optString("name");
                    break;
                }
            }
        }
        return plat;
    }


    //读取assets里的json 配置
    private String getDomainAssets() {
        // Stays empty on any read failure, which makes the JSON parse in getPlatformName fail.
        String jsonString = "";
        try {
            InputStream is = TlSdk.getInstance().getApplication().getAssets().open("dm.ini");
            int length = is.available(); //获取文件的字节个数
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "UTF-8");
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    /**
     * Each getter returns exactly the list the selected provider builds, with no copying or
     * caching here.
     */
    @Override
    public List<String> getAdnotify() {
        return iDomain.getAdnotify();
    }

    @Override
    public List<String> getBdlogss() {
        return iDomain.getBdlogss();
    }

    @Override
    public List<String> getFaces() {
        return iDomain.getFaces();
    }

    @Override
    public List<String> getIPV4() {
        return iDomain.getIPV4();
    }

    @Override
    public List<String> getIPV6() {
        return iDomain.getIPV6();
    }

    @Override
    public List<String> getImages() {
        return iDomain.getImages();
    }

    @Override
    public List<String> getPoster() {
        return iDomain.getPoster();
    }
}
