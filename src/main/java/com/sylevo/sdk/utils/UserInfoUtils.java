package com.sylevo.sdk.utils;

/**
 * Helpers for logging response bodies.
 */
public class UserInfoUtils {

    /** Masks password values ("pwd", "password") in a JSON body. */
    public static String getUserInfoJson(String body) {
        if (body == null) {
            return "";
        }
        // Only quoted string values are masked. {"pwd" : "abc"} becomes {"pwd":"***"}, dropping
        // the spaces around the colon, while a numeric password is left as it is.
        return body.replaceAll("\"(pwd|password)\"\\s*:\\s*\"[^\"]*\"", "\"$1\":\"***\"");
    }

    /** Turns \\uXXXX escapes into the characters they stand for. */
    public static String getUtf8Json(String json) {
        if (json == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '\\' && i + 5 < json.length() && json.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(json.substring(i + 2, i + 6), 16));
                    // Skips the u and the four digits; the loop's i++ then moves past the last
                    // digit.
                    i += 5;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
