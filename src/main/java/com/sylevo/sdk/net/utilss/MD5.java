/*
 * Hashes strings with MD5 into lower-case hex. b & 0xff with %02x keeps two digits per byte, so
 * byte 10 becomes "0a". Any digest failure returns "".
 */
package com.sylevo.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    /** 32-char lower-case hex MD5 of the UTF-8 bytes; null is hashed as "null". */
    public static String getMD5String(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
