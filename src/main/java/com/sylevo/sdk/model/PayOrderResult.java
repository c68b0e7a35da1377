/*
 * Response of an order request. RequestCall checks the inherited BaseData ret before onNext, and
 * Gson fills info, an AuthenMsg subtype with extra order fields. With no setters, it is read-only
 * after parsing.
 */
package com.sylevo.sdk.model;

public class PayOrderResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends AuthenMsg {
        private String oi;
        private String ntfUrl;
        private String data_options;
        private String discount;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public String getData_options() {
            return data_options;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
