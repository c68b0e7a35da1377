/*
 * Holds the string key names used in report payloads, grouped into platform, activity, user,
 * device, signing and heartbeat keys. It also holds a helper that gives the current time in
 * seconds.
 */
package com.sylevo.logreport.reporter;

/**
 * 公共数据格式
 */
public class ReportActionParams {
    /**
     * Some constants here share one string, so putting both into one map writes a single entry.
     */
    public final static class Key {

        /**
         * 平台相关
         */
        public final static String APP_KEY = "app_key";
        /**
         * APP_ID and APP_KEY are distinct keys, "appid" and "app_key".
         */
        public final static String APP_ID = "appid";

        public final static String KD_VERSION = "kdVersion";
        public final static String MTYPE = "mtype";
        public final static String SDK_VERSION = "sdkversion";
        public final static String SDK_VERSION_CODE = "sdkVersionCode";
        public final static String AGENT_ID = "agent_id";
        public final static String PLACE_ID = "placeid";
        /**
         * TIME is "time", which is separate from the heartbeat HEART_TIME key "hTime".
         */
        public final static String TIME = "time";
        public final static String EXT = "additional_parameters";

        /**
         * 数据包含的活动信息
         */
        public final static String MAX_ID_ACCOUNT = "max_id";
        /**
         * MAX_ID is an alias of MAX_ID_ACCOUNT, so both name the "max_id" field.
         */
        public final static String MAX_ID = MAX_ID_ACCOUNT;
        public final static String ACTION_TIME = "click_time";
        public final static String CATEGORY = "click_id";

        /**
         * DATA_USER_ID and USER_ID have the same value, "user_id".
         */
        public final static String DATA_USER_ID = "user_id";


        /** 用户ID **/
        public static final String USER_ID = "user_id";

        /** 游戏用户名 **/
        public static final String USER_NAME = "user_name";

        /**
         * 设备硬件信息
         */
        public static final String OS = "os";
        /**
         * VERSION and APP_VERSION are separate keys, even though GameParam stores the same version
         * name under both.
         */
        public static final String VERSION = "version";
        public static final String APP_NAME = "appName";
        public static final String APP_VERSION = "appVersion";
        public static final String APP_VERSION_CODE = "appVersionCode";
        public static final String DEVICEBRAND = "devicebrand";
        public static final String MODEL = "model";
        public static final String SYSTEM_VERSION = "systemversion";
        /**
         * The network type that GameParam fills through DeviceUtil.getNetworkType is stored under
         * this key.
         */
        public static final String MNOS = "mnos";
        /**
         * The UUID value stored under this key is DeviceUtil's Android id and device id joined by
         * a hyphen.
         */
        public static final String UUID = "uuid";

        /**
         * CPU 频率
         */
        public static final String CPU_MAX_FREQUENCY = "cpu_max_frequency";

        /**
         * CPU 核心数
         */
        public static final String CPU_COUNT = "cpu_count";

        /**
         * CPU 型号
         */
        public static final String CPU_NAME = "cpu_name";

        /**
         * 内存
         */
        public static final String MEMORY = "memory";

        /**
         * 剩余内存
         */
        public static final String REMAIN_MEMORY = "remain_memory";

        /**
         * 硬盘
         */
        public static final String DISK_SIZE = "disk_size";

        /**
         * 剩余硬盘
         */
        public static final String REMAIN_DISK_SIZE = "remain_disk_size";

        /**
         * 屏幕分辨率
         */
        public static final String RESOLUTION = "resolution";

        /**
         * Other
         */
        public static final String DATA = "data";
        /**
         * The OAID key is separate from the device UUID key.
         */
        public static final String OAID = "oaid";

        /**
         * 签名字段
         */
        public final static String SIGN = "sign";

        //---------------- 心跳字段 ----------------//
        /**
         * 心跳签名字段
         */
        public static final String HEART_SIGN = "sign";

        /**
         * 心跳间隔时间
         */
        public static final String HEART_INTERVAL_TIME = "hSec";

        /**
         * 心跳时间
         */
        public static final String HEART_TIME = "hTime";

        /**
         * 心跳开始时间
         */
        public static final String HEART_START_TIME = "sTime";

        /**
         * 心跳令牌
         */
        public static final String HEART_TOKEN = "hToken";

        /**
         * The key for the fcm value that onLoginReport sets from the login info.
         */
        public static final String HEART_FCM = "fcm";



    }

    /**
     * Helpers for computing payload values.
     */
    public final static class Value {
        public static long getCurrentTime() {
            // Integer division drops the milliseconds, so 1234567 ms gives 1234 seconds since the
            // epoch.
            return System.currentTimeMillis() / 1000;
        }
    }
}
