/*
 * Response whose info carries two ints, report and money. Gson leaves both 0 when absent, so a
 * missing value and a real zero look the same to callers.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class ToutiaoGetOrderResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private int report;
        private int money;

        public int getReport() {
            return report;
        }

        public int getMoney() {
            return money;
        }
    }
}
