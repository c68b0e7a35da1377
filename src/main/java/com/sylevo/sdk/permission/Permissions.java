/*
 * ensureEach collects the permissions not yet granted and reports at once through deliver when
 * none are missing or the activity is finishing. Otherwise a RequestFragment asks for just the
 * missing ones. On the answer it removes itself and reports every permission passed in. Below API
 * 23 nothing is asked and deliver runs straight away.
 */
package com.sylevo.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sylevo.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment, which receives the system's answer
 * itself (the host activity need not forward onRequestPermissionsResult).
 */
public class Permissions {
    static final String TAG = "sylevo_permissions";
    private static final int REQUEST_CODE = 0x5e;
    private final Activity activity;

    public Permissions(Activity activity) {
        this.activity = activity;
    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        if (denied.isEmpty() || activity.isFinishing()) {
            deliver(activity, observer, permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.observer = observer;
        fragment.permissions = permissions;
        fragment.toRequest = denied.toArray(new String[0]);
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the add go through after the activity saved its state.
        // executePendingTransactions runs it now, so the fragment's onCreate sends the request
        // before ensureEach returns.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** Reports every permission's current state to the observer. */
    static void deliver(Activity activity, PermissionsObserver observer, String[] permissions) {
        // all is cleared by any denied permission. For example, a granted and b denied give onNext
        // twice, onDenied, then onComplete("a,b"); an empty list gives onGranted and
        // onComplete("").
        boolean all = true;
        for (String p : permissions) {
            boolean granted = activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            all &= granted;
            observer.onNext(new Permission(p, granted, !granted && activity.shouldShowRequestPermissionRationale(p)));
        }
        if (all) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(String.join(",", permissions));
    }

    /**
     * Its fields are set by ensureEach before the add and are not saved, so a fragment the system
     * recreates starts with them null.
     */
    public static class RequestFragment extends Fragment {
        PermissionsObserver observer;
        String[] permissions;
        String[] toRequest;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (toRequest == null) { // recreated by the system without a request: nothing to do
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(toRequest, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // observer is cleared after the first delivery, so a repeated answer is dropped.
            if (requestCode != REQUEST_CODE || observer == null) {
                return;
            }
            Logger.i("permissions answered: " + String.join(",", perms));
            // Read before the remove so deliver still gets the host activity.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            PermissionsObserver o = observer;
            observer = null;
            deliver(activity, o, permissions);
        }
    }
}
