/*
 * Immutable pair of a one-key login token and the JSON that came with it.
 */
package com.sylevo.sdk.utils.phoneverify;

import org.json.JSONObject;

public class PhoneVerifyResp {
    public final JSONObject json;
    public final String token;

    public PhoneVerifyResp(JSONObject json, String token) {
        this.json = json;
        this.token = token;
    }
}
