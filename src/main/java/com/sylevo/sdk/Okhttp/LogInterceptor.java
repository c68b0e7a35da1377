/*
 * Acts as an OkHttp interceptor that writes one log line for each request and, for text bodies,
 * one for each response through Logger. Bodies are included only when isText accepts their content
 * subtype. Reading a ResponseBody consumes it, so logForResponse rebuilds the response around a
 * new body made from the read string and returns that to the chain. Non-text responses pass
 * through unchanged. Errors raised while logging are caught, so they never stop the call.
 */
package com.sylevo.sdk.Okhttp;

import android.text.TextUtils;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.UserInfoUtils;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.UUID;

public class LogInterceptor implements Interceptor {

    private String TAG = LogInterceptor.class.getSimpleName();

    public LogInterceptor() {

    }

    /**
     * Writes the body of a rebuilt request into an okio Buffer and decodes it as UTF-8; an
     * IOException yields fixed placeholder text in place of the body.
     */
    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "something error when show requestBody.";
        }
    }

    private String getRequestJson(String postJson) {
        return postJson;
    }

    /**
     * Compares only the subtype, so "application/json" and "text/json" both pass, while
     * "text/plain" fails because its subtype is "plain".
     */
    private boolean isText(final MediaType mediaType) {
        String contentType = mediaType.subtype();
        return "json".equals(contentType) ||
                "xml".equals(contentType) ||
                "html".equals(contentType) ||
                "x-www-form-urlencoded".equals(contentType) ||
                "text".equals(contentType) ||
                "webviewhtml".equals(contentType);
    }

    private void logForRequest(final Request request, String debugTag) {
        final StringBuilder messageBuilder = new StringBuilder();
        try {
            final String url = request.url().toString();
            request.headers();
            messageBuilder.append("==request: " + debugTag + " ,").append("url : " + url);
            messageBuilder.append(" ,method : " + request.method());
            final RequestBody requestBody = request.body();

            if (requestBody != null) {
                final MediaType mediaType = requestBody.contentType();
                String postJson = null;
                // When a content type is present but not text, " content :null" is still appended.
                if (mediaType != null) {
                    if (isText(mediaType)) {
                        postJson = getRequestJson(bodyToString(request));
                    }
                    messageBuilder.append(" content :").append(postJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Newlines become "&" so each request stays on one log line.
        Logger.i(TAG, messageBuilder.toString().replace("\n", "&"));
    }

    private Response logForResponse(final Response response, String debugTag) {
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("==response:");
        try {
            // The rebuilt response shares the original's body, so reading it below consumes the
            // original's body as well.
            final Response newResponse = response.newBuilder().build();
            final int code = newResponse.code();

            messageBuilder.append(debugTag);
            messageBuilder.append(" ,");
            messageBuilder.append("url:").append(newResponse.request().url());
            messageBuilder.append(" ,code:").append(code);
            if (!TextUtils.isEmpty(newResponse.message())) {
                messageBuilder.append(" message : ").append(newResponse.message());
            }

            final ResponseBody responseBody = newResponse.body();
            if (responseBody != null) {
                final MediaType mediaType = responseBody.contentType();
                String bodyString = null;
                if (mediaType != null) {
                    if (isText(mediaType)) {
                        bodyString = responseBody.string();
                        // Only the logged text goes through UserInfoUtils; downstream still
                        // receives bodyString unchanged.
                        String userInfoJson = UserInfoUtils.getUserInfoJson(bodyString);
                        messageBuilder.append(" content: ").append(UserInfoUtils.getUtf8Json(userInfoJson));
                        // the body was consumed above, so hand a fresh copy downstream
                        ResponseBody newBody = ResponseBody.create(mediaType, bodyString);
                        String msg = messageBuilder.toString().trim();
                        // Any code other than 200, e.g. 404, is logged at error level; responses
                        // that skip this branch are never logged.
                        if (code != HttpURLConnection.HTTP_OK) {
                            Logger.e(TAG, msg);
                        } else {
                            Logger.i(TAG, msg);
                        }
                        return response.newBuilder().body(newBody).build();
                    }
                }
            }
        } catch (Exception e) {
            // On failure the response received from the chain is returned as it is.
            e.printStackTrace();
            Logger.i(TAG, "logForResponse:Exception= " + e.getMessage());


        }
        return response;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        String debugTag = UUID.randomUUID().toString().replace("-", "");
        logForRequest(request, "");
        // The request is logged before it runs and the response after, so the two lines bracket
        // the network call.
        Response response = chain.proceed(request);
        response = logForResponse(response, "");
        return response;
    }

}
