/*
 * Holds four endpoint URL strings that are set once through the static factory and read through
 * getters, with no setters.
 */
package com.sylevo.logreport.reporter.util;

/**
 * Message链接配置信息
 *
 */
public class UrlConfig {
    private String traceUrl;
    private String heartUrl;
    private String customerAndMsgUrl;
    private String scanAppsUrl;

    public UrlConfig() {
    }

    /**
     * Private so instances are built through createUrlConfig. The public no-argument constructor
     * leaves all four URLs null.
     */
    private UrlConfig(String traceUrl, String heartUrl, String customerAndMsgUrl, String scanAppsUrl) {
        this.traceUrl = traceUrl;
        this.heartUrl = heartUrl;
        this.customerAndMsgUrl = customerAndMsgUrl;
        this.scanAppsUrl = scanAppsUrl;
    }

    /**
     * The four values are stored unchecked, so a null stays null. The parameter order matches the
     * getter order, which makes swapped arguments easy to miss.
     */
    public static UrlConfig createUrlConfig(String traceUrl, String heartUrl, String customerAndMsgUrl, String scanAppsUrl) {
        return new UrlConfig(traceUrl, heartUrl, customerAndMsgUrl, scanAppsUrl);
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public String getHeartUrl() {
        return heartUrl;
    }

    public String getCustomerAndMsgUrl() {
        return customerAndMsgUrl;
    }

    public String getScanAppsUrl() {
        return scanAppsUrl;
    }
}
