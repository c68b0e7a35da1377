/*
 * Model of the login response: the envelope plus an info block with uid, name, fcm and bindPhone
 * ints, phone, a login callback type, a nested Ys_wz_0001Bean and the popup fields from AuthenMsg.
 * LoginDialog treats a missing info block as a failed login.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class LoginReturn extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends AuthenMsg {
        private String uid;
        private String uname;
        private int fcm;
        private int bindPhone;
        private String phone;
        private int cp_login_callback_type;
        private Ys_wz_0001Bean ys_wz_0001;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public int getFcm() {
            return fcm;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * phone is the only field here with a setter, so it can be changed after the response is
         * parsed.
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getCp_login_callback_type() {
            return cp_login_callback_type;
        }

        public Ys_wz_0001Bean getYs_wz_0001() {
            return ys_wz_0001;
        }
    }

    /**
     * Holds one int, login, which is 0 when absent.
     */
    public static class Ys_wz_0001Bean implements Serializable {
        private int login;

        public int getLogin() {
            return login;
        }
    }
}
