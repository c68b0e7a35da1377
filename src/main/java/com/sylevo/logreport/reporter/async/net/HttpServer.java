/*
 * Static helpers that send HTTP requests with HttpURLConnection on the caller's worker thread and
 * return the outcome as a JSON string. get logs the "data" value of params and calls access with
 * GET and no body. access logs the request, sets the method and the caller's non-empty headers,
 * asks for gzip, writes the body if there is one, then builds the JSON result. A 200 response
 * returns its own JSON body with http_code added, another status returns only the code, and a
 * thrown error returns a message field. No state is kept between calls.
 */
package com.sylevo.logreport.reporter.async.net;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.sylevo.logreport.reporter.util.LoggerReport;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http access point http 工作线程中调用
 */
public final class HttpServer {

    /**
     * These are indexes into methods; a value other than 0 or 1 throws inside access's try block
     * and comes back as message JSON.
     */
    private static int GET = 0, POST = 1;

    private static String[] methods = new String[] { "GET", "POST" };

    /**
     * http使用格式。
     *
     * @param url     url
     * @param headers header
     *
     * @param params the param of content.
     *
     * @return result
     */
    @WorkerThread
    public static String get(String url, HashMap<String, String> headers,
                             @NonNull HashMap<String, String> params) {

        // params is dereferenced here, so it must not be null; the request goes out with no body.
        LoggerReport.d("http report data: " + params.get("data"));

        return access(GET, url, headers, null);
    }


    /**
     * http 访问。
     *
     * @param url     the target http url.
     * @param headers the http headers.
     * @param content the body of http posting.
     *
     * @return result
     */
    @WorkerThread
    private static String access(int method, String url, HashMap<String, String> headers, byte[] content) {
        LoggerReport.d("http: " + url);
        if (headers != null) {

            // This pass only logs; the same empty-key or empty-value filter is applied again when
            // the headers are set below.
            for (Map.Entry<String, String> item : headers.entrySet()) {
                if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                    continue;
                }
                LoggerReport.d("http header key:" + item.getKey() + " value:" + item.getValue());
            }
        }

        if (content != null) {
            LoggerReport.d("http content length:" + content.length);
        }

        String response = null;
        BufferedReader reader = null;
        DataOutputStream dos = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (method == GET) {
                conn.setDoOutput(false);
            } else if (method == POST) {
                conn.setDoOutput(true);
                // The form content type is set before the caller's headers are applied.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            conn.setRequestMethod(methods[method]);

            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> item : headers.entrySet()) {
                    if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                        LoggerReport.d("the key and value of http headers should not be empty");
                        continue;
                    }
                    conn.addRequestProperty(item.getKey(), item.getValue());
                }
            }
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // The body must be written before getResponseCode, which sends the request; an empty
            // array is treated like no body.
            if (content != null && content.length > 0) {
                dos = new DataOutputStream(conn.getOutputStream());
                dos.write(content);
                dos.flush();
                dos.close();
            }

            int http_code = conn.getResponseCode();
            if (http_code == HttpURLConnection.HTTP_OK) {
                // The limit is 10 * 1024 = 10240 bytes; getContentLength returns -1 when the
                // length is unknown, so such responses are read as well.
                if (conn.getContentLength() < 10 * 1024) {
                    InputStream inputStream = conn.getInputStream();
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                    }
                    // available() only sizes the buffer; readLine strips line breaks, so each line
                    // gets "\n" back.
                    StringBuilder resp = new StringBuilder(inputStream.available());
                    String line;
                    while ((line = reader.readLine()) != null) {
                        resp.append(line).append("\n");
                    }
                    // The body must be a JSON object, otherwise the exception path runs: for
                    // example {"code":0} becomes {"code":0,"http_code":200}.
                    JSONObject obj = new JSONObject(resp.toString());
                    obj.put("http_code", HttpURLConnection.HTTP_OK);
                    response = obj.toString();
                } else {
                    // Callers get null here, not JSON, and must handle it.
                    response = null;
                    LoggerReport.d("The data size of http response is more than 10m\n");
                }
            } else {
                // The body of a non-200 response is not read: a 404 returns {"http_code":404}.
                response = new JSONObject().put("http_code", http_code).toString();
            }
        } catch (Throwable e) {
            try {
                // Android's JSONObject drops a key put with a null value, so an exception without
                // a message yields {}.
                response = new JSONObject().put("message", e.getMessage()).toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs on both the normal path and the error path, so the streams are closed whether
            // or not the request succeeded.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    // ignored.
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored.
                }
            }
        }

        LoggerReport.d("http response: " + response);
        return response;
    }

}
