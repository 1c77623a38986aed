/*
 * Checks the permissions directly. When any is missing, it adds a RequestFragment with no view,
 * which asks the system, reports to the callback and then removes itself. The callback runs at
 * once when everything is already held, otherwise from the fragment's result. The host has to be a
 * FragmentActivity so that its support fragment manager can hold the fragment.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Calls back at once when every permission is held. Otherwise a fragment without a view asks
     * for them and gets the answer itself, so the activity needs no result handling.
     */
    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback, String... permissions) {
        // With no permissions given, granted stays true and onGranted runs at once.
        boolean granted = true;
        for (String permission : permissions) {
            // &= checks every permission rather than stopping at the first missing one; the result
            // is the same either way.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // commitNow adds the fragment before returning, so the request starts during this call.
        // Allowing state loss avoids an exception after onSaveInstanceState. Each call adds a new
        // fragment under the same tag, so two calls in a row make two requests.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNowAllowingStateLoss();
    }

    /**
     * Kept across a configuration change, so the answer still finds the callback.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set by requestPermissions before the add commits, so onCreate already finds both fields.
         */
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // Request code 1 is fixed, but the result comes back to this fragment alone, so it
            // cannot clash with the activity's own codes.
            requestPermissions(permissions, 1);
        }

        /**
         * An empty answer (the request was interrupted) counts as denied.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removes itself before reporting; allowing state loss keeps the removal from throwing
            // if the result arrives after the state was saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Results [GRANTED, DENIED] give false, and an empty array gives false as well.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
