/*
 * Feeds a list of channel cards, each a full-width poster in a 16:9 box with the channel name. The
 * adapter keeps its own copy of the channels, which callers fill through initData and updateData.
 * When the network is up, a tap on a card starts a background fetch of that channel by id. When
 * the fetch ends, the channel screen opens with the fetched channel and replaces the current task.
 * Each tap cancels the previous fetch, so only the latest tap goes on to open a screen.
 */
package com.oz.mobile.ui.list.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.query.ViewQuery;
import com.oz.api.OZAPI2;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

public class OZPortalChannelListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ViewQuery aqList;
	private Activity activity;
	private ArrayList<Channel> channels;
	private final Typeface fontRegular;
	private final Typeface fontRegularCondensed;
	private final Typeface fontSemiBoldCondensed;
	private Point mDisplaySize;
	private final float cardAspectRatio = 0.5625f;

	private OZClubDataTask clubDataTask;

	private static final String TAG = "OZPortalChannelListAdapter";

	public OZPortalChannelListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
		fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
		fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
		channels = new ArrayList<Channel>();
	}

	/**
	 * Replaces the contents but keeps the adapter's own list. Unlike clearData it sends no change
	 * notification, so the caller must call notifyDataSetChanged.
	 */
	public void initData(ArrayList<Channel> channels) {
		this.channels.clear();
		this.channels.addAll(channels);
	}

	/**
	 * Appends without filtering duplicates and without notifying the list.
	 */
	public void updateData(ArrayList<Channel> channels) {
		this.channels.addAll(channels);
	}

	/**
	 * Linear scan that returns the first match, or null when no channel has that id.
	 */
	public Channel getItemById(String id) {
		for (Channel channel : channels)
			if (channel.getId().equals(id))
				return channel;

		return null;
	}

	public void clearData() {
		this.channels.clear();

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

	/**
	 * The position doubles as the id, so ids change whenever the list is replaced or reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh view is inflated and wired with a click listener. A recycled view reuses
		// its holder and has only its data rebound below.
		if (view == null) {
			holder = new ViewHolder();
			holder.tags = new ArrayList<TextView>();
			activity = (Activity) context;
			view = inflater.inflate(R.layout.portal_card, null);

			holder.box = (FrameLayout) view.findViewById(R.id.card);
			holder.box.setOnClickListener(new OZChannelPageOnClickListener());

			holder.previewImage = (ImageView) view.findViewById(R.id.preview_image);
			holder.channelTitle = (TextView) view.findViewById(R.id.channel_title);

			// Card height is 9/16 of the display width. On a 1080-pixel-wide screen the box is
			// 1080 by 607, because the int cast truncates 607.5.
			Point displaySize = OZUtils.getDisplaySize(this.context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displaySize.x,
			(int) (displaySize.x * cardAspectRatio));

			view.findViewById(R.id.card_box).setLayoutParams(params);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final Channel channel = getItem(position);

		aqList = new ViewQuery(view);
		// The click listener reads this position back to find the channel, so it must be reset on
		// every bind of a recycled view.
		aqList.id(holder.box).tag(position);
		aqList.id(holder.channelTitle).text(channel.getName());
		
		String transformedURL = OZCloudinaryUtil.transform(channel.getPosterUrl(), "w_400");
		if(transformedURL.contains("cloudinary"))
			aqList.id(holder.previewImage).tag(position).image(transformedURL, true, true, 0, 0, null, -2);
		else
			aqList.id(holder.previewImage).tag(position).image(transformedURL, true, true, 400, 0, null, -2);
		
		channel.getTags();
		return view;
	}

	private static class ViewHolder {
		public FrameLayout box;
		public TextView channelTitle;
		public ImageView previewImage;
		public ArrayList<TextView> tags;
	}

	/**
	 * A cancelled AsyncTask skips onPostExecute, so an earlier tap's fetch never launches a
	 * screen.
	 */
	final void startClubDataTask(String channelId) {
		if (clubDataTask != null)
			clubDataTask.cancel(true);

		clubDataTask = new OZClubDataTask();

		// executeOnExecutor exists from API 11, the first level above GINGERBREAD_MR1. The thread
		// pool keeps this fetch from queueing behind other serial AsyncTasks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			clubDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channelId);
		} else {
			clubDataTask.execute(channelId);
		}
	}

	final void startChannelActivity(Channel channel) {
		Intent i = new Intent(context, OZChannelActivity.class);
		i.putExtra("CHANNEL", (Parcelable) channel);
		i.putExtra("EXTRAS_STARTED_FROM_LOGIN", false);
		// NEW_TASK with CLEAR_TASK drops the existing task, so going back does not return to this
		// list.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}

	private class OZChannelPageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (OZNetworkMonitor.isConnected(context)) {
				// The tag is the Integer position set in getView and is read at click time, so a
				// recycled card maps to the channel it currently shows.
				final Channel channel = OZPortalChannelListAdapter.this.getItem((Integer) v.getTag());
				startClubDataTask(channel.getId());
			} else
				Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the channel again by id on a worker thread. The result travels in the field, and the
	 * returned string is always empty.
	 */
	private class OZClubDataTask extends AsyncTask<String, Void, String> {
		private Channel channel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String channelId = params[0];
			channel = OZAPI2.getChannelById(channelId);
			return "";
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);

			// Runs on the UI thread once the fetch completes.
			startChannelActivity(channel);
		}
	}

}
