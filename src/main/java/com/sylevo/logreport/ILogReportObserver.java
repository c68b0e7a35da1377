/*
 * LogReportUtils hands its one observer to every channel through setDataCallback; its onJustOnline
 * does nothing.
 */
package com.sylevo.logreport;

import android.app.Activity;

import com.sylevo.base.model.HeartCallbackWrapper;

/**
 * Receives what the report tasks bring back from the server.
 */
public interface ILogReportObserver {
    void onDataBack(Activity activity, HeartCallbackWrapper wrapper);

    void onJustOnline();
}
