/*
 * Singleton placed into the default uncaught-exception chain. init must run once with an
 * Application before any crash can be saved. crashDir is the single path shared by this writer and
 * CrashUtil's uploader.
 */
package com.sylevo.sdk.utils.crash;

import android.app.Application;

import com.sylevo.sdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Saves an uncaught exception's stack trace into files/sylevo_crash/ (CrashUtil uploads it), then
 * hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private Application application;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        // Later calls and null are ignored, so previous is captured only once and the handler can
        // never chain to itself.
        if (this.application != null || application == null) {
            return;
        }
        this.application = application;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    static File crashDir(Application application) {
        return new File(application.getFilesDir(), "sylevo_crash");
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            // The oaid is whatever setOaid has stored so far, and empty if nothing has been stored
            // yet.
            sw.write("oaid=" + CrashUtil.getInstance().oaid + "\n");
            e.printStackTrace(new PrintWriter(sw));
            // If init never ran, application is null and getFilesDir throws. The catch logs that,
            // and the crash is still passed on below.
            File dir = crashDir(application);
            dir.mkdirs();
            // The file is named by a millisecond timestamp, so each crash gets its own log.
            try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log"))) {
                out.write(sw.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable ex) {
            Logger.e("save crash failed: " + ex);
        }
        // Saving happens before passing on, so the log is written before the earlier handler acts.
        // With no earlier handler, nothing more is done.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
