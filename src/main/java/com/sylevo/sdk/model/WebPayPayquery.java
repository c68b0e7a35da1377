/*
 * Pay-query response whose info.success is kept as a String, so an absent value reads as null
 * rather than 0.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class WebPayPayquery extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
