/*
 * News response with a show flag (an int that is 0 when absent) and a page URL under info,
 * readable only through getters.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class NewsResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private int show;
        private String url;

        public int getShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }
}
