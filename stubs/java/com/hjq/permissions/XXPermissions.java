// Stand-in for the XXPermissions library (not served by any registry here): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: XXPermissions.with(activity).permission(...).request(callback).
 * When everything is already granted the callback hears so at once; otherwise the system is asked
 * (through a headless fragment that receives its answer) and the callback hears the granted and
 * the denied permissions.
 */
public final class XXPermissions {

    private static final String FRAGMENT_TAG = "com.hjq.permissions.request";
    private static int nextRequestCode = 0x5A00;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("no permission to request");
        }
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<String>(permissions), true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.isFinishing()) {
            // nothing to ask: permissions are decided at install time, or no one is there
            report(activity, permissions, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied.toArray(new String[0]);
        fragment.requested = new ArrayList<String>(permissions);
        fragment.callback = callback;
        fragment.requestCode = nextRequestCode++ & 0xFFFF;
        activity.getFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG + fragment.requestCode)
                .commitAllowingStateLoss();
    }

    static List<String> denied(Activity activity, List<String> permissions) {
        List<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Tells the callback the current state of the requested permissions. */
    static void report(Activity activity, List<String> requested, OnPermissionCallback callback) {
        List<String> denied = denied(activity, requested);
        List<String> granted = new ArrayList<String>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String p : denied) {
                    // after a refusal, no rationale to show means "don't ask again" was chosen
                    if (!activity.shouldShowRequestPermissionRationale(p)) {
                        never = true;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }

    /**
     * Asks the system for the permissions once attached, and hands its answer to the callback.
     */
    public static final class RequestFragment extends Fragment {

        String[] permissions;
        List<String> requested;
        OnPermissionCallback callback;
        int requestCode;
        private boolean asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // re-created by the system after the request it belonged to was lost
                finish();
                return;
            }
            if (!asked) {
                asked = true;
                try {
                    requestPermissions(permissions, requestCode);
                } catch (RuntimeException e) {
                    // the system could not show its dialog: answer with what is known
                    answer();
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            if (code == requestCode && callback != null) {
                answer();
            }
        }

        private void answer() {
            OnPermissionCallback cb = callback;
            callback = null;
            Activity activity = getActivity();
            if (cb != null && activity != null) {
                report(activity, requested, cb);
            }
            finish();
        }

        private void finish() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
