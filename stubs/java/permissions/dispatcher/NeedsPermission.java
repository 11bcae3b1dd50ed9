// Stand-in for PermissionsDispatcher's @NeedsPermission, written from this app's callers (LoginActivity, ReglasActivity, XControlActivity, UtilidadesFragment). Not the library's code.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that runs only with the permissions in value.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {

	String[] value();
}
