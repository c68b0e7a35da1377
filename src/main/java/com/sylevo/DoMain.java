package com.sylevo;

import android.app.Activity;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.Initialation;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.utils.HttpUtils;

/**
 * Fetches the init config (do=init on the face domain) and calls back once, on the main looper.
 */
public class DoMain {
    private static DoMain instance;

    public interface IDomainCallback {
        void onFinish(boolean isSuccess, Initialation initialation);
    }

    public static DoMain getInstance() {
        if (instance == null) {
            instance = new DoMain();
        }
        return instance;
    }

    public void doMain(Activity activity, final IDomainCallback callback) {
        HttpUtils.getInstance().postBASE_URL().addDo("init").build().execute(new Callback<Initialation>(Initialation.class) {
            @Override
            protected void onError(int code, String msg, String requestId) {
                Logger.e("init onError: " + code + " " + msg);
                callback.onFinish(false, null);
            }

            @Override
            protected void onNext(Initialation initialation) {
                if (initialation.getInfo() != null) {
                    initialation.getInfo().toBaseInfo();
                }
                callback.onFinish(true, initialation);
            }
        });
    }
}
