/*
 * start() reports success at once when CheckNeedPermissionStateUtils finds nothing missing.
 * Otherwise it runs Permissions.ensureEach, and when the observer completes, check() reads the
 * grants afresh and reports to the listener. The other observer callbacks are ignored because
 * check() decides from the current grants. The host must pass its onActivityResult here for the
 * return from the settings page to be checked.
 */
package com.sylevo.sdk.permission;

import android.app.Activity;
import android.content.Intent;

import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.agreement.AgreementUtil;
import com.sylevo.sdk.utils.CheckNeedPermissionStateUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.SPUtils;

/**
 * Asks for Constants.PERMISSIONS after init: onPermissionSucc(200) when they were just granted,
 * onPermissionSucc(0) when nothing was missing, onPermissionReject(-1) when some stay denied.
 * The return from the app settings page (request code 20500) checks again.
 */
public class PermissionDataManager {
    private static final int REQUEST_SETTINGS = 20500;
    private final Activity activity;
    private final PermissionResultListener listener;

    public interface PermissionResultListener {
        void onPermissionReject(int resultCode, String msg);

        void onPermissionSucc(int resultCode, String msg);
    }

    /** privacyAgreementConfig: Initialization's privacy_agreement_config (not used here). */
    public PermissionDataManager(Activity activity, Object privacyAgreementConfig, PermissionResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The listener can be called before start() returns, when nothing is missing or when the
     * activity is finishing.
     */
    public void start() {
        if (!CheckNeedPermissionStateUtils.checkNeedPermissionState(activity)) {
            listener.onPermissionSucc(0, "");
            return;
        }
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
            }

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onComplete(String permission) {
                check();
            }
        }, Constants.PERMISSIONS);
    }

    /**
     * The reject message names only the permission groups still denied.
     */
    private void check() {
        if (CheckNeedPermissionStateUtils.checkNeedPermissionState(activity)) {
            listener.onPermissionReject(-1, CheckNeedPermissionStateUtils.getNeedPermissionMsg(activity));
        } else {
            listener.onPermissionSucc(200, "");
        }
    }

    public boolean isOfficialPackage() {
        return ConnectSdk.getInstance().isOfficial();
    }

    /**
     * Records the agreement as true under AgreementUtil.KEY_AGREED through SPUtils.
     */
    public void alreadyReadPrivacy() {
        SPUtils.put(activity, AgreementUtil.KEY_AGREED, true);
    }

    /**
     * Other request codes are ignored, and resultCode and data are never read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            check();
        }
    }
}
