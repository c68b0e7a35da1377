/*
 * Tells whether a class loads by name; any Throwable, including linkage errors, counts as absent.
 */
package com.sylevo.sdk.utils;

public class ClassExistUtils {

    public static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
