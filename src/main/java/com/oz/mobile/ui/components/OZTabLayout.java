/*
 * TabLayout that restyles each added tab's text with the app's regular font and mixed case, and
 * lets callers set the background of one tab by its position.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oz.eon.footballtv.R;

public class OZTabLayout extends TabLayout {

	public OZTabLayout(Context context) {
		super(context);
		init();
	}

	public OZTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OZTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		fontRegular = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_regular));
	}

	@Override
	public void addTab(Tab tab) {
		super.addTab(tab);

		// The first child holds one view per tab in position order, so the new tab's view is found
		// at tab.getPosition().
		ViewGroup viewGroup = (ViewGroup) getChildAt(0);
		ViewGroup tabView = (ViewGroup) viewGroup.getChildAt(tab.getPosition());
		int tabChildsCount = tabView.getChildCount();
		for (int i = 0; i < tabChildsCount; i++) {
			View tabViewChild = tabView.getChildAt(i);
			// Restyles each TextView that is a direct child of the tab view; nested ones are left
			// unchanged.
			if (tabViewChild instanceof TextView) {
				TextView tabViewTextView = (TextView) tabViewChild;
				tabViewTextView.setTypeface(fontRegular);
				tabViewTextView.setAllCaps(false);
			}
		}
	}

	public void setTabBackground(int position, Drawable background) {
		if (background == null)
			return;

		ViewGroup viewGroup = (ViewGroup) getChildAt(0);
		ViewGroup tabView = (ViewGroup) viewGroup.getChildAt(position);

		// A position with no tab view is ignored, since getChildAt returns null out of range.
		if (tabView == null)
			return;

		tabView.setBackground(background);
	}

	private Typeface fontRegular;

}
