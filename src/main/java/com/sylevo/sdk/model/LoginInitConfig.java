/*
 * Model of the login-init response: the envelope plus a data block holding an activity status, the
 * activity's display data, a list of internal IMEIs and a package config. All accessors are
 * getters, so values come only from parsing the response.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** loginInitConfig response; its payload is under "data". */
public class LoginInitConfig extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int that defaults to 0; HBManager loads the logo only when BaseInfo.activity_status
         * equals 1.
         */
        private int activity_status;
        private ActivityDataBean activity_data;
        private List<String> internal_imeis;
        private Package_config package_config;

        public int getActivity_status() {
            return activity_status;
        }

        public ActivityDataBean getActivity_data() {
            return activity_data;
        }

        public List<String> getInternal_imeis() {
            // Never returns null; a missing list yields a new empty list, so callers can iterate
            // without a check, and writes to that result are not stored.
            return internal_imeis == null ? new ArrayList<String>() : internal_imeis;
        }

        public Package_config getPackage_config() {
            return package_config;
        }

        /**
         * Activity display data, all strings: status, show type, page URL, big and small logos
         * each with a red variant, a name and a type. This status is a string, separate from the
         * int activity_status above.
         */
        public static class ActivityDataBean implements Serializable {
            private String status;
            private String sdk_show_type;
            private String url;
            private String logo_url_big;
            private String logo_url_big_red;
            private String logo_url_small;
            private String logo_url_small_red;
            private String logo_name;
            private String type;

            public String getStatus() {
                return status;
            }

            public String getSdk_show_type() {
                return sdk_show_type;
            }

            public String getUrl() {
                return url;
            }

            public String getLogo_url_big() {
                return logo_url_big;
            }

            public String getLogo_url_big_red() {
                return logo_url_big_red;
            }

            public String getLogo_url_small() {
                return logo_url_small;
            }

            public String getLogo_url_small_red() {
                return logo_url_small_red;
            }

            public String getLogo_name() {
                return logo_name;
            }

            public String getType() {
                return type;
            }
        }
    }
}
