/*
 * Holds the timing, batching and endpoint settings of the reporter, built through the nested
 * Builder, which starts from fixed defaults and clamps or ignores some inputs in its setters.
 * build() passes the Builder to the package-private constructor, which copies its fields, while
 * newBuilder() goes the other way and seeds a Builder from an existing instance so a changed copy
 * can be built. Fields declared final are fixed once built. The rest, such as the URL config,
 * session time and max_id, can still be changed through setters after the instance is shared.
 */
package com.sylevo.logreport.reporter;

import com.sylevo.logreport.reporter.util.LoggerReport;
import com.sylevo.logreport.reporter.util.ReportUtil;
import com.sylevo.logreport.reporter.util.UrlConfig;

import java.util.concurrent.TimeUnit;

public class ReportAssemble {

    private long appsInfoInternalTime; //建议10天

    /** 上报数量 */
    private final int overloadNumbers;
    private final int uploadNumbers;
    private final boolean skipMemoryCache;
    /** 单次上报时间间隔 */
    private final long memoryCacheTime;
    /** 上报周期 */
    private final long internalTime;
    private long sessionTime;
    private UrlConfig urlConfig;

    /** 单次上报 */
    private boolean useHeart;
    /**
     * Neither constructor sets useMsg or useCustom, so every instance starts with both false until
     * their setters are called.
     */
    private boolean useMsg;
    private boolean useCustom;

    /** 仅启用心跳  */
    private boolean justUseHeart;

    /** 仅启用心跳传递周期 */
    private long justOnLineTime;

    private final boolean debug=true;

    public boolean useHeart() {
        return useHeart;
    }

    public void setUseHeart(boolean useHeart) {
        this.useHeart = useHeart;
    }

    public boolean isJustUseHeart() {
        return justUseHeart;
    }

    public void setJustUseHeart(boolean justUseHeart) {
        this.justUseHeart = justUseHeart;
    }

    public boolean isUseCustom() {
        return useCustom;
    }

    public void setUseCustom(boolean useCustom) {
        this.useCustom = useCustom;
    }

    public boolean isUseMsg() {
        return useMsg;
    }

    public void setUseMsg(boolean useMsg) {
        this.useMsg = useMsg;
    }

    /**
     * Delegates to a default Builder, so it yields the same values as new Builder().build().
     */
    public ReportAssemble() {
        this(new Builder());
    }

    public long getAppsInfoAfterLoginTime() {
        return appsInfoAfterLoginTime;
    }

    /**
     * TaskUser.onAppInfo uses this as the delay before the app-info message is delivered; it is
     * 200 seconds with the default builder.
     */
    private final long appsInfoAfterLoginTime;

    public long getAppsInfoInternalTime() {
        return appsInfoInternalTime;
    }

    public void setAppsInfoInternalTime(long appsInfoInternalTime) {
        this.appsInfoInternalTime = appsInfoInternalTime;
    }

    public boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    public long getMemoryCacheTime() {
        return memoryCacheTime;
    }

    public long getInternalTime() {
        return internalTime;
    }

    public int getOverloadNumbers() {
        return overloadNumbers;
    }

