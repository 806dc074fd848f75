/*
 * Binds feed items of three schedule types to one shared card layout and picks a schedule card or
 * a now-playing card for each item. isForViewType claims an item by its type string, and
 * onCreateViewHolder builds the ViewQuery helper and a holder that wires every click listener
 * once. onBindViewHolder then fills the card through one of two builders and tags the clickable
 * views with the bound position. Both builders get a Slot through getSlot and switch card sections
 * on or off through the shared aqList, then fill the details box and the more footer. Each nested
 * listener keeps the delegate and, on a click, looks up the item at the clicked view's position
 * before calling an inherited action on the delegate.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Metadata;
import com.oz.api.data.OZObject2;
import com.oz.api.data.Slot;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.ui.list.adapters.interfaces.OZFeedViewHolder;
import com.oz.mobile.ui.list.adapters.interfaces.OZGroupViewHolder;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Card behavior used by Now Playing, Upcoming Schedule and Channel Page items.
 */

public class OZScheduleItemAdapterDelegate extends OZFeedAdapterDelegate<ArrayList<? extends OZObject2>> {

	private static final String TAG = "OZScheduleItemAdapterDelegate";
	/**
	 * Adapter that the click listeners ask for the item at the clicked position.
	 */
	OZDelegationAdapter listAdapter;
	Context context;
	/**
	 * Created in onCreateViewHolder and replaced for each new holder; binding always selects views
	 * by reference, so any instance works, but it is null until the first holder has been created.
	 */
	private ViewQuery aqList;
	// set when the card is shown on a club page, where the channel logo is hidden
	private boolean openedFromClub;
	/**
	 * 24-hour clock in the default locale and time zone, so a start of 9:05 pm is shown as
	 * "21:05".
	 */
	private SimpleDateFormat scheduleTimeFormat;

	/**
	 * The adapter is kept both here and in the superclass; the listeners read it through
	 * listAdapter.
	 */
	public OZScheduleItemAdapterDelegate(int feedItemViewHolderId, Context context, OZRecyclerView recyclerView, Fragment fragment, OZDelegationAdapter adapter, boolean openedFromClub) {
		super(feedItemViewHolderId,context, recyclerView,fragment, adapter);
		this.context = context;
		this.listAdapter = adapter;
		this.openedFromClub = openedFromClub;
		scheduleTimeFormat = new SimpleDateFormat("HH:mm");
	}

	@Override
	public boolean isForViewType(ArrayList<? extends OZObject2> items, int position) {
		// Every item in the list must be a FeedObject, because any other OZObject2 throws
		// ClassCastException here.
		return isScheduleItemType((FeedObject) items.get(position));
	}

