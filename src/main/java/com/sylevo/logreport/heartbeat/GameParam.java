/*
 * Builds the map of account and device fields that this IGameParam supplies, as string pairs keyed
 * by ReportActionParams.Key names. Account values come from BaseInfo globals and CommonUtils, and
 * device values from DeviceUtil. Several DeviceUtil getters throw a RuntimeException unless
 * TaskMaker reports it is initialized, so the first getGameParams call has to come after that
 * point. The map is built on the first call, and every later call returns that same instance.
 */
package com.sylevo.logreport.heartbeat;

import com.sylevo.logreport.reporter.DeviceUtil;
import com.sylevo.logreport.reporter.IGameParam;
import com.sylevo.logreport.reporter.ReportActionParams;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;

import java.util.HashMap;

public class GameParam implements IGameParam {
    /**
     * Null until the first getGameParams call fills it, and then returned to every caller.
     */
    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {
        // Later calls skip every lookup, so values read once, such as the network type or the
        // remaining disk size, are not refreshed afterwards. Callers also share and can modify
        // this one map.
        if (this.gameParams != null)
            return this.gameParams;
        this.gameParams = new HashMap<>();
        // 游戏账号参数
        this.gameParams.put(ReportActionParams.Key.APP_ID, BaseInfo.gAppId);
        this.gameParams.put(ReportActionParams.Key.APP_KEY, BaseInfo.gAppKey);
        // KD_VERSION and SDK_VERSION are two keys that get the same getSdkVersion value.
        this.gameParams.put(ReportActionParams.Key.KD_VERSION, CommonUtils.getSdkVersion());
        this.gameParams.put(ReportActionParams.Key.SDK_VERSION, CommonUtils.getSdkVersion());
        this.gameParams.put(ReportActionParams.Key.SDK_VERSION_CODE, CommonUtils.getSdkVersionCode());
        this.gameParams.put(ReportActionParams.Key.MTYPE, BaseInfo.gChannelId);
        // Agent and site ids are read through the Application held by the TaskMaker singleton.
        this.gameParams.put(ReportActionParams.Key.AGENT_ID, CommonUtils.getAgentId(TaskMaker.getInstance().getApplication()));
        this.gameParams.put(ReportActionParams.Key.PLACE_ID, CommonUtils.getSiteId(TaskMaker.getInstance().getApplication()));


        // 硬件参数
        this.gameParams.put(ReportActionParams.Key.OS, DeviceUtil.getOs());
        // The version name is read once and stored under both VERSION and APP_VERSION.
        String version =  DeviceUtil.getAppVersionName();
        this.gameParams.put(ReportActionParams.Key.VERSION, version);
        this.gameParams.put(ReportActionParams.Key.APP_VERSION, version);
        this.gameParams.put(ReportActionParams.Key.APP_NAME, DeviceUtil.getAppName(TaskMaker.getInstance().getApplication()));
        this.gameParams.put(ReportActionParams.Key.APP_VERSION_CODE, DeviceUtil.getAppVersionCode());
        this.gameParams.put(ReportActionParams.Key.DEVICEBRAND, DeviceUtil.getDeviceBrand());
        this.gameParams.put(ReportActionParams.Key.MODEL, DeviceUtil.getDeviceModel());
        this.gameParams.put(ReportActionParams.Key.SYSTEM_VERSION, DeviceUtil.getSystemVersion());
        this.gameParams.put(ReportActionParams.Key.MNOS, DeviceUtil.getNetworkType());
        // Joins the Android id and the device id. Both halves throw if TaskMaker is not
        // initialized.
        this.gameParams.put(ReportActionParams.Key.UUID, DeviceUtil.getUUID());
        this.gameParams.put(ReportActionParams.Key.MEMORY, DeviceUtil.getMemory());
        this.gameParams.put(ReportActionParams.Key.CPU_NAME, DeviceUtil.getCpuHardWare());
        // The int core count is turned into a string, for example 8 becomes "8", because the map
        // holds only strings.
        this.gameParams.put(ReportActionParams.Key.CPU_COUNT, String.valueOf(DeviceUtil.getCpuCount()));
        this.gameParams.put(ReportActionParams.Key.CPU_MAX_FREQUENCY, DeviceUtil.getCpuMaxFrequency());
        this.gameParams.put(ReportActionParams.Key.DISK_SIZE, DeviceUtil.getDiskSize());
        this.gameParams.put(ReportActionParams.Key.REMAIN_DISK_SIZE, DeviceUtil.getRemainDiskSize());
        this.gameParams.put(ReportActionParams.Key.RESOLUTION, DeviceUtil.getResolution());
        return this.gameParams;
    }


}
