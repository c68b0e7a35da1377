/*
 * RequestCall hands clazz to Gson as the parse target, so it must match T. Only onNext is
 * abstract; every error hook does nothing unless overridden.
 */
package com.sylevo.sdk.net.http;

/**
 * Result of one request, delivered on the main looper. Error codes: -1000 = SDK-side failure
 * (network, parse), an HTTP status, or the server's ret.
 */
public abstract class Callback<T> {
    final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected void onError(int code, String msg, String requestId) {
    }

    /** The body parsed but ret was not 1 (100002 = anti-addiction block). */
    protected void onErrorJavaBean(T t) {
    }

    /** Called after every onError, with the request URL. */
    public void onErrorData(int code, String msg, String requestId, String url) {
    }
}
