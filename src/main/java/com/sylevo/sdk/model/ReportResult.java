/*
 * Response whose info holds one int, success; Gson leaves it 0 when the field is absent from the
 * JSON.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class ReportResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private int success;

        public int getSuccess() {
            return success;
        }
    }
}
