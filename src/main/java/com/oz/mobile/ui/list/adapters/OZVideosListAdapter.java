/*
 * Builds card views for a list whose entries each hold either a video or a collection, for a list
 * widget. Callers fill the backing list with initData or updateData, and the widget then pulls
 * counts, items and views through the BaseAdapter methods. getView inflates a card or reuses one,
 * keeps its child views in a holder stored as the view's tag, and then fills the card with video
 * or collection data, tagging each view with the row position. A tap on a card reads that position
 * back, then opens a series screen for a collection or posts a playback event for a video. Both
 * paths use the channel held by the adapter.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.api.data.CombinedVideoObject;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.ui.OZSeriesActivity;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.metrics.OZTrackerEvent;
import de.greenrobot.event.EventBus;

/**
 * Each row is bound as a video card when the entry has a video, and as a collection card
 * otherwise.
 */
public class OZVideosListAdapter extends BaseAdapter {

  private static final String TAG = OZVideosListAdapter.class.getSimpleName();
  private final Typeface fontLightCondensed;
  private final Typeface fontRegular;
  private final Typeface fontRegularCondensed;
  private final Typeface fontSemiBoldCondensed;
  /**
   * Used as height over width: a 1080 px wide display gives 1080 * 0.5625 = 607.5, cast to 607 px
   * of card height.
   */
  private final float cardAspectRatio = 9f / 16f;
  Context context;
  private LayoutInflater inflater;
  private ArrayList<CombinedVideoObject> combinedVideoList;
  /**
   * Shared by all rows and overwritten on every getView call, so it only holds the holder of the
   * row being bound at that moment.
   */
  private CardViewHolder cardViewHolder;
  private ViewQuery viewQuery;
  private Point mDisplaySize;
  /**
   * Read by video cards to decide whether the play icon shows, and attached to the tapped item
   * before navigation or playback.
   */
  Channel channel;

