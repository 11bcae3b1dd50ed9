/*
 * Enforces the CALL_PHONE permission before UtilidadesFragment.startCall runs. When the permission
 * is already held the call starts at once; otherwise the system prompt is requested with code 2.
 * The fragment passes the prompt result back to onRequestPermissionsResult, which places the call
 * only on a grant.
 */
package com.talrilia.android.xcontrol.ui.fragments;

import permissions.dispatcher.PermissionUtils;

final class UtilidadesFragmentPermissionsDispatcher {
  /**
   * Identifies the call request when the result returns.
   */
  private static final int REQUEST_STARTCALL = 2;

  private static final String[] PERMISSION_STARTCALL = new String[] {android.Manifest.permission.CALL_PHONE};

  private UtilidadesFragmentPermissionsDispatcher() {
  }

  static void startCallWithPermissionCheck(UtilidadesFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTCALL)) {
      target.startCall();
    } else {
      target.requestPermissions(PERMISSION_STARTCALL, REQUEST_STARTCALL);
    }
  }

  static void onRequestPermissionsResult(UtilidadesFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCALL:
      // The call is placed only if every requested permission was granted; a denial is ignored
      // silently.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startCall();
      }
      break;
      default:
      break;
    }
  }
}
