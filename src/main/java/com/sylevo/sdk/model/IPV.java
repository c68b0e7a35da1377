/*
 * Response holding an IPv4 and an IPv6 address as strings under info; either is null when the
 * server leaves it out.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class IPV extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private String ipv4;
        private String ipv6;

        public String getIpv4() {
            return ipv4;
        }

        public String getIpv6() {
            return ipv6;
        }
    }
}