  /**
   * Loads the four typefaces once from assets, using file names kept in string resources, so card
   * binding never reads assets. The list starts empty, so getCount returns 0 until data is added.
   */
  public OZVideosListAdapter(Context context) {

    this.context = context;
    this.inflater = LayoutInflater.from(context);
    fontLightCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_light_condensed));
    fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
    fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
    fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));

    combinedVideoList = new ArrayList<CombinedVideoObject>();
  }

  /**
   * Same as the single-argument constructor, but also stores the channel. It can be replaced later
   * through updateChannel.
   */
  public OZVideosListAdapter(Context context, Channel channel) {

    this(context);

    this.channel = channel;
  }

  /**
   * @param videos - combinedVideoList of video objects to be displayed
   */
  public void initData(ArrayList<CombinedVideoObject> videos) {
    // Clearing before appending makes this a full replacement of the contents, not an append.
    combinedVideoList.clear();

    updateData(videos);
  }

  /**
   * @param videos - combinedVideoList of videos to loaded to the adapter
   */
  public void updateData(ArrayList<CombinedVideoObject> videos) {

    // Appends in the given order and does not filter out entries that are already present.
    combinedVideoList.addAll(videos);
  }

  /**
   * Returns the current data set
   *
   * @return - The currently loaded data set
   */
  public ArrayList<CombinedVideoObject> getItemList() {
    // Returns the adapter's own list, so any change a caller makes to it changes what the adapter
    // shows.
    return combinedVideoList;
  }

  /**
   * Returns the size of the combinedVideoList
   */
  @Override
  public int getCount() {

    return combinedVideoList.size();
  }

  /**
   * Returns a video object for a certain position
   *
   * @param position
   */
  @Override
  public CombinedVideoObject getItem(int position) {

    return combinedVideoList.get(position);
  }

  /**
   * Returns the item id for a certain position, which is the position itself
   *
   * @param position
   */
  @Override
  public long getItemId(int position) {

    // Because the id is just the position, an item's id changes whenever items before it are added
    // or removed.
    return position;
  }

  public void updateChannel(Channel value) {
    channel = value;
  }

  /**
   * Create a card View.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A null convertView means there is no recycled card, so one is inflated and its child lookups
    // are cached once.
    if (convertView == null) {

      cardViewHolder = new CardViewHolder();
      convertView = inflater.inflate(R.layout.card, null);

      cardViewHolder.box = (FrameLayout) convertView.findViewById(R.id.card);

      // Each inflated card gets its own listener. The listener reads the row position from the
      // box's tag at tap time, so a reused card opens the row it currently shows.
      cardViewHolder.box.setOnClickListener(new OZPlaybackOnClickListener(this));

      cardViewHolder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
      cardViewHolder.previewImage = (ImageView) convertView.findViewById(R.id.preview_image);
      cardViewHolder.contentBox = (LinearLayout) convertView.findViewById(R.id.card_content_box);
      cardViewHolder.title = (TextView) convertView.findViewById(R.id.card_title);
      cardViewHolder.title.setTypeface(fontSemiBoldCondensed);
      cardViewHolder.subtitle = (TextView) convertView.findViewById(R.id.card_sub_title);
      cardViewHolder.subtitle.setTypeface(fontRegular);
      cardViewHolder.status = (TextView) convertView.findViewById(R.id.card_status);
      cardViewHolder.status.setTypeface(fontLightCondensed);
      cardViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
      cardViewHolder.footerTitle = (TextView) convertView.findViewById(R.id.card_now_playing_footer_title);
      cardViewHolder.footerTitle.setTypeface(fontSemiBoldCondensed);
      cardViewHolder.footerSubtitle = (TextView) convertView.findViewById(R.id.card_now_playing_footer_subtitle);
      cardViewHolder.footerSubtitle.setTypeface(fontRegular);

      // Change layout params here.
      mDisplaySize = OZUtils.getDisplaySize(context);
      // The card fills the display width, and its height follows from cardAspectRatio.
      LinearLayout.LayoutParams rootLayout = new LinearLayout.LayoutParams(mDisplaySize.x,
          (int) (mDisplaySize.x * cardAspectRatio));

      View rootLevelLayout = convertView.findViewById(R.id.card_root_level);
      rootLevelLayout.setLayoutParams(rootLayout);

      // Storing the holder as the tag lets the reuse branch skip every findViewById call.
      convertView.setTag(cardViewHolder);
    } else {

      try {
        cardViewHolder = (CardViewHolder) convertView.getTag();
      } catch (Exception ex) {
        String text = "Exception create view for content with title: " + convertView.getTag();
      }

    }

    // A new ViewQuery wraps the card on every bind, whether the card is new or reused.
    viewQuery = new ViewQuery(convertView);

    // When an entry has both a video and a collection, the video takes precedence.
    if (getItem(position).getVideo() != null) {
      createVideoCard(getItem(position).getVideo(), viewQuery, cardViewHolder, position);
    } else if (getItem(position).getCollection() != null) {
      createCollectionCard(getItem(position).getCollection(), viewQuery, cardViewHolder, position);
    }

    // Runs after either binding method, so the more-info view is hidden on every card.
    viewQuery.viewById(R.id.card_more_info).gone();

    return convertView;
  }

  /**
   * Recycled cards keep the state of their last row, so the visibility of every view is reset
   * first and then adjusted for this video.
   */
  private void createVideoCard(Video video, ViewQuery viewQuery, CardViewHolder cardViewHolder, int position) {

    // SET DEFAULT VISIBILITY
    viewQuery.view(cardViewHolder.contentBox).tag(position).visible();
    viewQuery.view(cardViewHolder.playButton).tag(position).visible();
    viewQuery.view(cardViewHolder.moreInfoBox).tag(position).visible();

    viewQuery.viewById(R.id.card_now_playing_footer_root_level).tag(position).gone();
    viewQuery.view(cardViewHolder.box).tag(position);
    viewQuery.view(cardViewHolder.progressBar).gone();

    // SET SPECIFIC VISIBILITY
    if (!video.getUserInfo().isPlayable() && video.getUserInfo().getPlaybackDisabledReason().equals("GEO_BLOCKED")) {
      viewQuery.view(cardViewHolder.playButton).tag(position).visible().imageResource(R.drawable.small_geolock);
    } else if (!video.getLinks().getStreamUrl().equals("") && channel.getUserInfo().isPlayable()) {
      viewQuery.view(cardViewHolder.playButton).tag(position).visible().imageResource(R.drawable.icon_list_play);
    } else {
      viewQuery.view(cardViewHolder.playButton).gone();
    }

    String titleTxt;
    // For TV-show content that has a collection, the card shows the series name instead of the
    // episode title.
    if (video.getContentType().equals(context.getString(R.string.filter_collection_tvshows_constant))
        && video.getCollection() != null) {
      titleTxt = video.getCollection().getName();
    } else {
      titleTxt = video.getTitle();
    }

    viewQuery.view(cardViewHolder.title).tag(position).visible().text(titleTxt);

    String subtitleTxt = OZUtils.decideVideoSubtitle(video, context);
    // An empty subtitle hides the view, so the title is not followed by a blank line.
    if (subtitleTxt.isEmpty()) {
      viewQuery.view(cardViewHolder.subtitle).tag(position).gone();
    } else {
      viewQuery.view(cardViewHolder.subtitle).tag(position).visible().text(subtitleTxt);
    }

    // The poster URL is transformed with "w_400". If the result contains "cloudinary", a target
    // width of 0 is passed, and otherwise 400.
    String posterURL = OZCloudinaryUtil.transform(video.getPosterUrl(), "w_400");
    // No preset image; -2 is the load animation mode
    if (posterURL.contains("cloudinary")) {
      viewQuery.view(cardViewHolder.previewImage).tag(position).loadImageAnimated(posterURL, true, true, 0, 0, null, -2);
    } else {
      viewQuery.view(cardViewHolder.previewImage).tag(position).loadImageAnimated(posterURL, true, true, 400, 0, null, -2);
    }
  }

  /**
   * Resets the card for a collection. The play button always shows the collection icon, whatever
   * the channel's playability.
   */
  private void createCollectionCard(Collection collection, ViewQuery viewQuery, CardViewHolder cardViewHolder, int position) {
    viewQuery.view(cardViewHolder.box).tag(position);
    viewQuery.view(cardViewHolder.contentBox).tag(position).visible();
    viewQuery.view(cardViewHolder.moreInfoBox).tag(position).visible();
    viewQuery.viewById(R.id.card_now_playing_footer_root_level).tag(position).gone();
    viewQuery.viewById(R.id.progress_bar).tag(position).gone();
    viewQuery.view(cardViewHolder.playButton).tag(position);
    viewQuery.view(cardViewHolder.playButton).tag(position).visible().imageResource(R.drawable.icon_collection);

    String titleTxt = collection.getName();

    // Unlike the video card, the title is not explicitly made visible here.
    viewQuery.view(cardViewHolder.title).tag(position).text(titleTxt);

    String subtitleTxt = OZUtils.decideCollectionSubtitle(collection, context);
    if (subtitleTxt.isEmpty()) {
      viewQuery.view(cardViewHolder.subtitle).tag(position).gone();
    } else {
      viewQuery.view(cardViewHolder.subtitle).tag(position).text(subtitleTxt).visible();
    }

    // Uses the same width rule as video posters, but loads through loadImage, without the animated
    // mode.
    String previewImageUrl = OZCloudinaryUtil.transform(collection.getPosterUrl(), "w_400");
    if (previewImageUrl.contains("cloudinary")) {
      viewQuery.view(cardViewHolder.previewImage).tag(position).loadImage(previewImageUrl, true, true, 0, 0);
    } else {
      viewQuery.view(cardViewHolder.previewImage).tag(position).loadImage(previewImageUrl, true, true, 400, 0);
    }
  }


  /**
   * Caches the card's child views so that findViewById runs only once per inflated card.
   */
  static class CardViewHolder {
    public FrameLayout box;
    public ImageView previewImage;
    public ImageView playButton;
    public FrameLayout moreInfoBox;
    public LinearLayout contentBox;
    public TextView title;
    public TextView status;
    public TextView subtitle;
    public TextView isLive;
    public TextView footerTitle;
    public TextView footerSubtitle;
    public ImageView followImage;
    public TextView footerPlayButton;
    public ProgressBar progressBar;
  }

  static class OZPlaybackOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // When there is no network, only a short toast appears and nothing is opened or posted.
      if (OZNetworkMonitor.isConnected(adapter.context)) {
        OZTrackerEvent.getInstance().setContext("Videos");
        // The tag is the Integer row position set by the binding methods' tag(position) calls on
        // the box.
        if (adapter.getItem((Integer) v.getTag()).getCollection() != null) {
          Collection collectionItem = adapter.getItem((Integer) v.getTag()).getCollection();
          // The adapter's channel is attached to the collection, and both are passed as Parcelable
          // extras under "CHANNEL" and "COLLECTION".
          collectionItem.setChannel(adapter.channel);
          Intent i = new Intent(adapter.context, OZSeriesActivity.class);
          i.putExtra("CHANNEL", (Parcelable) adapter.channel);
          i.putExtra("COLLECTION", (Parcelable) collectionItem);
          adapter.context.startActivity(i);
        } else {
          Video video = adapter.getItem((Integer) v.getTag()).getVideo();
          video.setChannel(adapter.channel);
          String url = video.getLinks().getStreamUrl();
          // Playback is started by posting the video and its stream URL to the default EventBus,
          // so whichever subscriber is registered handles it.
          OZStartPlaylistExecutorEvent2 event = new OZStartPlaylistExecutorEvent2(video, url);
          EventBus.getDefault().post(event);
        }
      } else {
        Toast.makeText(adapter.context, adapter.context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
      }
    }
    /**
     * A back-reference to the adapter, used to reach its items, context and channel when the card
     * is tapped.
     */
    final OZVideosListAdapter adapter;
    OZPlaybackOnClickListener(OZVideosListAdapter adapter) {
      this.adapter = adapter;
    }
  }
}
