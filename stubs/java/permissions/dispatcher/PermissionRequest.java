// Stand-in for PermissionsDispatcher's PermissionRequest, written from this app's callers (LoginActivityPermissionsDispatcher). Not the library's code.
package permissions.dispatcher;

/**
 * A permission request that is on hold: proceed asks for the permissions, cancel drops it.
 */
public interface PermissionRequest {

	void proceed();

	void cancel();
}
