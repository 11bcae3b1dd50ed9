// Stand-in for GreenDroid's GDApplication, written from this app's callers (Controlador). Not the library's code.
package greendroid.app;

import android.app.Application;

/**
 * Application base class. Subclasses name the activity that counts as home.
 */
public class GDApplication extends Application {

	/**
	 * @return the home activity class, or null when the application names none
	 */
	public Class<?> getHomeActivityClass() {
		return null;
	}
}
