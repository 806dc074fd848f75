/*
 * ListView adapter for the user's clubs. initData refills it and updateData extends it, and each
 * call ends in notifyDataSetChanged so the whole list rebinds. getView recycles club_row views and
 * binds the name, a 128-pixel-wide Cloudinary icon loaded through ViewQuery, and a click that
 * opens OZChannelActivity with the Channel as a Parcelable extra.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.query.ViewQuery;

import java.util.ArrayList;

/**
 * Adapter for the user's clubs: a row with the club's icon and name; a tap opens the club.
 */
public class OZChannelListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Created once in the constructor and only ever cleared or appended to, never replaced.
	 */
	private ArrayList<Channel> channels;
	private final Typeface fontSemiBoldCondensed;

	public OZChannelListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
		channels = new ArrayList<Channel>();
	}

	/**
	 * Replaces the contents by copying into the existing list; the caller's list is never kept.
	 */
	public void initData(ArrayList<Channel> channels) {
		this.channels.clear();
		this.channels.addAll(channels);
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page of clubs.
	 */
	public void updateData(ArrayList<Channel> channels) {
		this.channels.addAll(channels);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Channel getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// The font is set only on inflation, since a recycled view already carries it.
			view = inflater.inflate(R.layout.club_row, parent, false);
			((TextView) view.findViewById(R.id.club_name)).setTypeface(fontSemiBoldCondensed);
		}
		final Channel channel = getItem(position);
		ViewQuery aqList = new ViewQuery(view);
		aqList.id(R.id.club_name).text(channel.getName());
		aqList.id(R.id.club_icon).image(OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128"), true, true, 0, 0, null, -2);
		// The listener is replaced on every bind, so a recycled row opens the channel now bound to
		// it, not the one it showed first.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, OZChannelActivity.class);
				// The cast requires Channel to implement Parcelable.
				i.putExtra("CHANNEL", (Parcelable) channel);
				context.startActivity(i);
			}
		});
		return view;
	}
}
