/*
 * Keeps at most one loading dialog in a static field. Every show first cancels the previous
 * dialog. Cancel clears the field before dismissing, so a failure while dismissing never leaves an
 * old reference behind.
 */
package com.sylevo.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.CommonUtils;

/** One static loading dialog: a ProgressBar and a message. Call on the main thread. */
public class LoadingDialog {
    private static Dialog mDialog;

    public static Dialog showDialogForLoading(Activity act, String msg, boolean cancelable) {
        // Runs before the activity check, so a call with a null or finishing activity still hides
        // the old dialog.
        cancelDialogForLoading();
        if (act == null || act.isFinishing()) {
            return null;
        }
        try {
            LinearLayout root = new LinearLayout(act);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(40, 30, 40, 30);
            root.addView(new ProgressBar(act));
            TextView tv = new TextView(act);
            tv.setText(msg);
            tv.setPadding(30, 0, 0, 0);
            root.addView(tv);
            Dialog dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // mDialog is assigned only after show succeeds; if building or showing throws, the
            // field stays null and null is returned.
            dialog.show();
            mDialog = dialog;
            return dialog;
        } catch (Exception e) {
            Logger.e("showDialogForLoading: " + e.getMessage());
            return null;
        }
    }

    public static void cancelDialogForLoading() {
        // Reading and clearing the field first makes a second cancel find nothing to dismiss, even
        // if the dismiss below throws.
        Dialog dialog = mDialog;
        mDialog = null;
        try {
            CommonUtils.cancelDialog(dialog);
        } catch (Exception e) {
            Logger.e("cancelDialogForLoading: " + e.getMessage());
        }
    }
}
