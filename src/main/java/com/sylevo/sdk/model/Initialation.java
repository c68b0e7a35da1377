package com.sylevo.sdk.model;

import java.io.Serializable;

/** Response of do=init. */
public class Initialation extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private Media_config media_config;
        private String privacy_agreement_config;
        private int version_code;
        private String update_url;
        private String use_check_info;

        public String getUse_check_info() {
            return use_check_info;
        }

        public Media_config getMedia_config() {
            return media_config;
        }

        public String getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public static class Media_config implements Serializable {
            private boolean is_switch;
            private String media_app_id;

            public boolean isIs_switch() {
                return is_switch;
            }

            public String getMedia_app_id() {
                return media_app_id;
            }
        }
    }
}
