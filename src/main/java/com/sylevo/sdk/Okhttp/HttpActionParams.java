/*
 * Constants shared by the HTTP code: the keys of the client map, the charset string used in
 * headers, and the POST method code and verb.
 */
package com.sylevo.sdk.Okhttp;

public class HttpActionParams {
    public static final String standardClient = "standardClient";
    public static final String shortConnectClient = "shortConnectClient";
    public static final String encode = "UTF-8";
    public static final int PostMethod = 1;
    public static final String methodPost = "POST";
}
