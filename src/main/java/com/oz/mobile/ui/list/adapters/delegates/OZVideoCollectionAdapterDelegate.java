/*
 * Binds feed rows whose type is "new-video" or "new-collection" into one shared card layout and
 * routes taps on that card. The adapter asks isForViewType which rows belong here,
 * onCreateViewHolder inflates the card and builds the ViewQuery kept in a field, and
 * onBindViewHolder dispatches to the video or collection builder. Each builder fills the card, the
 * hidden details box, and the header and footer through the base class. The builders share the
 * channel field, which is rewritten on each bind. Every bind stores the row position as a tag on
 * clickable views, and the inner listeners later turn a tapped view back into a row through
 * listAdapter to start playback, open a collection or channel, or toggle details.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Metadata;
import com.oz.api.data.OZObject2;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZSeriesActivity;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.ui.list.adapters.interfaces.OZFeedViewHolder;
import com.oz.mobile.ui.list.adapters.interfaces.OZGroupViewHolder;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

/**
 * AdapterDelegate for the video and collection cards of a feed.
 */
public class OZVideoCollectionAdapterDelegate
    extends OZFeedAdapterDelegate<ArrayList<? extends OZObject2>> {


  static final String TAG = "OZVideoCollectionAdapterDelegate";
  /**
   * Created in onCreateViewHolder and reused by every later bind, including populateDetailBox; the
   * builders choose which view to change by passing the holder's own views to id().
   */
  private ViewQuery viewQuery;
  Context context;
  /**
   * Used by the click listeners to look up the feed row behind a tapped view.
   */
  OZDelegationAdapter listAdapter;
  /**
   * When true, video cards skip filling the channel logo box with logo and brand colour, and
   * collection cards hide that box.
   */
  private boolean openedFromClub = false;
  /**
   * Channel of the card bound last; each builder overwrites it before passing it to
   * populateDetailBox, so it carries nothing from one bind to the next.
   */
  private Channel channel;

  /**
   * Same as the full constructor with openedFromClub set to false.
   */
  public OZVideoCollectionAdapterDelegate(int viewType, Context context, OZRecyclerView recyclerView,
      Fragment fragment, OZDelegationAdapter listAdapter) {
    this(viewType, context, recyclerView, fragment, listAdapter, false);

  }

  public OZVideoCollectionAdapterDelegate(int viewType, Context context, OZRecyclerView recyclerView,
      Fragment fragment, OZDelegationAdapter listAdapter, boolean openedFromClub) {
    super(viewType, context, recyclerView, fragment, listAdapter, openedFromClub);
    // Keeps its own copies of context, listAdapter and openedFromClub for the builders and
    // listeners in this class.
    this.context = context;
    this.listAdapter = listAdapter;
    this.openedFromClub = openedFromClub;

  }

  /**
   * Claims a row only when it is a FeedObject whose type is one of the two strings below; any
   * other item class in the list throws ClassCastException here.
   */
  @Override public boolean isForViewType(ArrayList<? extends OZObject2> items, int position) {
    return isVideoCollectionType((FeedObject) items.get(position));

  }

  private boolean isVideoCollectionType(FeedObject item) {
    return item.getType().equals("new-collection") ||
        item.getType().equals("new-video");
  }


  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    // Replaces the shared ViewQuery each time a holder is created.
    viewQuery = new ViewQuery(parent);
    return new OZVideoCollectionViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false));
  }

  @Override public void onBindViewHolder(ArrayList<? extends OZObject2> items, int position,
      RecyclerView.ViewHolder holder) {
    OZVideoCollectionViewHolder collHolder = (OZVideoCollectionViewHolder) holder;
    FeedObject item = (FeedObject) items.get(position);
    // Only the two types accepted by isVideoCollectionType reach this point, so anything that is
    // not a video is built as a collection card.
    if (item.getType().equals("new-video")) {
      createVideoCard(item, viewQuery, collHolder, position);
    } else {
      createCollectionCard(item, viewQuery, collHolder, position);
    }
    // These tags record the row position on the clickable views after the builder runs, so a
    // recycled holder carries the position of the row it now shows.
    collHolder.moreInfoBox.setTag(position);
    collHolder.detailsCard.setTag(position);
    collHolder.detailsTitle.setTag(position);
    collHolder.box.setTag(position);
    collHolder.logoBox.setTag(position);
    collHolder.moreFooter.setTag(position);
  }

  private void createVideoCard(FeedObject item, ViewQuery viewQuery,
      OZVideoCollectionViewHolder holder, int position) {
    // A feed row may carry its video directly or wrap child items; in the second case the first
    // child's video is shown, which needs getItems() to be non-empty.
    Video video = item.getVideo();
    if (video == null) {
      video = ((FeedObject) item.getItems().get(0)).getVideo();
    }

    // There is no divider above the first row or above a child row nested in a group.
    if (position == 0 || item.isChild()) {
      viewQuery.id(holder.divider).gone();
    } else {
      viewQuery.id(holder.divider).visible();
    }
    viewQuery.id(holder.contentBox).tag(Integer.valueOf(position)).visible();
    viewQuery.id(holder.playButton).tag(Integer.valueOf(position)).visible();
    viewQuery.id(holder.moreInfoBox).tag(Integer.valueOf(position)).visible();
    // The now-playing footer and details box are reset to hidden on each bind, so a recycled
    // holder does not show them from its previous row.
    viewQuery.id(holder.footerRoot).gone();
    viewQuery.id(holder.detailsCard).gone();
    // Falls back to the app-wide channel from OZDataSingleton2 when the video has none; the result
    // can still be null, which skips the logo block.
    if (video.getChannel() != null) {
      channel = video.getChannel();
    } else {
      channel = OZDataSingleton2.getInstance().getChannel();
    }
    if (channel != null && !openedFromClub) {
      String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
      viewQuery.id(holder.logo).image(logoUrl);

      String brandColor = channel.getBrandColor();
      if(brandColor != null && !brandColor.isEmpty()) {
        try {
          // Brand colours may arrive without the leading hash; for example "1E90FF" becomes
          // "#1E90FF" before Color.parseColor, which accepts forms such as #RRGGBB and #AARRGGBB
          // and throws IllegalArgumentException otherwise.
          if (!brandColor.startsWith("#")) {
            brandColor = "#" + brandColor;
          }
          int color = Color.parseColor(brandColor);
          viewQuery.id(holder.logoBox).visible().backgroundColor(color);
        } catch (Exception e) {
          // message is built but not written anywhere
          new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ")
              .append(channel.getBrandColor());
          // An unparseable colour, like a missing one in the else branch below, leaves the logo
          // box visible on black.
          viewQuery.id(holder.logoBox).visible()
              .backgroundColor(context.getResources().getColor(R.color.black));
        }
      } else {
        viewQuery.id(holder.logoBox).visible()
            .backgroundColor(context.getResources().getColor(R.color.black));
      }
    }
    // Order matters: a geo-blocked video gets the lock icon even though it is not playable; only a
    // playable video with a non-empty stream URL gets the play icon, and every other case hides
    // the button.
    if (!video.getUserInfo().isPlayable() &&
        video.getUserInfo().getPlaybackDisabledReason()
            .equals("GEO_BLOCKED")) {
      viewQuery.id(holder.playButton).visible().image(R.drawable.small_geolock);
    } else if (!video.getLinks().getStreamUrl().equals("") && video.getUserInfo().isPlayable()) {
      viewQuery.id(holder.playButton).visible().image(R.drawable.icon_list_play);
    } else {
      viewQuery.id(holder.playButton).gone();
    }
    String title = video.getTitle();
    viewQuery.id(holder.title).visible().text(title);
    // An empty subtitle from OZUtils.decideVideoSubtitle hides the subtitle view instead of
    // showing a blank line.
    String subtitle = OZUtils.decideVideoSubtitle(video, context);
    if (subtitle.isEmpty()) {
      viewQuery.id(holder.subtitle).gone();
    } else {
      viewQuery.id(holder.subtitle).visible().text(subtitle);
    }
    String posterUrl = OZCloudinaryUtil.transform(video.getPosterUrl(), "w_400");
    viewQuery.id(holder.previewImage).image(posterUrl);

    // A positive saved position shows resume progress as a percentage of duration; for example,
    // position 30 of duration 120 gives 0.25 and setProgress(25). Otherwise the bar is made
    // invisible rather than gone, so it keeps its space in the layout.
    if (video.getUserInfo().getPosition() > 0) {

      viewQuery.id(holder.progressBar).tag(Integer.valueOf(position)).visible();
      double calc = (double) video.getUserInfo().getPosition() / (double) video.getDuration();
      holder.progressBar.setProgress((int) (calc * 100));
    } else {
      viewQuery.id(holder.progressBar).tag(Integer.valueOf(position)).invisible();
    }
    // Header, details box and more-footer are filled after the main card, and the details box
    // reuses the same title and subtitle.
    populateHeader(viewQuery, holder, item);
    populateDetailBox(video.getMetadata(), title, subtitle, channel, position, holder);
    populateMoreFooter(viewQuery, holder, item);

  }

  private void createCollectionCard(FeedObject item, ViewQuery viewQuery,
      OZVideoCollectionViewHolder holder, int position) {
    Collection collection = item.getCollection();
    if (collection == null) {
      // Same first-child fallback as for videos, again needing a non-empty item list.
      collection = ((FeedObject) item.getItems().get(0)).getCollection();
    }
    // For collections, the divider is also hidden when the row has no child items, whether the
    // list is null or empty.
    if (position == 0 || (item.getItems() == null || item.getItems().size() <= 0)) {
      viewQuery.id(holder.divider).gone();
    } else {
      viewQuery.id(holder.divider).visible();
    }
    // In club context the channel logo box is hidden here and again after the subtitle is set.
    if (openedFromClub){
      viewQuery.id(holder.logoBox).gone();
    }
    viewQuery.id(holder.contentBox).visible();
    viewQuery.id(holder.playButton).tag(Integer.valueOf(position)).visible();
    viewQuery.id(holder.moreInfoBox).visible();
    viewQuery.id(holder.footerRoot).gone();
    viewQuery.id(holder.detailsCard).gone();
    // The progress bar is always hidden on collection cards.
    viewQuery.id(holder.progressBar).gone();
    // Unlike video cards, there is no fallback to the singleton channel, so a collection without a
    // channel leaves the field null, skips the logo block and hides the details logo box.
    channel = collection.getChannel();
    if (channel != null && !openedFromClub) {
      String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
      viewQuery.id(holder.logo).image(logoUrl);

      String brandColor = channel.getBrandColor();
      if(brandColor != null && !brandColor.isEmpty()) {
        try {
          if (!brandColor.startsWith("#")) {
            brandColor = "#" + brandColor;
          }
          int color = Color.parseColor(brandColor);
          viewQuery.id(holder.logoBox).visible().backgroundColor(color);
        } catch (Exception e) {
          // message is built but not written anywhere
          new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ")
              .append(channel.getBrandColor());
          viewQuery.id(holder.logoBox).visible()
              .backgroundColor(context.getResources().getColor(R.color.black));
        }
      } else {
        viewQuery.id(holder.logoBox).visible()
            .backgroundColor(context.getResources().getColor(R.color.black));
      }
    }

    // Replaces whatever icon the recycled play button had with the collection icon; collection
    // cards have no play or geo-lock state.
    viewQuery.id(holder.playButton).visible().image(R.drawable.icon_collection);

    String title = collection.getName();
    // Unlike the video card, the title view's visibility is not set here.
    viewQuery.id(holder.title).text(title);
    String subtitle = OZUtils.decideCollectionSubtitle(collection, context);
    if (subtitle.isEmpty()) {
      viewQuery.id(holder.subtitle).gone();
    } else {
      viewQuery.id(holder.subtitle).text(subtitle).visible();
    }
    if (openedFromClub){
      viewQuery.id(holder.logoBox).gone();
    }
    String posterUrl = OZCloudinaryUtil.transform(collection.getPosterUrl(), "w_400");
    viewQuery.id(holder.previewImage).image(posterUrl);
    populateHeader(viewQuery, holder, item);
    populateDetailBox(collection.getMetadata(), title, subtitle, channel, position, holder);
    populateMoreFooter(viewQuery, holder, item);
  }


  private void populateDetailBox(Metadata metadata, String title, String subtitle, Channel channel,
      int position, OZVideoCollectionViewHolder holder) {
    // The description is used only when metadata exists and its text is neither empty nor the
    // literal string "null"; otherwise the text is cleared, so a recycled holder drops the
    // previous row's description.
    if (metadata != null && !metadata.getDescription().isEmpty() &&
        !metadata.getDescription().equals("null")) {
      String description = metadata.getDescription();
      viewQuery.id(holder.detailsText).text(description);
    } else {
      viewQuery.id(holder.detailsText).text("");
    }

    // Without a channel, the whole details logo box is hidden rather than just the image.
    if (channel != null) {
      String logoUrl =
          OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
      viewQuery.id(holder.detailsLogo).visible().image(logoUrl);
    } else {
      viewQuery.id(holder.detailsLogoBox).gone();
    }
    // An empty title or subtitle hides the matching details line.
    if (title.isEmpty()) {
      viewQuery.id(holder.detailsTitle).gone();
    } else {
      viewQuery.id(holder.detailsTitle).visible().text(title);
    }
    if (subtitle.isEmpty()) {
      viewQuery.id(holder.detailsSubtitle).gone();
    } else {
      viewQuery.id(holder.detailsSubtitle).visible().text(subtitle);
    }
  }

  /**
   * Looks up every card view once, applies the asset fonts, attaches the click listeners and sizes
   * the top image box to the screen width; the builders above then change only content and
   * visibility.
   */
  public class OZVideoCollectionViewHolder extends RecyclerView.ViewHolder
      implements OZFeedViewHolder, OZGroupViewHolder {

    /**
     * Height-to-width ratio of the top box, giving a 16:9 picture.
     */
    private final float cardAspectRatio = 9f / 16f;
    private Point mDisplaySize;

    public View divider;

    public View header;
    public TextView headerTitle;
    public TextView headerTime;

    public FrameLayout logoBox;
    public ImageView logo;

    public FrameLayout moreInfoBox;
    public FrameLayout box;
    public ImageView playButton;
    public ImageView previewImage;
    public LinearLayout contentBox;
    public TextView title;
    public TextView subtitle;
    public TextView status;
    public ProgressBar progressBar;
    public View moreFooter;
    public TextView moreFooterTitle;
    public View footerRoot;
    public TextView footerTitle;
    public TextView footerSubtitle;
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
    public ImageView followImage;
    public TextView isLive;
    public TextView footerPlayButton;

    public OZVideoCollectionViewHolder(View view) {
      super(view);
      Context context = view.getContext();
      // Fonts are loaded from asset paths stored as string resources, each time a holder is
      // created.
      Typeface regularFont = Typeface.createFromAsset(context.getAssets(),
          context.getString(R.string.font_regular));
      Typeface regularCondensedFont = Typeface.createFromAsset(context.getAssets(),
          context.getString(R.string.font_regular_condensed));
      Typeface semiBoldCondensedFont = Typeface.createFromAsset(context.getAssets(),
          context.getString(R.string.font_semi_bold_condensed));
      Typeface.createFromAsset(context.getAssets(), context.getString(
          R.string.font_light_condensed));

      divider = view.findViewById(R.id.card_item_divider);

      header = view.findViewById(R.id.feed_card_header);

      headerTitle = (TextView) view.findViewById(R.id.card_header_title);
      headerTitle.setTypeface(regularFont);
      headerTime = (TextView) view.findViewById(R.id.card_header_time);
      headerTime.setTypeface(regularFont);

      logoBox = (FrameLayout) view.findViewById(R.id.card_logo_box);
      // Listener targets: the logo box opens the channel page, the more-info box shows details,
      // the card box and details title start playback or open the collection, the more footer
      // expands grouped items, and the details box hides details.
      logoBox.setOnClickListener(new OZChannelPageOnClickListener());
      logo = (ImageView) view.findViewById(R.id.card_logo);

      moreInfoBox = (FrameLayout) view.findViewById(R.id.card_more_info);
      moreInfoBox.setOnClickListener(new OZDetailsOnClickListener());

      box = (FrameLayout) view.findViewById(R.id.card);
      box.setOnClickListener(new OZPlaybackOnClickListener());

      playButton = (ImageView) view.findViewById(R.id.play_button);

      previewImage = (ImageView) view.findViewById(R.id.preview_image);

      contentBox = (LinearLayout) view.findViewById(R.id.card_content_box);

      title = (TextView) view.findViewById(R.id.card_title);
      title.setTypeface(semiBoldCondensedFont);
      subtitle = (TextView) view.findViewById(R.id.card_sub_title);
      subtitle.setTypeface(regularFont);
      status = (TextView) view.findViewById(R.id.card_status);
      status.setTypeface(regularFont);

      progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

      moreFooter = (View) view.findViewById(R.id.feed_card_more_footer_header);
      moreFooter.setOnClickListener(new OZShowMoreItemsClickListener());
      moreFooterTitle = (TextView) view.findViewById(R.id.card_more_footer_title);
      moreFooterTitle.setTypeface(regularFont);

      footerRoot = view.findViewById(R.id.card_now_playing_footer);
      footerTitle = (TextView) view.findViewById(R.id.card_now_playing_footer_title);
      footerTitle.setTypeface(semiBoldCondensedFont);
      footerSubtitle = (TextView) view.findViewById(R.id.card_now_playing_footer_subtitle);
      footerSubtitle.setTypeface(regularFont);
      detailsCard = (FrameLayout) view.findViewById(R.id.card_details_box);
      // The details box starts hidden here, and each bind hides it again.
      detailsCard.setVisibility(View.GONE);
      detailsCard.setOnClickListener(new OZHideDetailsOnClickListener());
      detailsText = (TextView) view.findViewById(R.id.card_details_text);
      detailsText.setTypeface(regularCondensedFont);
      detailsTitle = (TextView) view.findViewById(R.id.card_details_title);
      detailsTitle.setTypeface(semiBoldCondensedFont);
      detailsTitle.setOnClickListener(new OZPlaybackOnClickListener());
      detailsSubtitle = (TextView) view.findViewById(R.id.card_details_sub_title);
      detailsSubtitle.setTypeface(regularFont);
      detailsEpisode = (TextView) view.findViewById(R.id.card_tag_1);
      detailsEpisode.setTypeface(regularFont);
      detailsReleaseYear = (TextView) view.findViewById(R.id.card_tag_2);
      detailsReleaseYear.setTypeface(regularFont);
      detailsImdbRating = (TextView) view.findViewById(R.id.card_tag_3);
      detailsImdbRating.setTypeface(regularFont);
      detailsRuntime = (TextView) view.findViewById(R.id.card_tag_4);
      detailsRuntime.setTypeface(regularFont);
      detailsLogoBox = (FrameLayout) view.findViewById(R.id.card_details_logo_box);
      detailsLogo = (ImageView) view.findViewById(R.id.card_details_logo);


      // The top box is as wide as the display and 9/16 of that tall; for example, a 1080-pixel
      // width gives (int) 607.5 = 607.
      mDisplaySize = OZUtils.getDisplaySize(context);
      final int imageHeight = (int) (mDisplaySize.x * cardAspectRatio);
      final LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(mDisplaySize.x, imageHeight);
      View topBox = view.findViewById(R.id.card_box);
      topBox.setLayoutParams(layoutParams);
    }

    /**
     * These getters expose the header and more-footer views through OZFeedViewHolder and
     * OZGroupViewHolder.
     */
    @Override public View getHeader() {
      return header;
    }

    @Override public TextView getHeaderTitle() {
      return headerTitle;
    }

    @Override public TextView getHeaderTime() {
      return headerTime;
    }

    @Override public View getMoreFooter() {
      return moreFooter;
    }

    @Override public TextView getMoreFooterTitle() {
      return moreFooterTitle;
    }
  }







  /**
   * Opens OZSeriesActivity with the collection and its channel as Parcelable extras under the keys
   * COLLECTION and CHANNEL; both casts need those classes to implement Parcelable.
   * FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
   */
  final void openCollection(Collection collection) {
    Intent intent = new Intent(context, OZSeriesActivity.class);
    intent.putExtra("CHANNEL", (Parcelable) collection.getChannel());
    intent.putExtra("COLLECTION", (Parcelable) collection);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(intent);

  }



  /**
   * Shared by the card box and the details title; it resolves the tapped view to its feed row
   * through listAdapter, then starts playback for a video row and opens the series screen for any
   * other row, using the same first-child fallback as the builders.
   */
  class OZPlaybackOnClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      FeedObject item =
          (FeedObject) listAdapter.getItem(getRealRecyclerViewItemPosition(view));
      if (item.getType().equals("new-video")) {
        Video video = item.getVideo();
        if (video == null) {
          video = ((FeedObject) item.getItems().get(0)).getVideo();
        }

        // message is built but not written anywhere
        new StringBuilder("&&&&&&&&& asking for playback start at: \t").append(System.currentTimeMillis());

        startPlayback(video);
      } else {
        Collection collection = item.getCollection();
        if (collection == null) {
          collection = ((FeedObject) item.getItems().get(0)).getCollection();
        }
        openCollection(collection);
      }
    }
  }








  /**
   * Opens the channel page of the row's video or collection; for videos only the video's own
   * channel is passed, without the singleton fallback used when binding, so the argument can be
   * null.
   */
  class OZChannelPageOnClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      FeedObject item =
          (FeedObject) listAdapter.getItem(getRealRecyclerViewItemPosition(view));
      if (item.getType().equals("new-video")) {
        Video video = item.getVideo();
        if (video == null) {
          video = ((FeedObject) item.getItems().get(0)).getVideo();
        }
        openChannelPage(video.getChannel());
      } else {
        Collection collection = item.getCollection();
        if (collection == null) {
          collection = ((FeedObject) item.getItems().get(0)).getCollection();
        }
        openChannelPage(collection.getChannel());
      }
    }
  }

  /**
   * Both details listeners pass the tapped view and context to the base class with the two flags
   * set to false.
   */
  class OZDetailsOnClickListener implements View.OnClickListener {
    @Override public void onClick(View view) {
      showDetails(view, context, false, false);
    }
  }

  class OZHideDetailsOnClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      hideDetails(view, context, false, false);
    }
  }

  /**
   * Attached to the more footer; it passes the tapped footer view to expandGroupedItems.
   */
  class OZShowMoreItemsClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      expandGroupedItems(view);
    }
  }
}
