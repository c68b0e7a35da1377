/*
 * Singleton that reads the init response stored in BaseInfo. When that response names a higher
 * version code and an update URL, it shows a dialog whose confirm button opens the URL with
 * ACTION_VIEW.
 */
package com.sylevo.sdk.versionupdates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.Initialization;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;

/**
 * Offers the update URL when the init info names a newer version code than the app's.
 */
public class VersionUpdateManager {
    private static VersionUpdateManager instance;

    public static VersionUpdateManager getDefault() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    public void checkVersion(final Activity activity) {
        // Before init has filled BaseInfo.initialization, or with no activity, the check does
        // nothing and shows nothing.
        if (activity == null || BaseInfo.initialization == null || BaseInfo.initialization.getInfo() == null) {
            return;
        }
        Initialization.InfoBean info = BaseInfo.initialization.getInfo();
        final String url = info.getUpdate_url();
        // Equal codes count as up to date: a server code of 12 against an installed 12 returns
        // here, while 13 against 12 shows the dialog.
        if (info.getVersion_code() <= CommonUtils.getVersionCode(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        Logger.i("new version " + info.getVersion_code() + ": " + url);
        // Cancel only closes the dialog and nothing records the refusal, so the next checkVersion
        // asks again.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否前往下载？")
                .setPositiveButton("更新", (d, w) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("取消", null)
                .show();
    }
}
