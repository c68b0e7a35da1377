/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as lowercase hex,
 * with md5 and sha as the public entry points; blank input or a failing algorithm lookup yields
 * null.
 */
package com.sylevo.sdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * Returns null for a null or blank message, and a blank algorithm name means MD5.
     * MessageDigest matches algorithm names case-insensitively, so "md5" works; an unknown name is
     * caught and also yields null. The message is hashed as UTF-8 bytes.
     */
    private static String encrypt(String message, String encAlgorithm) {
        String result = null;
        if (message == null || message.trim().length() == 0) {
            return result;
        }
        if (encAlgorithm == null || encAlgorithm.trim().length() == 0) {
            encAlgorithm = "MD5";
        }
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(encAlgorithm);
            messageDigest.reset();
            messageDigest.update(message.getBytes("UTF-8"));
            result = hex(messageDigest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Setting bit 8 makes every byte print as three hex digits, and substring(1, 3) keeps the last
     * two, so 0x0A becomes "0a" and -1 becomes "ff".
     */
    private static String hex(byte[] input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length; i++) {
            builder.append(Integer.toHexString((input[i] & 0xFF) | 0x100)
                    .substring(1, 3));
        }

        return builder.toString();
    }

    public static String md5(String message) {
        return encrypt(message, "md5");
    }

    public static String sha(String message) {
        return encrypt(message, "sha");
    }

}
