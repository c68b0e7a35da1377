package com.sylevo.sdk.model;

import java.io.Serializable;

public class PayTypeResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
