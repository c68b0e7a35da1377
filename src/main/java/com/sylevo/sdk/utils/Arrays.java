/*
 * Linear search: a null array or null entries never match, so contain(arr, null) is always false.
 */
package com.sylevo.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String s) {
        if (arr == null) {
            return false;
        }
        for (String a : arr) {
            if (a != null && a.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
