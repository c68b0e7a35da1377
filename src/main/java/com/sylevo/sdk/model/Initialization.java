/*
 * Model of the init response. Its info block holds media and privacy settings, update data and a
 * set of login and check switches. toBaseInfo copies the switches into static BaseInfo fields, and
 * the rest is read through getters.
 */
package com.sylevo.sdk.model;

import com.sylevo.sdk.net.status.BaseInfo;

import java.io.Serializable;

/** Response of do=init. */
public class Initialization extends BaseData {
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
        /**
         * Initialised to 1, like can_normal_reg, while the other ints default to 0, so a response
         * that omits these two does not switch off login or registration.
         */
        private int can_normal_login = 1;
        private int can_normal_reg = 1;
        private int can_one_click_login;
        private int check_login_virtual;
        private int virtual_check_type;
        private String check_login_virtual_url;
        private String argeement_url;

        /** The server's switches, kept where the login and report code reads them. */
        public void toBaseInfo() {
            BaseInfo.use_check_info = use_check_info;
            BaseInfo.can_normal_login = can_normal_login;
            BaseInfo.can_normal_reg = can_normal_reg;
            BaseInfo.can_one_click_login = can_one_click_login;
            BaseInfo.check_login_virtual = check_login_virtual;
            BaseInfo.virtual_check_type = virtual_check_type;
            BaseInfo.check_login_virtual_url = check_login_virtual_url;
            BaseInfo.argeement_url = argeement_url;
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

        /**
         * Media settings, a boolean switch and an app id string, with getters only.
         */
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
