/*
 * Shows five fixed tabs in a view pager and builds each tab's fragment from its position. getItem
 * creates fragments through getFragment and caches them in fragmentPagers, and only the tab at
 * position 1 receives arguments: three parallel arrays. instantiateItem records the tag of each
 * live fragment in fragmentId under a per-tab key constant. destroyItem removes that key by
 * position before the fragment is detached, so it must use the same position-to-tab mapping as
 * getFragment.
 */
package com.talrilia.android.xcontrol.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.co.talrilia.library.android.xpending.fragments.PendingFragment;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.ui.fragments.ConfiguracionFragment;
import com.talrilia.android.xcontrol.ui.fragments.ListaTrabajosFragment;
import com.talrilia.android.xcontrol.ui.fragments.ReglasFragment;
import com.talrilia.android.xcontrol.ui.fragments.UtilidadesFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class TabsTrabajosPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Maps a tab key constant to the tag of that tab's fragment while it is instantiated.
	 */
	private HashMap<String, String> fragmentId;
	public static final String CONFIGURACION_FRAGMENT = "configuracion_frg";
	public static final String PENDIENTES_FRAGMENT = "pendientes_frg";
	public static final String LISTA_TRABAJOS_FRAGMENT = "lista_trabajos_frg";
	public static final String REGLAS_FRAGMENT = "reglas_frg";
	public static final String UTILIDADES_FRAGMENT = "utilidades_frg";

	private final ArrayList<Fragment> fragmentPagers = new ArrayList<Fragment>();

	/**
	 * Parallel arrays passed to the pending tab: index i of types, icons and descriptions
	 * describes the same entry, so all three must keep the same length (ten) and order.
	 */
	public int[] types = { 5, 2, 7, 13, 1, 6, 12, 8, 3,4 };
	public int[] icons = { R.drawable.rechazados, R.drawable.fallidas,
			R.drawable.descargados, R.drawable.arribos, R.drawable.causas_loc,
			R.drawable.fotos, R.drawable.ic_regla, R.drawable.descargar,
			R.drawable.precerrados, R.drawable.ord_apoyo };
	public String[] descriptions = { "Rechazados", "Fallidas", "Descargados",
			"Arribos", "Causas Loc.", "Fotos", "Reglas", "GPS", "Precerrados",
			"Ordenes Apoyo" };

	public TabsTrabajosPagerAdapter(FragmentManager fm) {

		super(fm);
		if (fragmentId == null)
			fragmentId = new HashMap<String, String>();

	}

	@Override
	public Fragment getItem(int num) {

		// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
		// the position.
		final int count = fragmentPagers.size();
		// ArrayList.add(index) needs index <= size, so when num is past the end a fresh fragment
		// is inserted at every index 0..num. For example, with an empty list and num 2, entries
		// are inserted at 0, 1 and 2, and index 2 is returned. Otherwise one new fragment is
		// inserted at num, shifting later entries up, and that new fragment is returned.
		if (num > count)
			for (int i = 0; i <= num; i++)
				fragmentPagers.add(i, getFragment(i));
		else
			fragmentPagers.add(num, getFragment(num));

		return fragmentPagers.get(num);
	}

	@Override
	public int getCount() {
		// Must match the cases handled in getFragment (0 to 4); any other position yields a null
		// fragment.
		return 5;
	}

	public Fragment getFragment(int num) {
		Fragment fragment = null;

		switch (num) {
		case 0:
			if ((fragmentId.get(LISTA_TRABAJOS_FRAGMENT) != null)
					&& TextUtils.isEmpty(fragmentId.get(LISTA_TRABAJOS_FRAGMENT))) {
			}

			fragment = new ListaTrabajosFragment();
			break;
		case 1:
			// Keys must match what PendingFragment reads from its arguments.
			final Bundle args = new Bundle();
			args.putIntArray("types", types);
			args.putIntArray("icons", icons);
			args.putStringArray("descriptions", descriptions);

			fragment = new PendingFragment();
			((PendingFragment) fragment).setArguments(args);
			break;
		case 2:
			fragment = new ReglasFragment();
			break;
		case 3:
			fragment = new ConfiguracionFragment();
			break;
		case 4:
			fragment = new UtilidadesFragment();
			break;
		}

		return fragment;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The superclass returns either the fragment the FragmentManager already holds or a newly
		// added one, so the tag recorded below is the one in use.
		final Fragment fragment = (Fragment) super.instantiateItem(container,
				position);

		if (fragment instanceof ListaTrabajosFragment) {
			fragmentId.put(LISTA_TRABAJOS_FRAGMENT, fragment.getTag());
		} else if (fragment instanceof ReglasFragment) {
			fragmentId.put(REGLAS_FRAGMENT, fragment.getTag());
		} else if (fragment instanceof ConfiguracionFragment) {
			fragmentId.put(CONFIGURACION_FRAGMENT, fragment.getTag());
		} else if (fragment instanceof PendingFragment) {
			fragmentId.put(PENDIENTES_FRAGMENT, fragment.getTag());
		} else if (fragment instanceof UtilidadesFragment) {
			fragmentId.put(UTILIDADES_FRAGMENT, fragment.getTag());
		}

		return fragment;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position,
			final Object object) {

		switch (position) {
		case 0:
			fragmentId.remove(LISTA_TRABAJOS_FRAGMENT);
			break;
		case 1:
			fragmentId.remove(PENDIENTES_FRAGMENT);
			break;
		case 2:
			fragmentId.remove(REGLAS_FRAGMENT);
			break;
		case 3:
			fragmentId.remove(CONFIGURACION_FRAGMENT);
			break;
		case 4:
			fragmentId.remove(UTILIDADES_FRAGMENT);
			break;
		}

		// Removing the key first keeps fragmentId from holding a tag for a fragment that is being
		// detached.
		super.destroyItem(container, position, object);
	}

}
