// Stand-in for PermissionsDispatcher's @RuntimePermissions, written from this app's callers (LoginActivity, ReglasActivity, XControlActivity, UtilidadesFragment). Not the library's code.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose permission checks live in its checked-in *PermissionsDispatcher class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
