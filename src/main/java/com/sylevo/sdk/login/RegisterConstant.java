/*
 * Shares the registration way between the register flow and LoginControl through one mutable
 * static string.
 */
package com.sylevo.sdk.login;

public class RegisterConstant {
    public static final String REGISTER_BY_ACCOUNT = "REGISTER_BY_ACCOUNT";
    // Set by the register flow before its login; LoginControl clears it after loginResult ("" = no registration).
    public static String register_way = "";
}
