/*
 * Quick-registration response: the envelope plus an info block holding a user name and password,
 * both with getters and no setters.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class FastRegResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
