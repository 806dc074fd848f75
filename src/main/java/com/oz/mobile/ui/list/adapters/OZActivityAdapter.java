/*
 * Binds a list of notifications to RecyclerView rows, one notification_row per item. initData
 * replaces the contents and redraws everything, while updateData appends and reports only the
 * inserted range, so rows already shown keep their state. Both fonts are loaded once in the
 * constructor and shared by every view holder.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oz.api.data.Notification;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

/**
 * Rows of the user's notifications (activity list): the notification's text and its time.
 */
public class OZActivityAdapter extends RecyclerView.Adapter<OZActivityAdapter.OZNotificationViewHolder> {

	private final LayoutInflater inflater;
	/**
	 * Owned list: callers' lists are copied in and never kept, so later changes to them don't
	 * reach the rows.
	 */
	private final ArrayList<Notification> notifications = new ArrayList<Notification>();
	private final Typeface fontRegular;
	private final Typeface fontRegularCondensed;

	public OZActivityAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
		fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
	}

	/**
	 * Replaces the rows; a null list leaves none.
	 */
	public void initData(ArrayList<Notification> notifications) {
		// Clearing first, then copying, means a null argument leaves an empty list rather than the
		// previous rows.
		this.notifications.clear();
		if (notifications != null) {
			this.notifications.addAll(notifications);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page of rows.
	 */
	public void updateData(ArrayList<Notification> notifications) {
		// The old size is the first new position: appending 5 notifications to 20 reports
		// positions 20 to 24 as inserted.
		int start = this.notifications.size();
		this.notifications.addAll(notifications);
		notifyItemRangeInserted(start, notifications.size());
	}

	/**
	 * Returns the same value as getItemCount.
	 */
	public int getCount() {
		return notifications.size();
	}

	@Override
	public int getItemCount() {
		return notifications.size();
	}

	@Override
	public OZNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OZNotificationViewHolder(inflater.inflate(R.layout.notification_row, parent, false));
	}

	@Override
	public void onBindViewHolder(OZNotificationViewHolder holder, int position) {
		Notification notification = notifications.get(position);
		holder.text.setText(notification.getText());
		// A missing time shows as an empty string instead of going to decideTime; it is always set
		// so a recycled holder never keeps an old time.
		holder.time.setText(notification.getTime() == null ? "" : OZUtils.decideTime(notification.getTime()));
	}

	/**
	 * Inner class, not static, so each holder can apply the adapter's two typefaces when it is
	 * created.
	 */
	class OZNotificationViewHolder extends RecyclerView.ViewHolder {
		final TextView text;
		final TextView time;

		OZNotificationViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.notification_text);
			time = (TextView) itemView.findViewById(R.id.notification_time);
			text.setTypeface(fontRegular);
			time.setTypeface(fontRegularCondensed);
		}
	}
}
