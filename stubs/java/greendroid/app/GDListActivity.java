// Stand-in for GreenDroid's GDListActivity, written from this app's callers (XListActivity, UtilidadesActivity). Not the library's code.
package greendroid.app;

import android.app.ListActivity;

/**
 * The callers use only the ListActivity API, so this adds nothing to it.
 */
public class GDListActivity extends ListActivity {
}
