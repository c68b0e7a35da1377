/*
 * Builds the endpoint URLs the SDK's HTTP calls use and tags each one with a per-process trace id.
 * Base domains start as hard-coded defaults in the COMMON_DOMAIN_* fields. initDomain replaces
 * each with the first entry of the matching list from a DomainFactory. Every URL getter reads
 * these fields at call time, so URLs built after initDomain use the chosen provider. The
 * getDOMAIN_* getters fill shared static lists lazily from the factory, which exists only once
 * initDomain has run; trace_id is fixed at class load, while addRequestId makes a fresh id on
 * every call.
 */
package com.sylevo.sdk.net.service;

import android.text.TextUtils;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.net.HttpUtility;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.Random;

public class BaseService extends HttpUtility {
    private static final String TAG = "BaseService";

    /**
     * 获取trace_id
     */
    static String trace_id = "";
    /**
     * Set only by initDomain; the getDOMAIN_* getters dereference it whenever their list is empty,
     * so they need initDomain to have run first.
     */
    private static DomainFactory domainFactory;

    static {
        // Hashes the app key, the current time in ms and a random number in [0, 65535), so each
        // class load gets its own id; BaseInfo.gAppKey is read as it stands at that moment, and a
        // key set later does not change the id.
        long local_time_ms = System.currentTimeMillis();
        Random r = new Random();//产生一个随机数
        int int_random = r.nextInt(65535);
        trace_id = MD5.getMD5String(BaseInfo.gAppKey + local_time_ms + int_random);
    }

    public static String getTrace_id() {
        return trace_id;
    }

