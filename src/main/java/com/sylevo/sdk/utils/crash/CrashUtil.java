/*
 * Holds the oaid that CrashHandler writes into each log and uploads every saved crash log. report
 * reads each file whole as UTF-8 and posts it as the content parameter. A file is deleted only in
 * onNext, so an unreadable file or a failed upload stays on disk for the next report call.
 */
package com.sylevo.sdk.utils.crash;

import android.app.Application;

import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.utils.HttpUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads the crash logs CrashHandler saved (one request per file, deleted once the server took it).
 */
public class CrashUtil {
    private static CrashUtil instance;
    /** Written into each crash log (this run's oaid); the upload of older logs comes before it is known. */
    String oaid = "";

    public static synchronized CrashUtil getInstance() {
        if (instance == null) {
            instance = new CrashUtil();
        }
        return instance;
    }

    public void setOaid(String oaid) {
        // Null is stored as empty so the log line never reads oaid=null.
        this.oaid = oaid == null ? "" : oaid;
    }

    public void report() {
        Application app = TlSdk.getInstance().getApplication();
        // With no application, or a missing crash directory (listFiles returns null), there is
        // nothing to upload.
        File[] files = app == null ? null : CrashHandler.crashDir(app).listFiles();
        if (files == null) {
            return;
        }
        // Requests start inside the loop without waiting for each other, so several uploads can
        // run at once. Each callback captures and deletes only its own file.
        for (final File file : files) {
            String content;
            try {
                content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                continue;
            }
            HttpUtils.getInstance().post()
                    .url(BaseService.getURL_CRASH())
                    .addParams("content", content)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int code, String msg, String requestId) {
                            Logger.e("crash report failed: " + msg);
                        }

                        @Override
                        protected void onNext(BaseData baseData) {
                            file.delete();
                        }
                    });
        }
    }
}
