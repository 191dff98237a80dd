package com.mivatec.common.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the flow center's fragment screens.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** Shows a page over this screen; Back returns from it. */
	public void startFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}
}
