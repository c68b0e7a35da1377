/*
 * Deletes one named file from the SDK's outer directory and logs the path with whether it existed
 * and was removed.
 */
package com.sylevo.sdk.utils;

import android.content.Context;

import com.sylevo.sdk.log.Logger;

import java.io.File;

public class FileManagerUtils {

    /** Deletes the local id override file at the path CommonUtils.getOutId reads (takes effect after restart). */
    public static void delLocalGameId(Context context, String fileName) {
        // The path is plain string concatenation, so fileName is appended with no separator added.
        File file = new File(EnvironmentUtils.getOutDir(context, "sylevo", true) + fileName);
        Logger.i("delLocalGameId " + file + " : " + (file.exists() && file.delete()));
    }
}
