/*
 * Runs the init request against the current face domain and walks the domain list on failure. Each
 * error moves the shared BaseService.COMMON_DOMAIN_FACE to the next entry and repeats the whole
 * request, so later requests use the last domain tried. On success, toBaseInfo() runs on the info,
 * if present, before the callback.
 */
package com.sylevo;

import android.app.Activity;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.Initialization;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.utils.HttpUtils;

import java.util.List;

/**
 * Fetches the init config (do=init on the face domain) and calls back once, on the main looper. A face
 * domain that fails hands the request to the next one in BaseService.getDOMAIN_FACES(); only the last
 * one's failure is reported.
 */
public class DoMain {
    private static DoMain instance;

    public interface IDomainCallback {
        void onFinish(boolean isSuccess, Initialization initialization);
    }

    public static DoMain getInstance() {
        if (instance == null) {
            instance = new DoMain();
        }
        return instance;
    }

    public void doMain(final Activity activity, final IDomainCallback callback) {
        HttpUtils.getInstance().postBASE_URL().addDo("init").build().execute(new Callback<Initialization>(Initialization.class) {
            @Override
            protected void onError(int code, String msg, String requestId) {
                Logger.e("init onError: " + code + " " + msg);
                List<String> faces = BaseService.getDOMAIN_FACES();
                // If the current domain is missing from the list, indexOf gives -1 and the retries
                // start at entry 0. With three faces, a failure on entry 1 moves to entry 2; a
                // failure on entry 2 gives next = 3, which ends the retries.
                int next = faces.indexOf(BaseService.COMMON_DOMAIN_FACE) + 1;
                if (next < faces.size()) {
                    BaseService.COMMON_DOMAIN_FACE = faces.get(next);
                    doMain(activity, callback);
                    return;
                }
                callback.onFinish(false, null);
            }

            @Override
            protected void onNext(Initialization initialization) {
                if (initialization.getInfo() != null) {
                    initialization.getInfo().toBaseInfo();
                }
                callback.onFinish(true, initialization);
            }
        });
    }
}
