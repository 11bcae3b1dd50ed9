// Stand-in for PermissionsDispatcher's GrantableRequest, written from this app's callers (LoginActivityPermissionsDispatcher). Not the library's code.
package permissions.dispatcher;

/**
 * A held request whose grant runs the method that needed the permissions.
 */
public interface GrantableRequest extends PermissionRequest {

	void grant();
}
