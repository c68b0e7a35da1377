/*
 * Acts as an abstract OkHttp Callback that reads the result on OkHttp's callback thread, packs it
 * into a Message and posts it to a main-looper Handler. That Handler calls the subclass's
 * onResponse(String) or onFail on the main thread. arg1 carries the HTTP code, or 1000 for
 * unreadable or unsuccessful data and 1001 for a transport failure; obj carries the body or an
 * error text.
 */
package com.sylevo.sdk.Okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public abstract class StringCallBack implements Callback {

    /**
     * Overwritten on each failure delivered by the handler.
     */
    private Exception exception;


    public String getResult(String responseStr) {
        String result = responseStr;
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        if (result.contains("\\u")) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                result = jsonObject.toString();
            } catch (Exception e) {

            }
        }
        return result;
    }

    public abstract void onResponse(final String result);

    public abstract void onFail(int code, Exception exception);

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Every code except 200 reaches onFail, with obj as the exception message, or a
                // default message when obj is null.
                if (msg.arg1 != HttpURLConnection.HTTP_OK) {
                    if (msg.obj != null) {
                        exception = new Exception((String) msg.obj);
                    } else {
                        exception = new Exception("网络异常！");
                    }
                    onFail(msg.arg1, exception);
                } else {
                    onResponse((String) msg.obj);
                }
            } catch (Exception e) {
                // An exception thrown by a subclass callback is reported again through onFail with
                // code 1000.
                onFail(1000, e);
            }
        }
    };

    @Override
    public void onFailure(final Call call, final IOException e) {
        final Message msg = Message.obtain();
        // A null IOException message leaves obj null, so the handler falls back to its default
        // text.
        msg.obj = e.getMessage();
        msg.arg1 = 1001;
        handler.sendMessage(msg);

    }

    @Override
    public void onResponse(final Call call, final Response response) {
        Message msg = Message.obtain();
        try {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                if (response.body() != null && response.isSuccessful()) {
                    msg.obj = response.body().string();
                    msg.arg1 = response.code();
                } else {
                    msg.obj = "数据异常";
                    msg.arg1 = 1000;
                }
            } else {
                if (response == null || response.body() == null) {
                    msg.obj = "网络异常错误";
                } else {
                    msg.obj = response.body().string();
                }
                // For a non-200 reply, arg1 keeps the real status: a 500 whose body reads "err"
                // becomes onFail(500, Exception("err")).
                msg.arg1 = response.code();

            }
        } catch (IOException e) {
            e.printStackTrace();
            msg.obj = "数据异常";
            msg.arg1 = 1000;

        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
