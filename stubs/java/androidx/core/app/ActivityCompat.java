// Stand-in for androidx.core.app.ActivityCompat (outside code, not served): the two static calls, on the platform's own permission methods.
package androidx.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // There is no null check here, while androidx's checkSelfPermission throws
        // NullPointerException for a null permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