    public int getUploadNumbers() {
        return uploadNumbers;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public long getJustOnLineTime() {
        return justOnLineTime;
    }

    public void setJustOnLineTime(long justOnLineTime) {
        this.justOnLineTime = justOnLineTime;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    /**
     * The new Builder takes this instance's values and shares the same UrlConfig object rather
     * than a copy. useMsg and useCustom are not carried over, so they are false again on an
     * instance built from it.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public long getCustomerAndMsgCenterTime() {
        return customerAndMsgCenterTime;
    }

    private long customerAndMsgCenterTime;
    /**
     * Starts at 0 and travels through both Builder directions; after build only setMax_id changes
     * it, since the Builder has no setter for it.
     */
    private long max_id=0;

    public long getMax_id() {
        return max_id;
    }

    public void setMax_id(long max_id) {
        this.max_id = max_id;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setCustomerAndMsgCenterTime(long customerAndMsgCenterTime) {
        this.customerAndMsgCenterTime = customerAndMsgCenterTime;
    }

    /**
     * Package-private, so instances come from build() or the public no-arg constructor; each
     * Builder value is copied, and the UrlConfig reference is shared with the Builder.
     */
    ReportAssemble(Builder builder) {
        this.skipMemoryCache = builder.skipMemoryCache;
        this.memoryCacheTime = builder.memoryCacheTime;
        this.internalTime = builder.internalTime;
        this.sessionTime = builder.sessionTime;
        this.justOnLineTime=builder.justOnlineTime;
        this.justUseHeart=builder.justUseHeart;
        this.appsInfoAfterLoginTime=builder.appsInfoAfterLoginTime;
        this.appsInfoInternalTime=builder.appsInfoInternalTime;
        this.customerAndMsgCenterTime=builder.customerAndMsgCenterTime;
        overloadNumbers=builder.overloadNumbers;
        uploadNumbers=builder.uploadNumbers;
        this.urlConfig=builder.urlConfig;
        this.useHeart=builder.useHeart;
        this.max_id=builder.max_id;
    }

    /**
     * Reporter.reSetUrl uses this to swap endpoints on the live instance; the new reference is
     * stored without a null check.
     */
    public void reSetUrlConfig(UrlConfig urlConfig) {
        this.urlConfig=urlConfig;
    }

    /**
     * Mutable, chainable settings holder in which each setter returns this. build() can be called
     * again to produce further independent instances, which all share the Builder's UrlConfig
     * object.
     */
    public static final class Builder {

        private long appsInfoAfterLoginTime;
        private long justOnlineTime;
        /** 仅仅上传心跳 */
        private boolean justUseHeart;
        /** 是否使用单次上传心跳 */
        private boolean useHeart;
        /** 是否跳过内存 */
        private boolean skipMemoryCache;
        /** 单次上报周期 */
        private long memoryCacheTime;
        private UrlConfig urlConfig;
        /** 平均内存上报周期 */
        private long internalTime;
        /** 设备单次存留到离线周期 */
        private long sessionTime;
        /** 设备信息固定间隔周期 */
        private long appsInfoInternalTime;
        /** 客户端消息、心跳上传周期 */
        private long customerAndMsgCenterTime;
        private boolean debug=true;
        /**  日志信息缓存 */
        private int overloadNumbers;
        /** 每次上报日志数量，合包发送*/
        private int uploadNumbers ;
        private long max_id=0;

        /**
         * Defaults in milliseconds: 15 s memory-cache period, 30 s internal period, 60 s session,
         * 120 s for both the just-online and customer/message periods, and 200 s before app-info.
         * Both counts default to 20, and heartbeat is on.
         */
        public Builder() {
            skipMemoryCache = false;
            memoryCacheTime = TimeUnit.SECONDS.toMillis(15L);
            internalTime = TimeUnit.SECONDS.toMillis(30L);
            sessionTime = TimeUnit.SECONDS.toMillis(60L);
            justOnlineTime = TimeUnit.SECONDS.toMillis(120L);
            justUseHeart = false;
            appsInfoAfterLoginTime = TimeUnit.SECONDS.toMillis(200L);
            appsInfoInternalTime = TimeUnit.SECONDS.toMillis(864000L);
            customerAndMsgCenterTime = TimeUnit.SECONDS.toMillis(120L);
            overloadNumbers = 20;
            uploadNumbers = 20;
            urlConfig = new UrlConfig();
            useHeart = true;
        }

        /**
         * Reverse of the ReportAssemble constructor; it reads the instance's private fields
         * directly, which the nesting allows.
         */
        Builder(ReportAssemble assemble) {
            this.skipMemoryCache = assemble.skipMemoryCache;
            this.memoryCacheTime = assemble.memoryCacheTime;
            this.appsInfoInternalTime=assemble.appsInfoInternalTime;
            this.customerAndMsgCenterTime = assemble.customerAndMsgCenterTime;
            this.internalTime = assemble.internalTime;
            this.sessionTime = assemble.sessionTime;
            this.overloadNumbers = assemble.overloadNumbers;
            this.uploadNumbers = assemble.uploadNumbers;
            this.urlConfig = assemble.urlConfig;
            this.useHeart = assemble.useHeart;
            this.justOnlineTime = assemble.justOnLineTime;
            this.justUseHeart = assemble.justUseHeart;
            this.appsInfoAfterLoginTime = assemble.appsInfoAfterLoginTime;
            this.max_id = assemble.max_id;
        }

        /**
         * Writes the static LoggerReport.isDebug at once instead of storing a field, so it changes
         * logging globally even if build() is never called, and the last call from any builder
         * wins.
         */
        public Builder setDebug(boolean debug) {
            LoggerReport.isDebug = debug;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setIsUseHeart(boolean isHeart) {
            this.useHeart = isHeart;
            return this;
        }

        public Builder setJustUseHeart(boolean justUseHeart) {
            this.justUseHeart = justUseHeart;
            return this;
        }

        /**
         * The clamping below compares the raw argument, not the value returned by checkDuration.
         * Below 10,000 ms it turns skipMemoryCache on and leaves internalTime alone, so 5,000 sets
         * the flag. Otherwise internalTime is raised to at least this period, so 45,000 lifts the
         * default 30,000 to 45,000. A later call with a longer period does not turn the flag back
         * off; only skipMemoryCache(false) does.
         */
        public Builder setMemoryCacheTime(long memoryCacheTime) {
            this.memoryCacheTime = ReportUtil.checkDuration("MemoryCacheTime",
                    memoryCacheTime, TimeUnit.MILLISECONDS);
            if(memoryCacheTime< TimeUnit.SECONDS.toMillis(10))
                skipMemoryCache=true;
            else if(this.internalTime<memoryCacheTime)
                this.internalTime=memoryCacheTime;
            return this;
        }

        /**
         * Keeps internalTime no shorter than the current memoryCacheTime, so the order of calls
         * matters: with the default 15,000, an argument of 10,000 stores 15,000, and a later
         * setMemoryCacheTime can raise it again.
         */
        public Builder setInternalTime(long internalTime) {
            this.internalTime = ReportUtil.checkDuration("InternalTime", internalTime, TimeUnit.MILLISECONDS);
            if(internalTime<memoryCacheTime)
                this.internalTime=memoryCacheTime;
            return this;
        }

        /**
         * Non-positive values are ignored and the previous period is kept; there is no clamping
         * against the other periods.
         */
        public Builder setAppsInfoInternalTime(long appsInfoInternalTime) {
            if(appsInfoInternalTime>0)
                this.appsInfoInternalTime = appsInfoInternalTime;
            return this;
        }

        public Builder setCustomerAndMsgCenterTime(long customerAndMsgCenterTime) {
            if(customerAndMsgCenterTime>0)
                this.customerAndMsgCenterTime = customerAndMsgCenterTime;
            return this;
        }

        public long getCustomerAndMsgCenterTime() {
            return customerAndMsgCenterTime;
        }

        /**
         * Zero or negative counts leave the current value, 20 by default, unchanged;
         * setUploadNumbers below follows the same rule.
         */
        public Builder setOverloadNumbers(int overloadNumbers) {
            if(overloadNumbers>0)
            this.overloadNumbers=overloadNumbers;
            return this;
        }

        public Builder setUploadNumbers(int uploadNumbers) {
            if(uploadNumbers>0)
            this.uploadNumbers=uploadNumbers;
            return this;
        }

        /**
         * Unlike the apps-info and customer periods, this goes through checkDuration and has no
         * positive-only guard of its own.
         */
        public Builder setSessionTime(long sessionTime) {
            this.sessionTime = ReportUtil.checkDuration("SessionTime", sessionTime, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * Stores the reference as given, null included; the built instance and any later
         * newBuilder() share this same object.
         */
        public Builder setUrlConfig(UrlConfig urlConfig) {
            this.urlConfig=urlConfig;
            return this;
        }

        public ReportAssemble build() {
            return new ReportAssemble(this);
        }
    }

}
