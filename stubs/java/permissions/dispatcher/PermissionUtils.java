// Stand-in for PermissionsDispatcher's PermissionUtils, written from this app's callers (the four checked-in *PermissionsDispatcher classes). Not the library's code.
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

	private PermissionUtils() {
	}

	/**
	 * @return true if context holds every one of permissions right now
	 */
	public static boolean hasSelfPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param grantResults the results given to onRequestPermissionsResult
	 * @return true if every result is PERMISSION_GRANTED. An empty array means the request was
	 *         cancelled, so it gives false.
	 */
	public static boolean verifyPermissions(int... grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
