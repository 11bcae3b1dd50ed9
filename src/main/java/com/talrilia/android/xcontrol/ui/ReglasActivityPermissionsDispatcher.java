/*
 * Gates ReglasActivity.startCamera behind runtime permissions. If the camera and both storage
 * permissions are already held, the camera starts at once. Otherwise they are requested under code
 * 1, and the camera starts from the result callback only when every grant succeeded.
 */
package com.talrilia.android.xcontrol.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ReglasActivityPermissionsDispatcher {
    private static final int REQUEST_STARTCAMERA = 1;

    private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private ReglasActivityPermissionsDispatcher() {
    }

    static void startCameraWithPermissionCheck(ReglasActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    /**
     * Other request codes and any denial do nothing, so the camera stays closed.
     */
    static void onRequestPermissionsResult(ReglasActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                }
                break;
            default:
                break;
        }
    }
}
