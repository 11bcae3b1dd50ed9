/*
 * Makes LoginActivity.login wait for three location permissions. When all are held it calls login
 * at once; otherwise it keeps the call in PENDING_LOGIN and requests them, and LoginActivity
 * passes the result back here to run or drop it.
 */
package com.talrilia.android.xcontrol.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
    private static final int REQUEST_LOGIN = 0;

    private static final String[] PERMISSION_LOGIN = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Static, so only one login waits at a time; a newer request replaces the older one.
     */
    private static GrantableRequest PENDING_LOGIN;

    private LoginActivityPermissionsDispatcher() {
    }

    static void loginWithPermissionCheck(LoginActivity target, String u, String c) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOGIN)) {
            target.login(u, c);
        } else {
            PENDING_LOGIN = new LoginActivityLoginPermissionRequest(target, u, c);
            ActivityCompat.requestPermissions(target, PERMISSION_LOGIN, REQUEST_LOGIN);
        }
    }

    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOGIN:
                // The held login runs only if every permission was granted. It is cleared either
                // way, so after a denial the user must press login again.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_LOGIN != null) {
                    PENDING_LOGIN.grant();
                }
                PENDING_LOGIN = null;
                break;
            default:
                break;
        }
    }

    private static final class LoginActivityLoginPermissionRequest implements GrantableRequest {
        /**
         * Weak, so a held request does not keep a destroyed activity alive; once the activity is
         * collected, proceed and grant do nothing.
         */
        private final WeakReference<LoginActivity> weakTarget;

        private final String u;
        private final String c;

        private LoginActivityLoginPermissionRequest(LoginActivity target, String u, String c) {
            this.weakTarget = new WeakReference<>(target);
            this.u = u;
            this.c = c;
        }

        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LOGIN, REQUEST_LOGIN);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            target.login(u, c);
        }
    }
}
