/*
 * Backs a sticky-header list for a series. Each CombinedVideoObject row holds a video or a
 * collection. getView picks a deck or card layout for the row, fills it through AQuery and wires a
 * shared click listener that reads the row position from the clicked view's tag. Season numbers of
 * video rows are mapped to consecutive section indexes in posToSection, which initData builds and
 * updateData extends. getHeaderId and getSectionForPosition both read that map, so rows of one
 * season share a header. Clicking a collection opens the series screen; clicking a video posts
 * EventBus events to start playback, or a page change when that video is already playing.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.api.data.CombinedVideoObject;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZFinishActivityEvent;
import com.oz.mobile.event.OZPageChangeEvent;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.ui.OZSeriesActivity;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.metrics.OZTrackerEvent;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * OZSeriesEpisodeListAdapter
 * <p>
 * Adapter for displaying episode list in a collection
 *
 */
public class OZSeriesEpisodeListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private static final String TAG = OZSeriesEpisodeListAdapter.class.getSimpleName();
    /**
     * Backing rows in display order. Row positions index this list directly for getItem, the click
     * tags and the section lookups.
     */
    public ArrayList<CombinedVideoObject> objects;
    /**
     * Indicates whether a collection should be shown as card or deck
     */
    private boolean showCollectionAsDeck;
    /**
     * Helper class to instantiate an inflater from layout
     */
    private LayoutInflater inflater;
    /**
     * This is a collection instance to which the videos belongs to
     */
    Collection collection;
    /**
     * This is a channel instance to which the collection belongs to
     */
    Channel channel;
    /**
     * Maps each season number to its section index
     */
    private HashMap<Integer, Integer> posToSection;
    /**
     * Size of display
     */
    private Point mDisplaySize;
    /**
     * Holder of the card row that getView most recently created or read from a tag.
     * createCollectionCard fills whatever holder getView left here, so the value only refers to
     * the current row during one getView call.
     */
    private CardViewHolder cardViewHolder;
    /**
     * AQuery manages on screen views
     */
    private AQuery aqList;
    /**
     * Holder of the deck row most recently created or read from a tag in getView. createVideoDeck
     * reads its progress bar from this field as well as from its parameter, which is the same
     * object during one getView call.
     */
    private DeckViewHolder deckViewHolder;

    /**
     * Constructor
     *
     * @param context
     * @param channel
     * @param showCollectionAsDeck
     */
    public OZSeriesEpisodeListAdapter(Context context, Channel channel, boolean showCollectionAsDeck) {
        // Delegates with a null collection, so bound videos get a null collection set on them and
        // clicks on videos pass null too.
        this(context, channel, null, showCollectionAsDeck);
    }

    /**
     * Constructor
     *
     * @param context
     * @param channel
     * @param collection
     * @param showCollectionAsDeck
     */
    public OZSeriesEpisodeListAdapter(Context context, Channel channel, Collection collection,
                                      boolean showCollectionAsDeck) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.channel = channel;
        this.collection = collection;
        this.showCollectionAsDeck = showCollectionAsDeck;
        // The four typefaces are loaded from assets once per adapter, with file names taken from
        // string resources, and shared by every row instead of being loaded on each bind.
        fontLightCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_light_condensed));
        fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
        fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
        fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));

        objects = new ArrayList<>();
    }

    /**
     * Initialize data set
     *
     * @param videos
     */
    public void initData(ArrayList<CombinedVideoObject> videos) {
        // A null list keeps the current rows, but sections are still rebuilt and the list is still
        // refreshed.
        if (videos != null) {
            objects.clear();
            objects.addAll(videos);
        }
        // Sections are rebuilt from an empty map, so indexes restart at zero and follow the order
        // in which seasons first appear.
        initializeSections();
        notifyDataSetChanged();
    }

    /**
     * Append more items to the data set
     *
     * @param videos
     */
    public void updateData(ArrayList<CombinedVideoObject> videos) {
        // New seasons get section indexes counting up from the number of existing sections.
        int start = posToSection.size();
        // posToSection must already exist, so initData has to run before this. New rows go after
        // the existing ones. Example: with seasons 1 and 2 mapped to 0 and 1, appending episodes
        // of seasons 2 and 3 adds only season 3, mapped to 2.
        objects.addAll(videos);
        updateSections(start);
    }

    /**
     * Clear the data set
     */
    public void clearData() {
        // The section map is left unchanged, so season indexes persist until initData rebuilds the
        // map.
        objects.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public CombinedVideoObject getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item when rows
        // change.
        return position;
    }

    /**
     * View types must stay within 0 to getViewTypeCount() - 1 so that ListView recycling can keep
     * a pool per type.
     */
    private static final int CARD_VIEW_TYPE = 0;
    private static final int DECK_VIEW_TYPE = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A row with a video is a deck. A row with a collection becomes a deck only when
     * showCollectionAsDeck is set, and otherwise keeps the earlier result. A row with neither a
     * video nor a collection falls back to a card.
     */
    @Override
    public int getItemViewType(int position) {
        //videos are visible as decks
        int viewType = getItem(position).getVideo() != null ? DECK_VIEW_TYPE : CARD_VIEW_TYPE;
        //collections are shown as decks when showCollectionAsDeck is set
        viewType = getItem(position).getCollection() != null && showCollectionAsDeck ? DECK_VIEW_TYPE : viewType;
        return viewType;
    }

    private final Typeface fontLightCondensed;
    private final Typeface fontRegular;
    private final Typeface fontRegularCondensed;
    private final Typeface fontSemiBoldCondensed;
    /**
     * Height-to-width ratio for card rows. On a display 1080 px wide, a card is (int) (1080 *
     * 0.5625) = 607 px tall.
     */
    private final float cardAspectRatio = 0.5625f;
    /**
     * Used to inflate, load assets, show toasts and start activities. Clicks also check whether it
     * is an OZPlayerActivity.
     */
    Context context;

    /**
     * On first use, a holder is created, its views are looked up and it is stored as the view's
     * tag. A recycled view reuses its tag. Either way the holder lands in deckViewHolder or
     * cardViewHolder, and the fill step passes that field on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (getItemViewType(position) == DECK_VIEW_TYPE) {
                //deck view type
                convertView = inflater.inflate(R.layout.deck, null);
                deckViewHolder = new DeckViewHolder();
                (deckViewHolder.deck = (FrameLayout) convertView.findViewById(R.id.deck)).setOnClickListener(new OZPlaybackOnClickListener());
                deckViewHolder.previewImage = (ImageView) convertView.findViewById(R.id.deck_image);
                deckViewHolder.playIcon = (ImageView) convertView.findViewById(R.id.deck_play_button);
                deckViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                deckViewHolder.title = (TextView) convertView.findViewById(R.id.deck_title);
                (deckViewHolder.title).setTypeface(fontSemiBoldCondensed);
                deckViewHolder.subtitle = (TextView) convertView.findViewById(R.id.deck_subtitle);

                // The holder is kept as the tag so later calls skip the findViewById lookups.
                convertView.setTag(deckViewHolder);
            } else if (getItemViewType(position) == CARD_VIEW_TYPE) {
                //card view type
                cardViewHolder = new CardViewHolder();
                convertView = inflater.inflate(R.layout.card, null);
                (cardViewHolder.box = (FrameLayout) convertView.findViewById(R.id.card)).setOnClickListener(new OZPlaybackOnClickListener());
                cardViewHolder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
                cardViewHolder.previewImage = (ImageView) convertView.findViewById(R.id.preview_image);
                cardViewHolder.contentBox = (LinearLayout) convertView.findViewById(R.id.card_content_box);
                (cardViewHolder.title = (TextView) convertView.findViewById(R.id.card_title)).setTypeface(fontSemiBoldCondensed);
                (cardViewHolder.subtitle = (TextView) convertView.findViewById(R.id.card_sub_title)).setTypeface(fontRegular);
                (cardViewHolder.status = (TextView) convertView.findViewById(R.id.card_status)).setTypeface(fontLightCondensed);
                cardViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                (cardViewHolder.footerTitle = (TextView) convertView.findViewById(R.id.card_now_playing_footer_title)).setTypeface(fontSemiBoldCondensed);
                (cardViewHolder.footerSubtitle = (TextView) convertView.findViewById(R.id.card_now_playing_footer_subtitle)).setTypeface(fontRegular);

                //set the card height
                mDisplaySize = OZUtils.getDisplaySize(context);
                // The card is as wide as the display, and its height is the width times
                // cardAspectRatio; a display 720 px wide gives 405 px. The params go on the inner
                // card_root_level view.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mDisplaySize.x, (int) (mDisplaySize.x * cardAspectRatio));
                convertView.findViewById(R.id.card_root_level).setLayoutParams(param);

                convertView.setTag(cardViewHolder);
            }
        } else {
            // The view type of the position selects the holder class to cast to. ListView hands
            // back a convertView of the same view type, so the tag normally matches.
            try {
                if (getItemViewType(position) == DECK_VIEW_TYPE) {
                    deckViewHolder = (DeckViewHolder) convertView.getTag();
                } else if (getItemViewType(position) == CARD_VIEW_TYPE) {
                    cardViewHolder = (CardViewHolder) convertView.getTag();
                }
            } catch (Exception e) {
                // the tag is not the expected holder; the previous holder is kept
            }
        }

        // A new AQuery is bound to this row view on each call, and the create methods select child
        // views through it.
        aqList = new AQuery(convertView);

        //fill the views with data
        if (getItem(position).getVideo() != null && (getItemViewType(position) == DECK_VIEW_TYPE)) {
            createVideoDeck(getItem(position).getVideo(), aqList, deckViewHolder, position);
        } else if (getItem(position).getCollection() != null && (getItemViewType(position) == DECK_VIEW_TYPE)) {
            createCollectionDeck(getItem(position).getCollection(), aqList, deckViewHolder, position);
        } else if (getItem(position).getCollection() != null && (getItemViewType(position) == CARD_VIEW_TYPE)) {
            createCollectionCard(getItem(position).getCollection(), aqList, cardViewHolder, position);
        }
        return convertView;
    }

    /**
     * Every filled view gets the row position as its tag. The deck's tag is the one the click
     * listener reads back as an Integer.
     */
    private void createVideoDeck(Video video, AQuery aqList, DeckViewHolder viewHolder, int position) {
        // Cloudinary based
        (aqList.id(viewHolder.deck).tag(position)).visible();
        // The poster URL goes through OZCloudinaryUtil.transform only when it is non-empty;
        // otherwise the image URL is empty.
        String imageUrl = video.getPosterUrl().isEmpty() ? "" : OZCloudinaryUtil.transform(video.getPosterUrl(), "w_240");
        // URLs containing cloudinary are loaded with target width 0 and all other URLs with target
        // width 300, both with memory and file caching on.
        if (imageUrl.contains("cloudinary")) {
            (aqList.id(viewHolder.previewImage).tag(position)).image(imageUrl, true, true, 0, 0, null, -2);
        } else {
            (aqList.id(viewHolder.previewImage).tag(position)).image(imageUrl, true, true, 300, 0, null, -2);
        }
        String title = video.getTitle();
        (aqList.id(viewHolder.title).tag(position).visible()).text(title);
        // The video is tied to this adapter's collection, which is null when the adapter was built
        // without one, before its subtitle is derived.
        video.setCollection(collection);

        // When the adapter has no channel, the channel field is taken from the first bound video
        // and then kept for later rows and clicks. The icon shows a lock only for an unplayable
        // video whose reason is GEO_BLOCKED. It is gone for any other unplayable video or an empty
        // stream URL, and shows play otherwise.
        String subtitle = OZUtils.decideVideoSubtitle(video, context);
        (aqList.id(viewHolder.subtitle).tag(position).typeface(fontRegular).visible()).text(subtitle);
        //take the channel from the video if none is set
        channel = channel == null ? video.getChannel() : channel;

        // Set the lock icon
        if (!video.getUserInfo().isPlayable() && video.getUserInfo().getPlaybackDisabledReason().equals("GEO_BLOCKED")) {
            (aqList.id(viewHolder.playIcon).tag(position).image(R.drawable.lock)).visible();
        } else if (video.getLinks().getStreamUrl().equals("") || !video.getUserInfo().isPlayable()) {
            (aqList.id(viewHolder.playIcon).tag(position)).gone();
        } else {
            (aqList.id(viewHolder.playIcon).tag(position).image(R.drawable.play)).visible();
        }

        // Setup the progress bar
        if (video.getUserInfo().getPosition() > 0 && deckViewHolder.progressBar != null) {
            (aqList.id(deckViewHolder.progressBar).tag(position)).visible();
            // Percentage watched is position over duration times 100. For example, a position of
            // 450 in a duration of 1800 gives 0.25 * 100 = 25. When no position is stored, the bar
            // is made invisible, not gone, so it still takes up space.
            deckViewHolder.progressBar.setProgress((int) ((((double) video.getUserInfo().getPosition()) / (double) video.getDuration()) * 100));
        } else {
            (aqList.id(deckViewHolder.progressBar).tag(position)).invisible();
        }
    }

    /**
     * Image and title are handled as for video decks, but the subtitle is hidden and the
     * collection icon replaces the play icon.
     */
    private void createCollectionDeck(Collection collection, AQuery aqList, DeckViewHolder viewHolder, int position) {
        (aqList.id(viewHolder.deck).tag(position)).visible();
        // Cloudinary based
        String imageUrl = collection.getPosterUrl().isEmpty() ? "" : OZCloudinaryUtil.transform(collection.getPosterUrl(), "w_240");
        if (imageUrl.contains("cloudinary")) {
            (aqList.id(viewHolder.previewImage).tag(position)).image(imageUrl, true, true, 0, 0, null, -2);
        } else {
            (aqList.id(viewHolder.previewImage).tag(position)).image(imageUrl, true, true, 300, 0, null, -2);
        }
        // When the adapter has no channel yet, it takes the collection's channel here, and clicks
        // later use that channel.
        String title = collection.getName();
        (aqList.id(viewHolder.title).tag(position).visible()).text(title);
        (aqList.id(viewHolder.subtitle).tag(position).typeface(fontRegular)).gone();
        //take the channel from the collection if none is set
        channel = channel == null ? collection.getChannel() : channel;
        (aqList.id(viewHolder.playIcon).tag(position).image(R.drawable.icon_collection)).visible();
    }

    /**
     * Shows the content box and more-info box and hides the now-playing footer and progress bar,
     * which it selects by resource id. A collection card never shows playback progress.
     */
    private void createCollectionCard(Collection collection, AQuery aqList, CardViewHolder cardViewHolder, int position) {
        (aqList.id(cardViewHolder.box)).tag(position);
        (aqList.id(cardViewHolder.contentBox).tag(position)).visible();
        (aqList.id(cardViewHolder.moreInfoBox).tag(position)).visible();
        (aqList.id(R.id.card_now_playing_footer_root_level).tag(position)).gone();
        (aqList.id(R.id.progress_bar).tag(position)).gone();

        (aqList.id(cardViewHolder.playButton)).tag(position);
        (aqList.id(cardViewHolder.playButton).tag(position).visible()).image(R.drawable.icon_collection);

        String title = collection.getName();
        (aqList.id(cardViewHolder.title).tag(position)).text(title);
        // An empty subtitle hides its view, so the card shows only the title.
        String subtitle = OZUtils.decideCollectionSubtitle(collection, context);
        if (subtitle.isEmpty()) {
            (aqList.id(cardViewHolder.subtitle).tag(position)).gone();
        } else {
            (aqList.id(cardViewHolder.subtitle).tag(position).text(subtitle)).visible();
        }
        // Cloudinary based
        String imageUrl = OZCloudinaryUtil.transform(collection.getPosterUrl(), "w_400");
        boolean animate = true;
        // The poster is transformed without an emptiness check. Cloudinary URLs load with target
        // width 0 and other URLs with 400, with animation on.
        if (imageUrl.contains("cloudinary")) {
            (aqList.id(cardViewHolder.previewImage).tag(position)).image(imageUrl, true, animate, 0, 0);
        } else {
            (aqList.id(cardViewHolder.previewImage).tag(position)).image(imageUrl, true, animate, 400, 0);
        }
    }

    private boolean isTitleValid(String title, String subtitle) {
        if (title.isEmpty() || title.equals(subtitle))
            return false;
        else
            return true;
    }

    /**
     * Returns the season numbers in HashMap iteration order. A video without a season contributes
     * a null key.
     */
    @Override
    public Object[] getSections() {
        return posToSection.keySet().toArray();
    }

    /**
     * A section index is returned unchanged as the list position.
     */
    @Override
    public int getPositionForSection(int section) {
        return section;
    }

    /**
     * Looks up the video's season number in posToSection, building the map first if it was never
     * built. Collection rows belong to section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (getItem(position).getVideo() != null) {
            Integer seaNum = getItem(position).getVideo().getMetadata().getSeasonNumber();
            int collectionSeaNumber;
            if (posToSection == null)
                initializeSections();
            collectionSeaNumber = posToSection.get(seaNum);
            return collectionSeaNumber;
        }
        return 0;
    }

    /**
     * The heights of the inflated layout are saved in the holder so that a header zeroed for one
     * row can be restored when its view is reused for a row with a season.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.section_header, parent, false);
            viewHolder.headerRoot = (LinearLayout) convertView.findViewById(R.id.header_root_layout);
            viewHolder.header = (TextView) convertView.findViewById(R.id.header_text);
            viewHolder.rootHeight = viewHolder.headerRoot.getLayoutParams().height;
            viewHolder.headerHeight = viewHolder.header.getLayoutParams().height;
            viewHolder.header.setTypeface(fontRegular);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        if (getItem(position).getVideo() != null) {
            Video video = getItem(position).getVideo();
            if (video.getMetadata().getSeasonNumber() == null) {
                // A zero height hides the header for videos without a season and for collection
                // rows; the inflated height is set back when a season header is shown.
                viewHolder.headerRoot.getLayoutParams().height = 0;
                viewHolder.header.getLayoutParams().height = 0;
            } else {
                // Season 3, for example, shows the text Season 3.
                String header = "Season " + video.getMetadata().getSeasonNumber() + "";
                viewHolder.headerRoot.getLayoutParams().height = viewHolder.rootHeight;
                viewHolder.header.getLayoutParams().height = viewHolder.headerHeight;
                viewHolder.header.setText(header);
            }
        } else {
            viewHolder.headerRoot.getLayoutParams().height = 0;
            viewHolder.header.getLayoutParams().height = 0;
        }
        return convertView;
    }

    /**
     * Uses the same lookup as getSectionForPosition, so rows whose seasons map to the same index
     * share a sticky header. Collection rows return 0, the same id as the first mapped season.
     */
    @Override
    public long getHeaderId(int position) {
        if (getItem(position).getVideo() != null) {
            Integer seaNum = getItem(position).getVideo().getMetadata().getSeasonNumber();
            int collectionSeaNumber;
            if (posToSection == null)
                initializeSections();
            collectionSeaNumber = posToSection.get(seaNum);
            return collectionSeaNumber;
        }
        return 0;
    }

    /**
     * Map each season number of the videos to a section index
     */
    private void initializeSections() {
        // Indexes follow the order in which seasons first appear. Episodes of seasons 2, 2, 1, 3
        // map season 2 to 0, season 1 to 1 and season 3 to 2. Collection rows are skipped, and
        // videos with no season share the null key.
        posToSection = new HashMap<>();
        int headerText = 0;
        for (int i = 0; i < objects.size(); i++) {
            CombinedVideoObject obj = objects.get(i);
            if (obj.getVideo() != null) {
                Integer seaNum = obj.getVideo().getMetadata().getSeasonNumber();
                if (!posToSection.containsKey(seaNum)) {
                    posToSection.put(seaNum, headerText);
                    headerText++;
                }
            }
        }
    }

    /**
     * The videos need to indexed against the position based on season number.
     * This method adds each new season number as a key with a counter value beginning at start
     *
     * @param start
     */
    private void updateSections(int start) {
        // Every row is rescanned, not only the appended ones. Seasons already mapped are skipped,
        // so their indexes stay the same and new ones continue from start.
        for (int i = 0; i < objects.size(); i++) {
            CombinedVideoObject obj = objects.get(i);
            if (obj.getVideo() != null) {
                Integer seaNum = obj.getVideo().getMetadata().getSeasonNumber();
                if (!posToSection.containsKey(seaNum)) {
                    posToSection.put(seaNum, start);
                    start++;
                }
            }
        }
    }

    /**
     * Views of one deck row, looked up once when the deck layout is inflated and reused while the
     * view is recycled.
     */
    private static class DeckViewHolder {
        public FrameLayout deck;
        public ImageView previewImage;
        public TextView title;
        public ImageView playIcon;
        public TextView subtitle;
        public ProgressBar progressBar;
        public TextView tag1;
        public TextView tag2;
        public TextView tag3;
        public TextView tag4;
        public ArrayList<TextView> tags;
        public ImageView followIcon;
    }

    /**
     * Views of one card row, looked up once when the card layout is inflated.
     */
    private static class CardViewHolder {
        public FrameLayout box;
        public ImageView previewImage;
        public ImageView playButton;
        public LinearLayout contentBox;
        public FrameLayout moreInfoBox;
        public TextView footerPlayButton;
        public TextView footerTitle;
        public TextView footerSubtitle;
        public TextView title;
        public TextView subtitle;
        public ImageView followImage;
        public TextView isLive;
        public TextView status;
        public ProgressBar progressBar;
    }

    /**
     * rootHeight and headerHeight keep the inflated heights so that a header hidden with height 0
     * can be restored.
     */
    private static class HeaderViewHolder {
        public LinearLayout headerRoot;
        public TextView header;
        public int rootHeight;
        public int headerHeight;
    }

    /**
     * One instance is attached to each deck and card. The row is found from the clicked view's
     * tag, which every bind sets to the current position.
     */
    private class OZPlaybackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a network connection, only a short toast is shown.
            if (OZNetworkMonitor.isConnected(context)) {
                OZTrackerEvent.getInstance().setContext("Videos");
                // Collection rows open OZSeriesActivity with the channel and collection as
                // Parcelable extras. NEW_TASK lets startActivity work when the context is not an
                // Activity.
                if (OZSeriesEpisodeListAdapter.this.getItem((Integer) v.getTag()).getCollection() != null) {
                    Collection collection = OZSeriesEpisodeListAdapter.this.getItem((Integer) v.getTag()).getCollection();
                    collection.setChannel(channel);
                    Intent collaction = new Intent(context, OZSeriesActivity.class);
                    collaction.putExtra("CHANNEL", (Parcelable) channel);
                    collaction.putExtra("COLLECTION", (Parcelable) collection);
                    collaction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(collaction);
                } else {
                    Video video = OZSeriesEpisodeListAdapter.this.getItem((Integer) v.getTag()).getVideo();
                    // If the player is already showing this video, only a page change to page 0 is
                    // posted and playback is not started again.
                    if ((context instanceof OZPlayerActivity)) {
                        if (((OZPlayerActivity) context).getCurrentVideo().getId().equals(video.getId())) {
                            EventBus.getDefault().post(new OZPageChangeEvent(0));
                            return;
                        }
                    }
                    // The adapter's channel and collection are set on the video only when a
                    // channel is known.
                    if (channel != null) {
                        video.setChannel(channel);
                        video.setCollection(collection);
                    }
                    String url = video.getLinks().getStreamUrl();
                    // A finish event is posted first, then a playlist start event carrying the
                    // video and its stream URL.
                    EventBus.getDefault().post(new OZFinishActivityEvent());
                    EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(video, url));
                }
            } else {
                Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