    /**
     * Null or empty input is returned unchanged, and any URL already containing the text trace_id
     * anywhere is left as is. Otherwise the separator depends on an existing '?': base +
     * "/face/tj.php" gains "?trace_id=<id>", while ".../index.php?r=Sdk/register" gains
     * "&trace_id=<id>".
     */
    public static String addTraceId(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("trace_id")) {
                if (url.contains("?")) {
                    sb.append("&trace_id=" + trace_id);
                } else {
                    sb.append("?trace_id=" + trace_id);
                }
            }
            url = sb.toString();
        }
        return url;

    }

    /**
     * Uses the same appending rules as addTraceId, but the id is a new MD5 of app key, time and
     * random value on each call, so two calls on one URL give different request_id values; the
     * hash is computed even when the URL already has request_id and nothing gets appended.
     */
    public static String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long local_time_ms = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(url);
            Random r = new Random();//产生一个随机数
            int int_random = r.nextInt(65535);
            String request_id = MD5.getMD5String(BaseInfo.gAppKey + local_time_ms + int_random);
            if (!url.contains("request_id")) {
                if (url.contains("?")) {
                    sb.append("&request_id=").append(request_id);
                } else {
                    sb.append("?request_id=").append(request_id);
                }
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * These defaults are used until initDomain runs; they equal the single entries DomainSyleVo
     * returns, so that provider leaves the built URLs unchanged.
     */
    public static String COMMON_DOMAIN_FACE = "https://face.provider-two.example";

    public static String COMMON_DOMAIN_POSTER = "https://poster.provider-one.example";

    public static String COMMON_DOMAIN_ADNOTIFY = "https://adnotify.provider-one.example";

    public static String COMMON_DOMAIN_BDLOGS = "https://bdlogs.provider-one.example";

    public static String COMMON_DOMAIN_IMAGE = "https://image.provider-one.example";

    public static String COMMON_DOMAIN_IPV4 = "https://getipaddrv4.provider-one.example";

    public static String COMMON_DOMAIN_IPV6 = "https://getipaddrv6.provider-one.example";

    /**
     * Per-service caches of the provider's domain lists; each starts empty, is filled by its
     * getter below, and later calls return it without asking the factory again.
     */
    public static ArrayList<String> COMMON_DOMAIN_FACES = new ArrayList<>();

    public static ArrayList<String> COMMON_DOMAIN_POSTERS = new ArrayList<>();

    public static ArrayList<String> COMMON_DOMAIN_ADNOTIFYS = new ArrayList<>();

    public static ArrayList<String> COMMON_DOMAIN_BDLOGSS = new ArrayList<>();

    public static ArrayList<String> COMMON_DOMAIN_IMAGES = new ArrayList<>();

    public static ArrayList<String> COMMON_DOMAIN_IPV4S = new ArrayList<>();

    public static ArrayList<String> COMMON_DOMAIN_IPV6S = new ArrayList<>();


    /**
     * Fills the list from the factory only while it is empty, then returns the shared list itself,
     * so a caller that modifies it changes what every later call sees; if the provider returns an
     * empty list, the factory is asked again on the next call.
     */
    public static ArrayList<String> getDOMAIN_FACES() {
        if (COMMON_DOMAIN_FACES == null || COMMON_DOMAIN_FACES.size() == 0) {
            COMMON_DOMAIN_FACES.addAll(domainFactory.getFaces());
        }
        return COMMON_DOMAIN_FACES;
    }

    public static ArrayList<String> getDOMAIN_POSTERS() {
        if (COMMON_DOMAIN_POSTERS == null || COMMON_DOMAIN_POSTERS.size() == 0) {
            COMMON_DOMAIN_POSTERS.addAll(domainFactory.getPoster());
        }
        return COMMON_DOMAIN_POSTERS;
    }

    public static ArrayList<String> getDOMAIN_ADNOTIFYS() {
        if (COMMON_DOMAIN_ADNOTIFYS == null || COMMON_DOMAIN_ADNOTIFYS.size() == 0) {
            COMMON_DOMAIN_ADNOTIFYS.addAll(domainFactory.getAdnotify());
        }
        return COMMON_DOMAIN_ADNOTIFYS;
    }

    public static ArrayList<String> getDOMAIN_BDLOGSS() {
        if (COMMON_DOMAIN_BDLOGSS == null || COMMON_DOMAIN_BDLOGSS.size() == 0) {
            COMMON_DOMAIN_BDLOGSS.addAll(domainFactory.getBdlogss());
        }
        return COMMON_DOMAIN_BDLOGSS;
    }

    public static ArrayList<String> getDOMAIN_IMAGES() {
        if (COMMON_DOMAIN_IMAGES == null || COMMON_DOMAIN_IMAGES.size() == 0) {
            COMMON_DOMAIN_IMAGES.addAll(domainFactory.getImages());
        }
        return COMMON_DOMAIN_IMAGES;
    }

    public static ArrayList<String> getDOMAIN_IPV4S() {
        if (COMMON_DOMAIN_IPV4S == null || COMMON_DOMAIN_IPV4S.size() == 0) {
            COMMON_DOMAIN_IPV4S.addAll(domainFactory.getIPV4());
        }
        return COMMON_DOMAIN_IPV4S;
    }

    public static ArrayList<String> getDOMAIN_IPV6S() {
        if (COMMON_DOMAIN_IPV6S == null || COMMON_DOMAIN_IPV6S.size() == 0) {
            COMMON_DOMAIN_IPV6S.addAll(domainFactory.getIPV6());
        }
        return COMMON_DOMAIN_IPV6S;
    }


    /**
     * Each URL getter joins the current domain field with a fixed path at call time and then
     * applies addTraceId, so the domain used is whatever initDomain last assigned.
     */
    public static String getURL_REPORT() {
        return addTraceId(COMMON_DOMAIN_POSTER + "/face/andUserInfo.php");
    }

    public static String getURL_TJ() {
        return addTraceId(COMMON_DOMAIN_POSTER + "/face/tj.php");
    }


    public static String getURL_LOGIN() {

        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/lyZt.php");
    }

    public static String getTHIRD_LOGIN() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/thirdLogin.php");
    }


    public static String getURL_DOMAIN() {
        return addTraceId(COMMON_DOMAIN_FACE + "/h_g/");
    }

    public static String getURL_ERRORLOG() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/log.php");
    }

    public static String getURL_PAY() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/pm.php");
    }

    public static String getURL_PAY_CHANGE() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/p_change.php");
    }

    /**
     * Returns the same path that getScanAppsUrl returns untagged, with the trace id added.
     */
    public static String getURL_APPINFO() {
        return addTraceId(getScanAppsUrl());
    }

    public static String getURL_MSG_URL() {
        return addTraceId(COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getMessage");
    }

    public static String getURL_KSREPORT_SUC() {
        // getURL_GDTREPORT_SUC, getURL_UCREPORT_SUC and getURL_BDREPORT_SUC build this same URL;
        // because the path already has a query, the trace id is joined with '&'.
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getURL_TOUTIAOREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=TouTiao/success-log");
    }

    public static String getURL_CRASH() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/sdkErrorLog.php");
    }

    /**
     * This is the same path getURL_ERRORLOG appends to the face domain, kept as a bare path with
     * no domain or trace id.
     */
    public static final String LogPHP = "/mpsw/log.php";

    public static String getURL_GDTREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getURL_UCREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getURL_BDREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getURL_EVENT_TRACE() {
        return addTraceId(COMMON_DOMAIN_BDLOGS + "/sdk/event_trace");
    }

    public static String getURL_ADDRESSES() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/index.php");
    }

    public static String getURL_EMULATOR() {
        return addTraceId(COMMON_DOMAIN_BDLOGS + "/sdk/up_log");
    }

    public static String getScanAppsUrl() {
        return COMMON_DOMAIN_BDLOGS + "/sdk/up_log/info";
    }

    /**
     * 媒体上报的API
     *
     * @return api
     */
    public static String getMediaReportUrl() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/report-rule");
    }

    /**
     * 媒体上报成功日志的API
     *
     * @return api
     */
    public static String getMediaReportSuccUrl() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/success-log");
    }

    public static String getSDK_UP_REGISTER_DATA_KS() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/register");
    }

    /**
     * Evaluated once during class initialisation, after the COMMON_DOMAIN_ADNOTIFY default above
     * it has been assigned. Being final, it keeps that default domain and is not updated by
     * initDomain. It carries no trace id and ends with content= so the caller can append the
     * value.
     */
    public static final String URL_SM_PAY = COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=qr_code/generate&content=";

    public static String getSDK_UP_PAY_DATA_KS() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/purchase");
    }

    public static String getSDK_UP_PAY_DATA_UC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=UcSdk/purchase");
    }

    public static String getSDK_UP_PAY_DATA_BD() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=BaiDuSdk/purchase");
    }

    public static String getSDK_UP_REGISTER_DATA_UC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=UcSdk/register");
    }

    public static String getSDK_UP_DATA_TOUTIAO() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=TouTiao/report-rule");
    }

    public static String getSDK_UP_DATA_GDT() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/pay");
    }

    public static String getSDK_UP_REGISTER_DATA_BD() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=BaiDuSdk/register");
    }

    /**
     * Must run before the getDOMAIN_* getters, or before any URL getter that should use the
     * configured provider. It builds a new DomainFactory, then gives each domain field the first
     * entry of its list. Lists filled by an earlier call are not refreshed, so calling it again
     * keeps the earlier domains; an empty provider list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static void initDomain() {
        Logger.i(TAG, "initDomain: domainInit");
        domainFactory = new DomainFactory();
        COMMON_DOMAIN_FACE = getDOMAIN_FACES().get(0);
        COMMON_DOMAIN_ADNOTIFY = getDOMAIN_ADNOTIFYS().get(0);
        COMMON_DOMAIN_POSTER = getDOMAIN_POSTERS().get(0);
        COMMON_DOMAIN_IMAGE = getDOMAIN_IMAGES().get(0);
        COMMON_DOMAIN_BDLOGS = getDOMAIN_BDLOGSS().get(0);
        COMMON_DOMAIN_IPV4 = getDOMAIN_IPV4S().get(0);
        COMMON_DOMAIN_IPV6 = getDOMAIN_IPV6S().get(0);
    }
}
