/*
 * Feeds a list of series decks, each showing a poster and the collection's name and description in
 * upper case. Callers fill the adapter's own list through initData and updateData. When the
 * network is up, a tap on a deck opens the series screen with the collection and its channel. When
 * it is down, the tap shows a no-network toast instead.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.query.ViewQuery;
import com.oz.api.data.Collection;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZSeriesActivity;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;

import java.util.ArrayList;

public class OZSeriesDeckListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ViewQuery aqList;
	/**
	 * The list is public, so other code may change it directly, but the list only redraws after
	 * notifyDataSetChanged.
	 */
	public ArrayList<Collection> collections;
	private ViewHolder holder;
	private final Typeface fontRegular;
	private final Typeface fontSemiBoldCondensed;

	private static final String TAG = "OZSeriesDeckListAdapter";

	public OZSeriesDeckListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
		fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
		collections = new ArrayList<Collection>();
	}

	/**
	 * Copies the given items into the existing list without notifying, so the caller must notify.
	 */
	public void initData(ArrayList<Collection> collections) {
		this.collections.clear();
		this.collections.addAll(collections);
	}

	/**
	 * Appends without filtering duplicates or notifying.
	 */
	public void updateData(ArrayList<Collection> collections) {
		this.collections.addAll(collections);
	}

	public void clearData() {
		this.collections.clear();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Collection getItem(int position) {
		return collections.get(position);
	}

	/**
	 * Position serves as the id, so ids are not stable across data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Views are inflated and looked up only for a new row. A recycled row brings its holder
		// back from its tag.
		if (view == null) {

			view = inflater.inflate(R.layout.deck, null);
			holder = new ViewHolder();
			holder.tags = new ArrayList<TextView>();

			holder.deck = (FrameLayout) view.findViewById(R.id.deck);
			holder.deck.setOnClickListener(new OZDetailInformationOnClickListener());
			holder.deck.setOnClickListener(new OZPlaybackOnClickListener());

			holder.seriesImage = (ImageView) view.findViewById(R.id.deck_image);
			holder.title = (TextView) view.findViewById(R.id.deck_title);
			holder.title.setTypeface(fontSemiBoldCondensed);

			holder.subtitle = (TextView) view.findViewById(R.id.deck_subtitle);
			holder.subtitle.setTypeface(fontRegular);

			holder.tag1 = (TextView) view.findViewById(R.id.deck_tag_1);
			holder.tag1.setTypeface(fontRegular);

			holder.tag2 = (TextView) view.findViewById(R.id.deck_tag_2);
			holder.tag2.setTypeface(fontRegular);

			holder.tag3 = (TextView) view.findViewById(R.id.deck_tag_3);
			holder.tag3.setTypeface(fontRegular);

			holder.tag4 = (TextView) view.findViewById(R.id.deck_tag_4);
			holder.tag4.setTypeface(fontRegular);

			holder.tags.add(holder.tag1);
			holder.tags.add(holder.tag2);
			holder.tags.add(holder.tag3);
			holder.tags.add(holder.tag4);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		aqList = new ViewQuery(view);

		final Collection collection = getItem(position);

		// A null entry returns the view with whatever it showed from its previous bind.
		if (collection == null)
			return view;

		collection.getMetadata();
		String posterUrl = OZCloudinaryUtil.transform(collection.getPosterUrl(), "w_240");
		String collectionName = collection.getName();
		String description = collection.getDescription();

		aqList.id(holder.seriesImage).tag(position).image(posterUrl, true, true, 0, 0, null, -2);
		// The click listener reads this position to find the collection that this recycled deck
		// currently shows.
		aqList.id(holder.deck).tag(position);
		// Name and description must be non-null, because both are upper-cased here.
		aqList.id(holder.title).tag(position).text(collectionName.toUpperCase());
		aqList.id(holder.subtitle).tag(position).text(description.toUpperCase());

		return view;
	}

	private static class ViewHolder {
		public FrameLayout deck;
		public ImageView seriesImage;
		public TextView title;
		public TextView subtitle;
		public TextView tag1;
		public TextView tag2;
		public TextView tag3;
		public TextView tag4;
		public ArrayList<TextView> tags;
	}

	private class OZDetailInformationOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reacts only when offline, by showing the no-network toast. When online it does
			// nothing.
			if (!OZNetworkMonitor.isConnected(context))
				Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
		}
	}

	private class OZPlaybackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (OZNetworkMonitor.isConnected(context)) {
				// The tag is the Integer position stored on the deck in getView.
				final Collection collection = OZSeriesDeckListAdapter.this.getItem((Integer) v.getTag());
				Intent i = new Intent(context, OZSeriesActivity.class);
				i.putExtra("CHANNEL", (Parcelable) collection.getChannel());
				i.putExtra("COLLECTION", (Parcelable) collection);
				// NEW_TASK lets startActivity succeed even when the context is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else
				Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
		}
	}

}
