/*
 * A singleton that builds two OkHttp clients, which differ only in their timeouts, and sends
 * form-encoded requests through whichever client the caller names. postAsynBackString attaches the
 * lazily built shared header set. It then chooses between a POST body and a query string by the
 * method code, and enqueues the request with the caller's Callback. postSynBackString posts the
 * same body type without those headers and returns the response text. The constructor fills the
 * client map once, and this class only reads it afterwards. The header builder is shared state,
 * guarded by the lock on getHeaders.
 */
package com.sylevo.sdk.Okhttp;

import android.webkit.WebSettings;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.status.BaseInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds two clients, registered under HttpActionParams.standardClient and shortConnectClient.
 * Callers pick one by passing its name as requestedQueue.
 */
public class OkHttpManager {
    private static volatile OkHttpManager instance;
    /**
     * Keyed by the client names in HttpActionParams; both entries are created in the constructor,
     * so a lookup by any other key returns null.
     */
    private final Map<String, OkHttpClient> okHttpClientMap;
    private final int readTimeout = 10000;
    private final int connectTimeout = 10000;
    private final int writeTimeout = 10000;
    /**
     * The short client gives up after 1.5 s per phase. The standard client waits 10 s.
     */
    private final int shortReadTimeout = 1500;
    private final int shortConnectTimeout = 1500;
    private final int shortWriteTimeout = 1500;
    /**
     * Null until the first call to getHeaders, then kept for the life of the instance, so its
     * User-Agent is the one captured on that first call.
     */
    private Headers.Builder headers;

    public OkHttpManager() {
        okHttpClientMap = new HashMap<>();
        okHttpClientMap.put(HttpActionParams.standardClient, getClientBuilder(readTimeout, connectTimeout, writeTimeout).build());
        okHttpClientMap.put(HttpActionParams.shortConnectClient, getClientBuilder(shortReadTimeout, shortConnectTimeout, shortWriteTimeout).build());

    }

    /**
     * Each call makes an independent builder, so the two clients share no interceptor and no
     * connection pool; all three values are milliseconds.
     */
    private OkHttpClient.Builder getClientBuilder(int ReadTimeoutMillis, int ConnectTimeoutMillis, int WriteTimeoutMillis) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The logging interceptor is added only when Logger reports a debuggable build.
        if (Logger.isDebuggable()) {
            builder.addInterceptor(new LogInterceptor());
        }
        // Each client keeps up to 10 idle connections alive for 10 seconds in its own pool, and
        // redirects are followed automatically.
        builder = builder
                .connectTimeout(ConnectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(ReadTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(WriteTimeoutMillis, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .followRedirects(true)
        ;
        return builder;
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }


    private RequestBody getRequestBody(String params) {
        // The params string is sent as the body exactly as given and nothing here encodes it, so
        // callers pass something already in form syntax, such as "a=1&b=2".
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
    }

    /**
     * Built once and reused. Each request calls build() and gets its own snapshot.
     * BaseInfo.gContext must be set before the first call, because the User-Agent is read from it.
     */
    public synchronized Headers.Builder getHeaders() {
        if (headers == null) {
            headers = new Headers.Builder()
                    .add("Accept-Charset", HttpActionParams.encode)
                    .add("Accept-Encoding", HttpActionParams.encode)
                    .add("Accept", HttpActionParams.encode)
                    .add("Content-Type", HttpActionParams.encode)
                    .add("Cache-Control", "no-cache")
                    .add("Pragma", "no-cache");
            // The header set is never rebuilt, so a later change to BaseInfo.gContext or to the
            // WebView agent does not reach requests made afterwards.
            headers.add("User-Agent", WebSettings.getDefaultUserAgent(BaseInfo.gContext) + "; JXTW");
        }
        return headers;
    }


    /**
     * requestMethod is compared only against HttpActionParams.PostMethod; any other value, 0
     * included, takes the query-string path.
     */
    public void postAsynBackString(String url, int requestMethod, String requestedQueue, String params, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url);
        builder.headers(getHeaders().build());
        if (HttpActionParams.PostMethod == requestMethod) {
            builder.method(HttpActionParams.methodPost, getRequestBody(params));
        } else {
            // Any method other than POST sends the params as a query string, e.g. url "a/b" with
            // params "x=1" becomes "a/b?x=1".
            builder.url(String.format("%s?%s", url, params));
        }
        // requestedQueue must be one of the two names registered in the constructor. Any other
        // name gets a null client.
        OkHttpClient okHttpClient = okHttpClientMap.get(requestedQueue);
        // enqueue returns at once; the request runs later on OkHttp's dispatcher thread, and the
        // response or failure is delivered to callback on that thread, not the caller's.
        okHttpClient.newCall(builder.build()).enqueue(callback);
    }


    /**
     * Always sends a POST, without the shared headers, and blocks the calling thread. An
     * IOException gives "".
     */
    public String postSynBackString(String url, String requestedQueue, String params) {
        // Because getHeaders is not called, this path does not depend on BaseInfo.gContext being
        // set.
        Request request = new Request.Builder().url(url).post(getRequestBody(params)).build();
        OkHttpClient okHttpClient = okHttpClientMap.get(requestedQueue);
        Call call = okHttpClient.newCall(request);
        String result = "";
        // The wait is bounded by the chosen client's timeouts for each phase: 10 s for the
        // standard client, 1.5 s for the short one. A timeout is an IOException, so it also yields
        // "".
        try {
            // The body is read whatever the HTTP status, so the text of an error page is returned
            // just like a successful response; string() reads the body fully and closes it.
            result = call.execute().body().string();
        } catch (IOException e) {
        }
        return result;
    }
}
