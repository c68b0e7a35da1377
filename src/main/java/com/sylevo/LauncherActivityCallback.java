/*
 * Two launcher-activity hooks: one for resume and one for a new intent.
 */
package com.sylevo;

import android.app.Activity;
import android.content.Intent;

public interface LauncherActivityCallback {
    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