	private boolean isScheduleItemType(FeedObject feedObject) {
		// Exact, case-sensitive match on three types; a null type throws NullPointerException
		// instead of returning false.
		return (feedObject.getType().equals("new-premiere") || feedObject.getType().equals("new-live") || feedObject.getType().equals("now-playing-linear"));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent) {
		// Reassigning here is why onBindViewHolder needs at least one earlier onCreateViewHolder
		// call.
		aqList = new ViewQuery(parent);
		// attachToRoot is false because the RecyclerView attaches the holder's view itself.
		return new OZScheduleItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false));
	}

	@Override
	public void onBindViewHolder(ArrayList<? extends OZObject2> items, int position, RecyclerView.ViewHolder holder) {
		OZScheduleItemViewHolder itemHolder = (OZScheduleItemViewHolder) holder;
		FeedObject feedObject = (FeedObject) items.get(position);
		// Given isForViewType, the else branch only receives "now-playing-linear" items.
		if (feedObject.getType().equals("new-live") || feedObject.getType().equals("new-premiere"))
			createScheduleCard(feedObject, itemHolder, position);
		else
			createNowPlayingCard(itemHolder, feedObject, position);

		// attach the position of the item that should be used in onClick callbacks
		itemHolder.box.setTag(position);
		itemHolder.moreInfoBox.setTag(position);
		itemHolder.detailsCard.setTag(position);
		itemHolder.detailsTitle.setTag(position);
		itemHolder.logoBox.setTag(position);
		itemHolder.playButton.setTag(position);
		itemHolder.moreFooter.setTag(position);
	}

	/**
	 * A FeedObject with no slot of its own is treated as a group, and the slot of its first child
	 * is used. An empty child list throws IndexOutOfBoundsException, and a first child that is not
	 * a FeedObject throws ClassCastException. A Slot is returned as is; any other object, null
	 * included, gives null.
	 */
	public Slot getSlot(Object item) {
		if (item instanceof FeedObject) {
			FeedObject feedObject = (FeedObject) item;
			if (feedObject.getSlot() == null)
				return ((FeedObject) feedObject.getItems().get(0)).getSlot();
			else
				return feedObject.getSlot();
		} else if (item instanceof Slot) {
			return (Slot) item;
		} else
			return null;
	}

	/**
	 * Fills a card for an upcoming or channel page schedule item.
	 */
	private void createScheduleCard(FeedObject feedObject, OZScheduleItemViewHolder itemHolder, int position) {
		// daily schedule items can contain other items as childs or contain
		// video item as a single
		Slot slot = getSlot(feedObject);

		// With a null slot nothing is updated, so a recycled holder keeps what its previous
		// binding set.
		if (slot != null) {

			// the divider is shown for every item but the first, unless it is a child item
			if (position != 0 && !feedObject.isChild())
				aqList.select(itemHolder.divider).visible();
			else
				aqList.select(itemHolder.divider).gone();

			// cards on a club page don't show the channel logo
			if (openedFromClub)
				aqList.select(itemHolder.logoBox).gone();

			// show the schedule parts of the card
			aqList.select(itemHolder.card_footer).tag(position).visible();
			// These sections carry the position as a tag too, in the same way as the views tagged
			// in onBindViewHolder.
			aqList.select(itemHolder.contentBox).tag(position).visible();
			aqList.select(itemHolder.moreInfoBox).tag(position).visible();

			aqList.select(itemHolder.timeBox).tag(position).visible();

			// nothing to play without a stream
			if (slot.getStreamUrl() == null)
				aqList.select(itemHolder.playButton).gone();
			else
				aqList.select(itemHolder.playButton).visible();

			// details box starts hidden
			aqList.select(itemHolder.detailsCard).gone();

			// now playing footer
			aqList.select(itemHolder.nowPlayingFooter).gone();
			// now playing header
			aqList.select(itemHolder.upperStatus).gone();
			// The status text is set but the view stays hidden on schedule cards.
			aqList.select(itemHolder.status).text(R.string.now_playing).gone();

			// setSlotContentType runs later and sets the final badge from the slot type, so this
			// meta-based badge only lasts until then; meta with neither flag leaves the label
			// unchanged here.
			if (slot.getMeta() != null) {
				// the badge follows the premiere/live flags of the meta
				if (slot.getMeta().isPremiere())
					aqList.select(itemHolder.statusLabel).image(R.drawable.badge_premiere).visible();
				else if (slot.getMeta().isLive())
					aqList.select(itemHolder.statusLabel).image(R.drawable.badge_live_stream).visible();
			} else
				aqList.select(itemHolder.statusLabel).visibility(View.GONE);

			// Time and date are shown or hidden together. A slot starting at 18:30 shows "18:30"
			// next to the date text from OZUtils.formatFromDate.
			if (slot.getFrom() == null) {
				aqList.select(itemHolder.time).gone();
				aqList.select(itemHolder.scheduleDate).gone();
			} else {
				aqList.select(itemHolder.time).visible().text(scheduleTimeFormat.format(slot.getFrom()));
				aqList.select(itemHolder.scheduleDate).visible().text(OZUtils.formatFromDate(slot.getFrom()));
			}

			Channel channel = slot.getChannel();
			// With no video the title is set to an empty string rather than hidden.
			String videoTitle = "";
			if (slot.getVideo() != null)
				videoTitle = slot.getVideo().getTitle();

			aqList.select(itemHolder.title).visible().text(videoTitle);

			// The channel logo is filled only when a channel exists and the card is not on a club
			// page, which matches the earlier hiding of logoBox.
			if (channel != null && !openedFromClub) {
				// Adds the w_128 transformation to the channel icon URL before loading it.
				String iconUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
				aqList.select(itemHolder.logo).image(iconUrl);
				String brandColor = channel.getBrandColor();
				// A colour without a leading hash gets one, so "1A2B3C" becomes "#1A2B3C". A value
				// Color.parseColor cannot read, such as "zzz", throws and lands in the catch,
				// which paints the box black. An absent or empty colour also gives black.
				if (brandColor != null && !brandColor.isEmpty()) {
					try {
						if (!brandColor.startsWith("#"))
							brandColor = "#" + brandColor;
						aqList.select(itemHolder.logoBox).visible().backgroundColor(Color.parseColor(brandColor));
					} catch (Exception e) {
						new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ")
								.append(channel.getBrandColor());
						aqList.select(itemHolder.logoBox).visible().background(R.color.black);
					}
				} else
					aqList.select(itemHolder.logoBox).visible().background(R.color.black);
			}

			// The subtitle stays empty and hidden when there is no video.
			String decideVideoSubtitle = "";
			if(slot.getVideo()!=null){
			decideVideoSubtitle = OZUtils.decideVideoSubtitle(slot.getVideo(), context);
			}
			if (!decideVideoSubtitle.isEmpty())
				aqList.select(itemHolder.subtitle).visible().text(decideVideoSubtitle);
			else
				aqList.select(itemHolder.subtitle).gone();

			if (slot.getFrom() != null) {
				slot.getUntil();
			}

			// The poster URL gets the w_400 transformation; with no video the image view is left
			// as it was.
			if (slot.getVideo() != null) {
				String showImage = OZCloudinaryUtil.transform(slot.getVideo().getPosterUrl(), "w_400");
				aqList.select(itemHolder.previewImage).image(showImage);
			}

			setSlotContentType(itemHolder, slot);

			// Header, details box and more footer are filled after the card parts above; the
			// details box reuses the title and subtitle computed here.
			populateHeader(aqList, itemHolder, feedObject);

			populateDetailBox(slot, videoTitle, decideVideoSubtitle, position, itemHolder);

			populateMoreFooter(aqList, itemHolder, feedObject);

		}
	}

	/**
	 * Fills a card for a Now Playing item.
	 */
	private void createNowPlayingCard(OZScheduleItemViewHolder itemHolder, FeedObject feedObject, int position) {
		// Requires a slot with a video, user info and links, because the image and play-button
		// steps below dereference them without checks.
		Slot slot = getSlot(feedObject);

		// now playing cards show the image with the now playing footer
		aqList.select(itemHolder.nowPlayingFooter).visible();

		aqList.select(itemHolder.title).gone();
		aqList.select(itemHolder.subtitle).gone();
		aqList.select(itemHolder.playButton).gone();
		aqList.select(itemHolder.timeBox).gone();

		// no header and no divider on now playing cards
		aqList.select(itemHolder.header).gone();
		aqList.select(itemHolder.divider).gone();

		// now playing items don't need status type logo
		aqList.select(itemHolder.statusLabel).gone();
		// Now-playing cards replace the badge with the upper status text.
		aqList.select(itemHolder.upperStatus).text(R.string.now_playing).visible();

		String showImage = OZCloudinaryUtil.transform(slot.getVideo().getPosterUrl(), "w_400");
		aqList.select(itemHolder.previewImage).image(showImage, true, true, 0, 0, null, -2);

		// A video that cannot play and is blocked for "GEO_BLOCKED" shows the geolock icon. A
		// video that cannot play for another reason falls through to the stream check, where a
		// non-empty stream URL shows the play icon and an empty one hides the button. A missing
		// reason on a video that cannot play throws NullPointerException at equals.
		if (!slot.getVideo().getUserInfo().isPlayable() && slot.getVideo().getUserInfo().getPlaybackDisabledReason().equals("GEO_BLOCKED"))
			aqList.select(itemHolder.nowPlayButton).tag(position).visible().icon(R.drawable.small_geolock);
		else if (!slot.getLinks().getStreamUrl().equals(""))
			aqList.select(itemHolder.nowPlayButton).tag(position).visible().icon(R.drawable.icon_list_play);
		else
			aqList.select(itemHolder.nowPlayButton).tag(position).gone();

		String videoTitle = "";
		if(slot.getVideo()!=null){
		videoTitle = slot.getVideo().getTitle();
		}
		// An empty title shows the off-air string in place of a blank footer.
		if (videoTitle.isEmpty())
			aqList.select(itemHolder.nowPlayingTitle).visible().text(R.string.off_air);
		else
			aqList.select(itemHolder.nowPlayingTitle).visible().text(videoTitle);

		String subtitle = "";
		if(slot.getVideo()!=null){
		subtitle = OZUtils.decideVideoSubtitle(slot.getVideo(), context);
		}
		if (subtitle.isEmpty())
			aqList.select(itemHolder.nowPlayingSubtitle).gone();
		else
			aqList.select(itemHolder.nowPlayingSubtitle).visible().text(subtitle);

		// The time text is updated but not made visible here, so it relies on the view's
		// visibility in the layout.
		if (slot.getFrom() == null)
			aqList.select(itemHolder.nowPlayingTime).gone();
		else
			aqList.select(itemHolder.nowPlayingTime).text(scheduleTimeFormat.format(slot.getFrom()));

		// Unlike the schedule card, no header is filled here, since the header was hidden above.
		populateMoreFooter(aqList, itemHolder, feedObject);
		populateDetailBox(slot, videoTitle, subtitle, position, itemHolder);
	}

	/**
	 * Matches the literal types "premier" and "live"; every other type hides the badge, and a null
	 * type throws NullPointerException.
	 */
	private void setSlotContentType(OZScheduleItemViewHolder itemHolder, Slot slot) {

		// the badge follows the slot type, other types get none
		if (slot.getType().equals("premier"))
			aqList.select(itemHolder.statusLabel).image(R.drawable.badge_premiere).visible();
		else if (slot.getType().equals("live"))
			aqList.select(itemHolder.statusLabel).image(R.drawable.badge_live_stream).visible();
		else
			aqList.select(itemHolder.statusLabel).visibility(View.GONE);
	}

	private void populateDetailBox(Slot slot, String videoTitle, String videoSubtitle, int position, final OZScheduleItemViewHolder itemHolder) {

		// Without a video the whole details box keeps the previous binding's content.
		if (slot.getVideo() != null) {
			Metadata metadata = slot.getVideo().getMetadata();
			Channel channel = slot.getChannel();

			// The video must have metadata. A description equal to the text "null" leaves the
			// previous text in place, and a null description throws at equals.
			String text = metadata.getDescription();
			if (!text.equals("null"))
				aqList.select(itemHolder.detailsText).text(text);

			// With a channel only the logo image is made visible, not its box.
			if (channel != null) {
				String iconUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
				aqList.select(itemHolder.detailsLogo).visible().image(iconUrl);
			} else
				aqList.select(itemHolder.detailsLogoBox).gone();

			if (videoTitle.isEmpty())
				aqList.select(itemHolder.detailsTitle).gone();
			else
				aqList.select(itemHolder.detailsTitle).visible().text(videoTitle);

			if (videoSubtitle.isEmpty())
				aqList.select(itemHolder.detailsSubtitle).gone();
			else
				aqList.select(itemHolder.detailsSubtitle).visible().text(videoSubtitle);
		}
	}

	/**
	 * Opens the channel of the clicked item's slot; an item with no slot does nothing.
	 */
	static class OZChannelPageOnClickListener implements View.OnClickListener {

		final OZScheduleItemAdapterDelegate owner;

		OZChannelPageOnClickListener(final OZScheduleItemAdapterDelegate owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			Object currentItem = owner.listAdapter.getItem(owner.getRealRecyclerViewItemPosition(v));
			Slot slot = owner.getSlot(currentItem);
			if (slot != null) {
				owner.openChannelPage(slot.getChannel());
			}
		}
	}

	static class OZDetailsOnClickListener implements View.OnClickListener {

		final OZScheduleItemAdapterDelegate owner;

		OZDetailsOnClickListener(final OZScheduleItemAdapterDelegate owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Passes two flags to showDetails: whether the item is a now-playing card and whether
			// it is a schedule card.
			FeedObject object = (FeedObject) owner.listAdapter.getItem(owner.getRealRecyclerViewItemPosition(v));
			if (object != null) {
				owner.showDetails(v, owner.context, object.getType().equals("now-playing-linear"),
						object.getType().equals("new-live") || object.getType().equals("new-premiere"));
			}
		}
	}

	static class OZHideDetailsOnClickListener implements View.OnClickListener {

		final OZScheduleItemAdapterDelegate owner;

		OZHideDetailsOnClickListener(final OZScheduleItemAdapterDelegate owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Mirrors OZDetailsOnClickListener with the same two flags, but calls hideDetails.
			FeedObject object = (FeedObject) owner.listAdapter.getItem(owner.getRealRecyclerViewItemPosition(v));
			if (object != null) {
				owner.hideDetails(v, owner.context, object.getType().equals("now-playing-linear"),
						object.getType().equals("new-live") || object.getType().equals("new-premiere"));
			}
		}
	}

	static class OZPlaybackOnClickListener implements View.OnClickListener {

		final OZScheduleItemAdapterDelegate owner;

		OZPlaybackOnClickListener(final OZScheduleItemAdapterDelegate owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Whatever getSlot returns, null included, goes to startPlayback.
			Object currentItem = owner.listAdapter.getItem(owner.getRealRecyclerViewItemPosition(v));
			Slot slot = owner.getSlot(currentItem);
			owner.startPlayback(slot);
		}
	}

	static class OZShowMoreItemsClickListener implements View.OnClickListener {

		final OZScheduleItemAdapterDelegate owner;

		OZShowMoreItemsClickListener(final OZScheduleItemAdapterDelegate owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Only the clicked view is passed on; expanding the group is left to the inherited
			// expandGroupedItems.
			owner.expandGroupedItems(v);
		}
	}

	/**
	 * Looks up each view of the card once, sets its fonts and click listeners, and sizes the card
	 * box to the display width.
	 */
	public static class OZScheduleItemViewHolder extends RecyclerView.ViewHolder implements OZFeedViewHolder, OZGroupViewHolder {

		final OZScheduleItemAdapterDelegate owner;
		/**
		 * Height-to-width ratio of the card box, used at the end of the constructor.
		 */
		private final float cardAspectRatio = 9.0f / 16.0f;

		public FrameLayout box;
		public LinearLayout contentBox;
		public RelativeLayout card_footer;
		public ImageView previewImage;
		public TextView title;
		public TextView subtitle;
		public TextView time;
		public ImageView playButton;
		public TextView scheduleDate;
		public TextView status;
		public TextView upperStatus;
		public ImageView statusLabel;
		public FrameLayout moreInfoBox;
		public FrameLayout logoBox;
		public ImageView logo;
		public TextView headerTitle;
		public TextView headerTime;
		public View divider;
		public View timeBox;

		// card footer now-playing
		public LinearLayout nowPlayingFooter;
		public TextView nowPlayingTitle;
		public TextView nowPlayingSubtitle;
		public TextView nowPlayingTime;
		public ImageView nowPlayButton;

		// more footer
		public View header;
		public View moreFooter;
		public TextView moreFooterTitle;

		// progress
		public ProgressBar progressBar;

		// details page
		public FrameLayout detailsCard;
		public TextView detailsText;
		public TextView detailsTitle;
		public TextView detailsSubtitle;
		public TextView detailsEpisode;
		public TextView detailsReleaseYear;
		public TextView detailsImdbRating;
		public TextView detailsRuntime;
		public FrameLayout detailsLogoBox;
		public ImageView detailsLogo;

		public TextView isLive;

		private Point mDisplaySize;

		public OZScheduleItemViewHolder(final OZScheduleItemAdapterDelegate feedItemAdapterDelegate, final View view) {
			super(view);
			owner = feedItemAdapterDelegate;

			Context context = view.getContext();
			// initialize fonts from xml ids (strings from values resource)
			final Typeface mainFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
			final Typeface condensedFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
			final Typeface boldCondensedFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
			Typeface boldFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold));

			divider = view.findViewById(R.id.card_item_divider);
			header = view.findViewById(R.id.feed_card_header);
			headerTitle = (TextView) view.findViewById(R.id.card_header_title);
			headerTitle.setTypeface(mainFont);
			headerTime = (TextView) view.findViewById(R.id.card_header_time);
			headerTime.setTypeface(mainFont);

			// logo box and more-info box setup
			logoBox = (FrameLayout) view.findViewById(R.id.card_logo_box);
			// Listener map: the logo box opens the channel page, more-info shows details, and the
			// card, play button and details title start playback. The more footer expands the
			// group and the details card hides details.
			logoBox.setOnClickListener(new OZChannelPageOnClickListener(feedItemAdapterDelegate));
			logo = (ImageView) view.findViewById(R.id.card_logo);
			moreInfoBox = (FrameLayout) view.findViewById(R.id.card_more_info);
			moreInfoBox.setOnClickListener(new OZDetailsOnClickListener(feedItemAdapterDelegate));

			// preview image and play button
			box = (FrameLayout) view.findViewById(R.id.card);
			box.setOnClickListener(new OZPlaybackOnClickListener(feedItemAdapterDelegate));
			playButton = (ImageView) view.findViewById(R.id.play_button);
			playButton.setOnClickListener(new OZPlaybackOnClickListener(feedItemAdapterDelegate));
			previewImage = (ImageView) view.findViewById(R.id.preview_image);

			// card info
			contentBox = (LinearLayout) view.findViewById(R.id.card_content_box);
			card_footer = (RelativeLayout) view.findViewById(R.id.card_footer);
			title = (TextView) view.findViewById(R.id.card_title);
			title.setTypeface(boldCondensedFont);
			subtitle = (TextView) view.findViewById(R.id.card_sub_title);
			subtitle.setTypeface(mainFont);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

			// time
			timeBox = view.findViewById(R.id.card_time_box);
			time = (TextView) view.findViewById(R.id.card_time);
			time.setTypeface(mainFont);
			scheduleDate = (TextView) view.findViewById(R.id.card_time_date);
			scheduleDate.setTypeface(mainFont);

			// status
			status = (TextView) view.findViewById(R.id.card_schedule_status);
			status.setTypeface(mainFont);
			upperStatus = (TextView) view.findViewById(R.id.card_upper_status);
			upperStatus.setTypeface(boldFont);

			statusLabel = (ImageView) view.findViewById(R.id.card_status_label);

			// footer
			moreFooter = view.findViewById(R.id.feed_card_more_footer_header);
			moreFooter.setOnClickListener(new OZShowMoreItemsClickListener(feedItemAdapterDelegate));
			moreFooterTitle = (TextView) view.findViewById(R.id.card_more_footer_title);
			moreFooterTitle.setTypeface(mainFont);

			// now playing footer
			nowPlayingFooter = (LinearLayout) view.findViewById(R.id.card_now_playing_footer_root_level);
			nowPlayingTitle = (TextView) view.findViewById(R.id.card_now_playing_footer_title);
			nowPlayingTitle.setTypeface(boldCondensedFont);
			nowPlayingSubtitle = (TextView) view.findViewById(R.id.card_now_playing_footer_subtitle);
			nowPlayingSubtitle.setTypeface(mainFont);
			nowPlayButton = (ImageView) view.findViewById(R.id.card_now_playing_footer_play_image);

			// details page
			detailsCard = (FrameLayout) view.findViewById(R.id.card_details_box);
			// Details start hidden and only show through the details listener.
			detailsCard.setVisibility(View.GONE);
			detailsCard.setOnClickListener(new OZHideDetailsOnClickListener(feedItemAdapterDelegate));
			detailsText = (TextView) view.findViewById(R.id.card_details_text);
			detailsText.setTypeface(condensedFont);
			detailsTitle = (TextView) view.findViewById(R.id.card_details_title);
			detailsTitle.setTypeface(boldCondensedFont);
			detailsTitle.setOnClickListener(new OZPlaybackOnClickListener(feedItemAdapterDelegate));
			detailsSubtitle = (TextView) view.findViewById(R.id.card_details_sub_title);
			detailsSubtitle.setTypeface(mainFont);
			detailsEpisode = (TextView) view.findViewById(R.id.card_tag_1);
			detailsEpisode.setTypeface(mainFont);
			detailsReleaseYear = (TextView) view.findViewById(R.id.card_tag_2);
			detailsReleaseYear.setTypeface(mainFont);
			detailsImdbRating = (TextView) view.findViewById(R.id.card_tag_3);
			detailsImdbRating.setTypeface(mainFont);
			detailsRuntime = (TextView) view.findViewById(R.id.card_tag_4);
			detailsRuntime.setTypeface(mainFont);
			detailsLogoBox = (FrameLayout) view.findViewById(R.id.card_details_logo_box);
			detailsLogo = (ImageView) view.findViewById(R.id.card_details_logo);

			// The card uses the full display width whatever the parent's width is.
			mDisplaySize = OZUtils.getDisplaySize(context);

			final int newWidth = mDisplaySize.x;
			// With a display 1080 pixels wide, the height is 1080 × 0.5625 = 607.5, truncated to
			// 607.
			final int newHeight = (int) (newWidth * cardAspectRatio);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(newWidth, newHeight);

			View innerView = view.findViewById(R.id.card_box);
			// LinearLayout.LayoutParams assumes the card box's parent in the layout is a
			// LinearLayout.
			innerView.setLayoutParams(param);
		}

		// OZGroupViewHolder API
		@Override
		public View getHeader() {
			return header;
		}

		@Override
		public TextView getHeaderTitle() {
			return headerTitle;
		}

		@Override
		public TextView getHeaderTime() {
			return headerTime;
		}

		@Override
		public View getMoreFooter() {
			return moreFooter;
		}

		@Override
		public TextView getMoreFooterTitle() {
			return moreFooterTitle;
		}

	}

}
