/*
 * Fragment-state pager adapter whose subclasses must also supply an icon resource for each page
 * position.
 */
package com.oz.mobile.ui.components;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class OZScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	public OZScreenSlidePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	abstract public int getPageIcon(int position);

}
