/*
 * Runs the activity's startCamera only when the camera, write-storage and read-storage permissions
 * are all held. If any is missing, it requests all three under request code 3. When the activity
 * passes its permission result back here, startCamera runs only if every grant for that code
 * passed; other codes are ignored.
 */
package com.talrilia.android.xcontrol.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class XControlActivityPermissionsDispatcher {

	private static final int REQUEST_STARTCAMERA = 3;

	private static final String[] PERMISSION_STARTCAMERA = new String[] {
			"android.permission.CAMERA",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	private XControlActivityPermissionsDispatcher() {
	}

	static void startCameraWithPermissionCheck(XControlActivity target) {
		if (PermissionUtils.hasSelfPermissions(target,
				PERMISSION_STARTCAMERA)) {
			target.startCamera();
		} else {
			ActivityCompat.requestPermissions(target,
					PERMISSION_STARTCAMERA,
					REQUEST_STARTCAMERA);
		}
	}

	static void onRequestPermissionsResult(XControlActivity target, int requestCode,
			int[] grantResults) {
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
