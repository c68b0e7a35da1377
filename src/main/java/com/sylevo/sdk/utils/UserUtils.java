/*
 * Stores and reads an SDKUser as a JSON string under a key chosen by the caller, through SPUtils
 * and JsonUtils.
 */
package com.sylevo.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylevo.sdk.model.SDKUser;

/**
 * Keeps the signed-in user as JSON in the SDK's SharedPreferences.
 */
public class UserUtils {

    public static SDKUser getUserData(String key, Context context, SDKUser defValue) {
        String json = SPUtils.getString(context, key);
        // A missing or empty entry returns defValue, and so does a null parse result.
        if (TextUtils.isEmpty(json)) {
            return defValue;
        }
        SDKUser user = JsonUtils.fromJson(json, SDKUser.class);
        return user != null ? user : defValue;
    }

    public static void saveUserData(String key, SDKUser user, Context context) {
        // Saving null writes an empty string, which getUserData then treats as absent.
        SPUtils.putString(context, key, user == null ? "" : JsonUtils.toJson(user));
    }
}
