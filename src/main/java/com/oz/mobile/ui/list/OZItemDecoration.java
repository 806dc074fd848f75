/*
 * Adds a fixed gap of space pixels to the right of every item in the horizontal day filter strip,
 * including the last; the fragment passes the schedule_list_item_divider dimension.
 */
package com.oz.mobile.ui.list;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This class will separate the day filters by a fixed space
 */
public class OZItemDecoration extends RecyclerView.ItemDecoration {

	final OZChannelScheduleListView fragment;
	private int space;

	public OZItemDecoration(OZChannelScheduleListView ozChannelScheduleListView, int space) {
		fragment = ozChannelScheduleListView;
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.right = space;
	}
}
