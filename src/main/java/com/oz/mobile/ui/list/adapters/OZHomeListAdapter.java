/*
 * Backs the home feed list. Each FeedObject becomes a card row when the first element of its
 * getItems() has no moment, and a moment row bound from that moment otherwise. getView inflates or
 * recycles a row and keeps its holder both in the view's tag and in cardViewHolder or
 * momentViewHolder. It also wraps the row in aqList. createCard or createMoment then fills the row
 * and tags each clickable view with the row position. The OZHomeListAdapter$ click listeners read
 * that tag back through getItem. playMoments maps visible list positions onto feed entries for
 * autoplay.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.query.ViewQuery;
import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Metadata;
import com.oz.api.data.Moment;
import com.oz.api.data.Slot;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZClickableSpan;
import com.oz.mobile.ui.components.OZProgress;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.util.CircleTransform;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * firstVideoViewIndex, isAutoPlayEnabled, decideOnMomentToPlay, stopCurrentMoment, shareMoment and
 * onVolumeClick are not declared here, so they come from OZMomentAutoplayAdapter or its
 * supertypes.
 */
public class OZHomeListAdapter extends OZMomentAutoplayAdapter {

    private static final String TAG              = OZHomeListAdapter.class.getSimpleName();
    /**
     * The view type values must stay in the range 0 to getViewTypeCount() - 1. With a count of 2,
     * the two types are 0 for card rows and 1 for moment rows.
     */
    private static final int    CARD_VIEW_TYPE   = 0;
    private static final int    MOMENT_VIEW_TYPE = 1;
    /**
     * The five typefaces are loaded once in the constructor and shared by every inflated row
     * instead of being created per view.
     */
    private final Typeface fontRegular;
    private final Typeface fontRegularCondensed;
    private final Typeface fontSemiBold;
    private final Typeface fontSemiBoldCondensed;
    private final Typeface fontLightCondensed;

    private OZProgress progressHelper = new OZProgress();
    private LayoutInflater inflater;
    /**
     * The single data source: getCount, getItem, getItemViewType and playMoments all index into it
     * by position.
     */
    private ArrayList<FeedObject> homeFeedList;
    /**
     * Left package-private so the listener classes in this package can launch activities and show
     * toasts with it.
     */
    Context                     context;
    /**
     * Created on the thread that constructs the adapter; the code here does not use it.
     */
    final                 Handler    handler           = new Handler();
    /**
     * Row height is the display width times 0.5625, a 16:9 frame. For example, a display width of
     * 1080 gives (int) 607.5 = 607 pixels.
     */
    private final                 float momentAspectRatio  = 0.5625f;
    private final                 float cardAspectRatio  = 0.5625f;
    /**
     * Holds the holder of the row currently being bound. populateDetailBox writes through this
     * field instead of receiving the holder, so it only targets the right row during getView.
     */
    private OZHomeListAdapter$CardViewHolder   cardViewHolder;
    /**
     * Holds the moment holder of the row being bound. populateMomentDetailBox and populateFooter
     * write through this field, so they only target the right row during getView.
     */
    private OZHomeListAdapter$MomentViewHolder momentViewHolder;
    private Point mDisplaySize;
    /**
     * getView replaces this on every call. The populate methods issue all their updates through
     * it, so they must run after getView has assigned it for the current row.
     */
    private ViewQuery aqList;

    public OZHomeListAdapter(Context context, OZRecyclerView recyclerView, Fragment fragment) {
        super(context, recyclerView, fragment);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Font asset paths come from string resources, so the constructor needs a Context whose
        // assets contain those files.
        fontLightCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_light_condensed));
        fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
        fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
        fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
        fontSemiBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold));
        homeFeedList = new ArrayList<>();
    }

    /**
     * Replaces the whole list: it clears first, then appends through updateData. initData with an
     * empty list leaves the adapter with zero rows.
     */
    public void initData(ArrayList<FeedObject> homeFeedItems) {
        homeFeedList.clear();
        updateData(homeFeedItems, true);
    }

    /**
     * Appends after the existing entries without clearing. Calling it twice with the same items
     * adds them twice.
     */
    public void updateData(ArrayList<FeedObject> homeFeedItems, boolean addFooter) {
        this.homeFeedList.addAll(homeFeedItems);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it alter what
     * getCount and getItem see.
     */
    public ArrayList<FeedObject> getItemList() {
        return this.homeFeedList;
    }

    @Override
    public int getCount() {
        return this.homeFeedList.size();
    }

    @Override
    public FeedObject getItem(int i) {
        return this.homeFeedList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes when entries are inserted before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires each entry to have at least one element in getItems(). That first element
        // decides the type: a null moment gives CARD_VIEW_TYPE (0), anything else gives
        // MOMENT_VIEW_TYPE (1).
        return ((FeedObject) this.homeFeedList.get(position).getItems().get(0)).getMoment() == null ? CARD_VIEW_TYPE : MOMENT_VIEW_TYPE;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a fresh view is inflated and wired. A recycled convertView already has its holder,
        // fonts, listeners and size from its first creation.
        if (view == null) {
            //creating new view
            if (getItemViewType(position) == CARD_VIEW_TYPE) {
                // The new holder is stored in the shared field, so the bind step after this branch
                // works on this row.
                cardViewHolder = new OZHomeListAdapter$CardViewHolder();

                view = inflater.inflate(R.layout.card, null);

                cardViewHolder.logoBox = (FrameLayout) view.findViewById(R.id.card_logo_box);
                // Listeners are created once per inflated view and carry no row state. At click
                // time they find the entry through the position tag set during binding, so
                // recycled rows need no new listeners.
                cardViewHolder.logoBox.setOnClickListener(new OZHomeListAdapter$OZChannelPageOnClickListener(this));

                cardViewHolder.logo = (ImageView) view.findViewById(R.id.card_logo);

                cardViewHolder.moreInfoBox = (FrameLayout) view.findViewById(R.id.card_more_info);
                // A tap on more-info toggles the details card; a tap on the details card itself
                // hides it through OZHideDetailsOnClickListener.
                cardViewHolder.moreInfoBox.setOnClickListener(new OZHomeListAdapter$OZDetailsOnClickListener(this));

                cardViewHolder.box = (FrameLayout) view.findViewById(R.id.card);
                // The whole card box and both play images all start playback through separate
                // OZPlaybackOnClickListener instances.
                cardViewHolder.box.setOnClickListener(new OZHomeListAdapter$OZPlaybackOnClickListener(this));

                cardViewHolder.playButton = (ImageView) view.findViewById(R.id.play_button);
                cardViewHolder.playButton.setOnClickListener(new OZHomeListAdapter$OZPlaybackOnClickListener(this));

                cardViewHolder.previewImage = (ImageView) view.findViewById(R.id.preview_image);

                cardViewHolder.contentBox = (LinearLayout) view.findViewById(R.id.card_content_box);

                cardViewHolder.title = (TextView) view.findViewById(R.id.card_title);
                cardViewHolder.title.setTypeface(fontSemiBoldCondensed);

                cardViewHolder.subtitle = (TextView) view.findViewById(R.id.card_sub_title);
                cardViewHolder.subtitle.setTypeface(fontRegular);

                cardViewHolder.status = (TextView) view.findViewById(R.id.card_status);
                cardViewHolder.statusLabel = (ImageView) view.findViewById(R.id.card_status_label);
                cardViewHolder.status.setTypeface(fontSemiBoldCondensed);
                cardViewHolder.status.setTypeface(fontSemiBold);

                cardViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

                cardViewHolder.footerSubtitle = (TextView) view.findViewById(R.id.card_now_playing_footer_subtitle);
                cardViewHolder.footerSubtitle.setTypeface(fontRegular);

                cardViewHolder.footerPlayButton = (ImageView) view.findViewById(R.id.card_now_playing_footer_play_image);
                cardViewHolder.footerPlayButton.setOnClickListener(new OZHomeListAdapter$OZPlaybackOnClickListener(this));

                cardViewHolder.footerTitleBox = (RelativeLayout) view.findViewById(R.id.card_now_playing_footer_title_box);
                cardViewHolder.footerTitle = (TextView) view.findViewById(R.id.card_now_playing_footer_title);
                cardViewHolder.footerTitle.setTypeface(fontSemiBoldCondensed);

                //populate detail card
                cardViewHolder.detailsCard = (FrameLayout) view.findViewById(R.id.card_details_box);
                // The details card starts hidden here, and createCard hides it again on each bind,
                // so a recycled row never opens with its details showing.
                cardViewHolder.detailsCard.setVisibility(View.GONE);
                cardViewHolder.detailsCard.setOnClickListener(new OZHomeListAdapter$OZHideDetailsOnClickListener(this));
                cardViewHolder.detailsText = (TextView) view.findViewById(R.id.card_details_text);
                cardViewHolder.detailsText.setTypeface(fontRegularCondensed);

                cardViewHolder.detailsTitle = (TextView) view.findViewById(R.id.card_details_title);
                cardViewHolder.detailsTitle.setTypeface(fontSemiBoldCondensed);

                cardViewHolder.detailsSubtitle = (TextView) view.findViewById(R.id.card_details_sub_title);
                cardViewHolder.detailsSubtitle.setTypeface(fontRegular);

                cardViewHolder.detailsEpisode = (TextView) view.findViewById(R.id.card_tag_1);
                cardViewHolder.detailsEpisode.setTypeface(fontRegular);

                cardViewHolder.detailsReleaseYear = (TextView) view.findViewById(R.id.card_tag_2);
                cardViewHolder.detailsReleaseYear.setTypeface(fontRegular);

                cardViewHolder.detailsImdbRating = (TextView) view.findViewById(R.id.card_tag_3);
                cardViewHolder.detailsImdbRating.setTypeface(fontRegular);

                cardViewHolder.detailsRuntime = (TextView) view.findViewById(R.id.card_tag_4);
                cardViewHolder.detailsRuntime.setTypeface(fontRegular);

                cardViewHolder.detailsLogoBox = (FrameLayout) view.findViewById(R.id.card_details_logo_box);
                cardViewHolder.detailsLogo = (ImageView) view.findViewById(R.id.card_details_logo);

                //set the height of the view
                mDisplaySize = OZUtils.getDisplaySize(context);
                // Sizes card_box to the full display width and a 16:9 height. For example, a width
                // of 720 gives (int) (720 * 0.5625) = 405.
                LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(mDisplaySize.x, (int) (mDisplaySize.x * cardAspectRatio));
                View cardBox = (View) view.findViewById(R.id.card_box);
                cardBox.setLayoutParams(cardLayoutParams);

                //cache view
                view.setTag(this.cardViewHolder);
            } else {
                //moment card view
                view = inflater.inflate(R.layout.moment_card, null);
                // The moment holder goes into the shared field, so createMoment and the populate
                // methods bind into this row.
                momentViewHolder = new OZHomeListAdapter$MomentViewHolder();

                momentViewHolder.moreInfoBox = (FrameLayout) view.findViewById(R.id.card_more_info);
                momentViewHolder.moreInfoBox.setOnClickListener(new OZHomeListAdapter$OZDetailsOnClickListener(this));

                momentViewHolder.contentBox = (FrameLayout) view.findViewById(R.id.card_content_box);

                momentViewHolder.cardBox = (FrameLayout) view.findViewById(R.id.card_box);
                // On moment rows the playback listener sits on card_box rather than on a separate
                // play button.
                momentViewHolder.cardBox.setOnClickListener(new OZHomeListAdapter$OZPlaybackOnClickListener(this));

                momentViewHolder.logoBox = (FrameLayout) view.findViewById(R.id.card_logo_box);
                momentViewHolder.logoBox.setOnClickListener(new OZHomeListAdapter$OZChannelPageOnClickListener(this));

                momentViewHolder.logo = (ImageView) view.findViewById(R.id.card_logo);

                momentViewHolder.previewImage = (ImageView) view.findViewById(R.id.preview_image);

                momentViewHolder.previewVideo = (VideoView) view.findViewById(R.id.preview_video);

                momentViewHolder.playMomentBox = (FrameLayout) view.findViewById(R.id.play_moment);

                momentViewHolder.preloadMomentIcon = (ImageView) view.findViewById(R.id.preload_moment_icon);

                momentViewHolder.momentCountdownBox = (FrameLayout) view.findViewById(R.id.moment_countdown_box);

                momentViewHolder.momentCountdown = (TextView) view.findViewById(R.id.moment_countdown);
                momentViewHolder.momentCountdown.setTypeface(fontSemiBold);

                momentViewHolder.volumeButtonBox = (LinearLayout) view.findViewById(R.id.volume_button_box);
                // Volume taps go to onVolumeClick through OZVolumeOnClickListener. createMoment
                // hides this box on each bind.
                momentViewHolder.volumeButtonBox.setOnClickListener(new OZHomeListAdapter$OZVolumeOnClickListener(this));

                momentViewHolder.volumeButtonIcon = (ImageView) view.findViewById(R.id.volume_button_icon);

                momentViewHolder.footerUserImageBox = (RelativeLayout) view.findViewById(R.id.footer_user_image_container);
                // Tapping the author's image opens their profile through OZProfileOnClickListener.
                momentViewHolder.footerUserImageBox.setOnClickListener(new OZHomeListAdapter$OZProfileOnClickListener(this));

                momentViewHolder.footerCaptionText = (TextView) view.findViewById(R.id.footer_caption_text);
                momentViewHolder.footerCaptionText.setTypeface(fontRegularCondensed);

                momentViewHolder.footerUsername = (TextView) view.findViewById(R.id.footer_user_name);
                momentViewHolder.footerUsername.setTypeface(fontRegular);

                momentViewHolder.footerUserImage = (ImageView) view.findViewById(R.id.footer_user_image);

                momentViewHolder.footerTime.setTypeface(fontRegular);

                momentViewHolder.footerShare = (LinearLayout) view.findViewById(R.id.share_box);
                // Only the share box gets a listener; the comment and like boxes are looked up and
                // styled but have no listener here.
                momentViewHolder.footerShare.setOnClickListener(new OZHomeListAdapter$OZShareOnClickListener(this));
                momentViewHolder.footerShareText = (TextView) view.findViewById(R.id.share_text);
                momentViewHolder.footerShareText.setTypeface(fontRegular);

                momentViewHolder.footerComment = (LinearLayout) view.findViewById(R.id.comment_box);
                momentViewHolder.footerCommentText = (TextView) view.findViewById(R.id.comment_text);
                momentViewHolder.footerCommentText.setTypeface(fontRegular);

                momentViewHolder.footerLike = (LinearLayout) view.findViewById(R.id.like_box);
                momentViewHolder.footerLikeText = (TextView) view.findViewById(R.id.like_text);
                momentViewHolder.footerLikeText.setTypeface(fontRegular);

                momentViewHolder.footerLikeIcon = (ImageView) view.findViewById(R.id.like_image);

                momentViewHolder.detailsCard = (FrameLayout) view.findViewById(R.id.card_details_box);
                momentViewHolder.detailsCard.setVisibility(View.GONE);
                // As on card rows, the details card starts hidden and can be dismissed by tapping
                // it.
                momentViewHolder.detailsCard.setOnClickListener(new OZHomeListAdapter$OZHideDetailsOnClickListener(this));
                momentViewHolder.detailsText = (TextView) view.findViewById(R.id.card_details_text);
                momentViewHolder.detailsText.setTypeface(fontRegularCondensed);

                momentViewHolder.detailsTitle = (TextView) view.findViewById(R.id.card_details_title);
                momentViewHolder.detailsTitle.setTypeface(fontSemiBoldCondensed);

                momentViewHolder.detailsSubtitle = (TextView) view.findViewById(R.id.card_details_sub_title);
                momentViewHolder.detailsSubtitle.setTypeface(fontRegular);

                momentViewHolder.detailsLogoBox = (FrameLayout) view.findViewById(R.id.card_details_logo_box);
                momentViewHolder.detailsLogo = (ImageView) view.findViewById(R.id.card_details_logo);

                //set the height of the view
                mDisplaySize = OZUtils.getDisplaySize(context);
                // Moment rows apply the 16:9 size to card_root_level, while card rows size
                // card_box.
                LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(mDisplaySize.x, (int) (mDisplaySize.x * momentAspectRatio));
                View cardBox = (View) view.findViewById(R.id.card_root_level);
                cardBox.setLayoutParams(cardLayoutParams);

                //cache view
                view.setTag(this.momentViewHolder);
            }
        } else {
            //recycled view
            try {
                // The holder from the recycled view's tag is put back in the shared field, so the
                // bind below and the populate methods write into this row and not the last one
                // bound.
                if (getItemViewType(position) == CARD_VIEW_TYPE) {
                    this.cardViewHolder = (OZHomeListAdapter$CardViewHolder) view.getTag();
                } else {
                    this.momentViewHolder = (OZHomeListAdapter$MomentViewHolder) view.getTag();
                }
            } catch (Exception e) {
                new StringBuilder("Exception create view for content with title: ").append(view.getTag());
            }
        }

        //construct view with the data
        aqList = new ViewQuery(view);

        // The same type test picks the data source. A card row binds from the entry's slot, and a
        // moment row binds from the moment of the first element of getItems().
        if (getItemViewType(position) == CARD_VIEW_TYPE) {
            createCard(getItem(position).getSlot(), aqList, this.cardViewHolder, position);
        } else {
            createMoment(((FeedObject) getItem(position).getItems().get(0)).getMoment(), aqList, this.momentViewHolder, position);
        }

        return view;
    }


    //create video view to put in the main list
    private void createMoment(Moment moment, ViewQuery vq, final OZHomeListAdapter$MomentViewHolder holder, final int position) {

        //reset everything
        vq.id(R.id.card_footer_root_level).tag(Integer.valueOf(position)).visible();
        // Each clickable or toggled view gets the current position as its tag, and the listeners
        // cast it back with (Integer) v.getTag(). Visibility is reset as well, because a recycled
        // row may still show the details card, volume box or countdown left from its previous
        // entry.
        vq.id(R.id.card_box).tag(Integer.valueOf(position));
        vq.id(holder.footerShare).tag(Integer.valueOf(position));
        vq.id(holder.footerLike).tag(Integer.valueOf(position));
        vq.id(holder.playMomentBox).visible().tag(Integer.valueOf(position));
        vq.id(holder.contentBox).tag(Integer.valueOf(position)).visible();
        vq.id(holder.logoBox).tag(Integer.valueOf(position)).visible();
        vq.id(holder.moreInfoBox).tag(Integer.valueOf(position)).visible();
        vq.id(holder.detailsCard).tag(Integer.valueOf(position)).gone();
        vq.id(holder.volumeButtonBox).tag(Integer.valueOf(position)).gone();
        vq.id(holder.momentCountdownBox).tag(Integer.valueOf(position)).gone();

        String urlToLoad = "";
        Channel momentChannel;

        // With no video, only the footer is bound before returning. The logo, preview image,
        // countdown text and detail box are not touched for this entry.
        if (moment.getVideo() == null) { //video is missing, no media to play
            populateFooter(moment, position);
            return;
        }

        //channel logo and brand color
        momentChannel = moment.getChannel();
        if (momentChannel != null) {
            // The channel icon URL goes through OZCloudinaryUtil.transform with "w_128" before
            // loading into the logo view.
            urlToLoad = OZCloudinaryUtil.transform(momentChannel.getIconUrl(), "w_128");
            vq.id(holder.logo).tag(Integer.valueOf(position)).image(urlToLoad);
            String brandColor = momentChannel.getBrandColor();
            // A null or empty brand color gives the logo box a black background.
            if (brandColor == null || brandColor.isEmpty()) {
                vq.id(holder.logoBox).tag(Integer.valueOf(position)).background(R.color.black);
            } else {
                try {
                    // A color without a leading '#' gets one prepended, so "ff0000" becomes
                    // "#ff0000" before Color.parseColor. If parseColor throws on an unrecognized
                    // string, the catch falls back to black.
                    if (!brandColor.startsWith("#"))
                        brandColor = "#" + brandColor;
                    int color = Color.parseColor(brandColor);
                    vq.id(holder.logoBox).tag(Integer.valueOf(position)).backgroundColor(color);
                } catch (Exception e) {
                    new StringBuilder("Channel: ").append(momentChannel.getSlug()).append(" has invalid brand color: ")
                            .append(momentChannel.getBrandColor());
                    vq.id(holder.logoBox).tag(Integer.valueOf(position)).background(R.color.black);
                }
            }
        } else {
            // A moment without a channel hides both the logo box and the logo.
            vq.id(holder.logoBox).tag(Integer.valueOf(position)).gone();
            vq.id(holder.logo).tag(Integer.valueOf(position)).gone();
        }

        // Every "_pv" in the landscape preview URL is replaced with "_tn" before the image loads
        // into previewImage.
        String imageUrl = moment.getPreviewImageUrlLandscape().replace("_pv", "_tn");
        vq.id(holder.previewImage).tag(Integer.valueOf(position)).image(imageUrl, true, true, 0, 0, null, -2);

        // Goes through the momentViewHolder field, which getView has just set to the same holder
        // passed in as holder.
        vq.id(this.momentViewHolder.previewVideo).tag(Integer.valueOf(position));

        // The countdown text is the moment's duration divided by 1000. The countdown box stays
        // hidden after the reset above.
        String momentDuration = String.valueOf(moment.getDuration() / 1000);
        vq.id(holder.momentCountdown).tag(Integer.valueOf(position)).text((CharSequence) momentDuration);
        String videoTitle = moment.getVideo().getTitle();
        // The title and the subtitle from OZUtils.decideVideoSubtitle feed the detail box, then
        // the footer is bound last.
        String videoSubtitle = OZUtils.decideVideoSubtitle(moment.getVideo(), this.context);
        populateMomentDetailBox(moment, videoTitle, videoSubtitle, position);
        populateFooter(moment, position);
    }

    /**
     * Binds a slot row. It resets visibility and tags, then picks the status badge, logo and brand
     * color. Next it fills the footer title and subtitle, the schedule progress and the poster. It
     * finishes by filling the details card through populateDetailBox.
     */
    private void createCard(Slot slot, ViewQuery vq, OZHomeListAdapter$CardViewHolder holder, final int position) {
        //reset everything
        vq.id(R.id.card_now_playing_footer_root_level).tag(Integer.valueOf(position)).visible();
        // Tags and visibility are reset on every bind, because a recycled card row may still carry
        // the previous slot's details card, title or play button state.
        vq.id(holder.contentBox).tag(Integer.valueOf(position)).visible();
        vq.id(holder.box).tag(Integer.valueOf(position));
        vq.id(holder.moreInfoBox).tag(Integer.valueOf(position)).visible();
        vq.id(holder.footerTitleBox).tag(Integer.valueOf(position)).visible();
        vq.id(holder.footerPlayButton).tag(Integer.valueOf(position)).visible();
        vq.id(holder.title).tag(Integer.valueOf(position)).gone();
        vq.id(holder.subtitle).tag(Integer.valueOf(position)).gone();
        vq.id(holder.playButton).tag(Integer.valueOf(position)).gone();
        vq.id(holder.detailsCard).tag(Integer.valueOf(position)).gone();
        // The status text is always the now-playing string, whatever the badge shows.
        vq.id(holder.status).tag(Integer.valueOf(position)).text(R.string.now_playing).visible();

        // Premiere is tested before live, so a slot whose metadata marks both shows only the
        // premiere badge.
        if (slot.getMeta().isPremiere()) {
            vq.id(holder.statusLabel).tag(Integer.valueOf(position)).background(R.drawable.badge_premiere).visible();
        } else if (slot.getMeta().isLive()) {
            vq.id(holder.statusLabel).tag(Integer.valueOf(position)).background(R.drawable.badge_live_stream).visible();
        } else {
            vq.id(holder.statusLabel).tag(Integer.valueOf(position)).visibility(View.GONE);
        }

        String imageUrlToLoad = "";
        Channel channel = null;

        //channel logo and brand color
        channel = slot.getChannel();
        if (channel != null) {
            // Same logo and brand-color rule as moment rows, except that every branch here also
            // makes the logo box visible.
            imageUrlToLoad = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            vq.id(holder.logo).tag(Integer.valueOf(position)).image(imageUrlToLoad);
            String brandColor = channel.getBrandColor();
            if (brandColor == null || brandColor.isEmpty()) {
                vq.id(holder.logoBox).tag(Integer.valueOf(position)).visible().background(R.color.black);
            } else {
                try {
                    if (!brandColor.startsWith("#"))
                        brandColor = "#" + brandColor;
                    int color = Color.parseColor(brandColor);
                    vq.id(holder.logoBox).tag(Integer.valueOf(position)).visible().backgroundColor(color);
                } catch (Exception e) {
                    new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ")
                            .append(channel.getBrandColor());
                    vq.id(holder.logoBox).tag(Integer.valueOf(position)).visible().background(R.color.black);
                }
            }
        }

        // Inside the brand-color branches, logoBox is tagged only when the slot has a channel.
        // This tags it in every case, and OZChannelPageOnClickListener reads this tag.
        vq.id(holder.logoBox).tag(Integer.valueOf(position));
        vq.id(holder.footerPlayButton).tag(Integer.valueOf(position));
        String videoTitle = slot.getVideo().getTitle();
        vq.id(holder.footerTitle).tag(Integer.valueOf(position)).text((CharSequence) videoTitle);
        String videoSubtitle = OZUtils.decideVideoSubtitle(slot.getVideo(), this.context);
        // An empty subtitle hides the footer subtitle, so no blank line is left under the title.
        if (videoSubtitle.isEmpty()) {
            vq.id(holder.footerSubtitle).tag(Integer.valueOf(position)).gone();
        } else {
            vq.id(holder.footerSubtitle).tag(Integer.valueOf(position)).visible().text((CharSequence) videoSubtitle);
        }

        // Progress is set only when the slot has both a start and an end.
        // progressHelper.calculateProgress turns that pair into the bar value.
        if (slot.getFrom() != null && slot.getUntil() != null) {
            holder.progressBar.setProgress(progressHelper.calculateProgress(slot.getFrom(), slot.getUntil()));
        }

        // The poster URL goes through OZCloudinaryUtil.transform with "w_400" and loads into the
        // preview image.
        imageUrlToLoad = OZCloudinaryUtil.transform(slot.getVideo().getPosterUrl(), "w_400");
        vq.id(holder.previewImage).tag(Integer.valueOf(position)).image(imageUrlToLoad);
        populateDetailBox(slot, videoTitle, videoSubtitle, position);
    }

    /**
     * Fills the card details box through aqList and the cardViewHolder field, not through a holder
     * parameter. It must therefore run inside getView's bind of the same row.
     */
    private void populateDetailBox(Slot slot, String videoTitle, String videoSubtitle, int position) {
        Metadata metadata = slot.getVideo().getMetadata();
        Channel channel = slot.getChannel();

        String description = metadata.getDescription();
        // A description equal to the literal string "null" is not written. Any other value
        // replaces the text.
        if (!description.equals("null")) {
            aqList.id(this.cardViewHolder.detailsText).tag(Integer.valueOf(position)).text((CharSequence) description);
        }

        // With a channel, its icon is shown in the details logo. Without one, the whole details
        // logo box is hidden.
        if (channel != null) {
            String imageUrlToLoad = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            aqList.id(this.cardViewHolder.detailsLogo).tag(Integer.valueOf(position)).visible().image(imageUrlToLoad);
        } else {
            aqList.id(this.cardViewHolder.detailsLogoBox).tag(Integer.valueOf(position)).gone();
        }


        // Title and subtitle each hide their view when empty, so the details layout closes up
        // around missing text.
        if (videoTitle.isEmpty()) {
            aqList.id(this.cardViewHolder.detailsTitle).tag(Integer.valueOf(position)).gone();
        } else {
            aqList.id(this.cardViewHolder.detailsTitle).tag(Integer.valueOf(position)).visible().text((CharSequence) videoTitle);
        }

        if (videoSubtitle.isEmpty()) {
            aqList.id(this.cardViewHolder.detailsSubtitle).tag(Integer.valueOf(position)).gone();
        } else {
            aqList.id(this.cardViewHolder.detailsSubtitle).tag(Integer.valueOf(position)).visible().text((CharSequence) videoSubtitle);
        }
    }


    /**
     * The moment counterpart of populateDetailBox. It writes through the momentViewHolder field
     * and aqList, so it depends on getView having set both for this row.
     */
    private void populateMomentDetailBox(Moment moment, String videoTitle, String videoSubtitle, int position) {
        Metadata metadata = moment.getVideo().getMetadata();
        Channel channel = moment.getChannel();

        String description = metadata.getDescription();
        // The literal string "null" counts as no description, and the text is left as it is.
        if (!description.equals("null")) {
            aqList.id(this.momentViewHolder.detailsText).tag(Integer.valueOf(position)).text((CharSequence) description);
        }

        if (channel != null) {
            String imageUrlToLoad = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            aqList.id(this.momentViewHolder.detailsLogo).tag(Integer.valueOf(position)).visible().image(imageUrlToLoad);
        } else {
            aqList.id(this.momentViewHolder.detailsLogoBox).tag(Integer.valueOf(position)).gone();
        }


        if (videoTitle.isEmpty()) {
            aqList.id(this.momentViewHolder.detailsTitle).tag(Integer.valueOf(position)).gone();
        } else {
            aqList.id(this.momentViewHolder.detailsTitle).tag(Integer.valueOf(position)).visible().text((CharSequence) videoTitle);
        }

        if (videoSubtitle.isEmpty()) {
            aqList.id(this.momentViewHolder.detailsSubtitle).tag(Integer.valueOf(position)).gone();
        } else {
            aqList.id(this.momentViewHolder.detailsSubtitle).tag(Integer.valueOf(position)).visible().text((CharSequence) videoSubtitle);
        }
    }

    /**
     * Binds a moment row's footer: the caption with clickable hashtags, the author name and
     * avatar, and the like icon. Every view is reached through the momentViewHolder field and
     * aqList.
     */
    private void populateFooter(Moment moment, int position) {

        String str = moment.getCaption();
        //find all hashtags in the caption
        ArrayList<int[]> ranges = OZUtils.extractHashtags(str);
        SpannableString span = new SpannableString(str);
        for (int i = 0; i < ranges.size(); i++) {
            int start = ranges.get(i)[0];
            int end = ranges.get(i)[1];
            span.setSpan(new OZClickableSpan(this.context, null), start, end, 0);
        }

        // An empty caption hides its view. Otherwise the spanned text is shown.
        if (!str.isEmpty()) {
            aqList.id(this.momentViewHolder.footerCaptionText).tag(Integer.valueOf(position)).visible().text(span);
            // LinkMovementMethod is what routes taps on the text to its ClickableSpans; without it
            // the hashtags would not respond.
            this.momentViewHolder.footerCaptionText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            aqList.id(this.momentViewHolder.footerCaptionText).tag(Integer.valueOf(position)).gone();
        }

        User temp;
        String authorName = "";
        String authorImageUrl = "";

        temp = moment.getUser();
        // With no user, the name stays an empty string and the avatar image is not reloaded.
        if (temp != null) {
            // The display name is the first and last name joined by a single space.
            authorName = temp.getFirstName() + " " + temp.getLastName();
            //get profile photo if available
            if (!temp.getAvatarUrl().equals("") && !temp.getAvatarUrl().equals("null") && !temp.getAvatarUrl().isEmpty()) {
                authorImageUrl = OZCloudinaryUtil.transform(temp.getAvatarUrl(), "w_120");
                aqList.id(this.momentViewHolder.footerUserImage).tag(Integer.valueOf(position));
                // Picasso loads the transformed avatar URL into the footer image through
                // CircleTransform.
                Picasso.with(this.context).load(authorImageUrl).transform(new CircleTransform()).into(this.momentViewHolder.footerUserImage);
            } else {
                aqList.id(this.momentViewHolder.footerUserImage).tag(Integer.valueOf(position));
                Picasso.with(this.context).load(R.drawable.user_missing).transform(new CircleTransform()).into(this.momentViewHolder.footerUserImage);
            }
        }

        aqList.id(this.momentViewHolder.footerUserImageBox).tag(Integer.valueOf(position));
        aqList.id(this.momentViewHolder.footerUsername).tag(Integer.valueOf(position)).text((CharSequence) authorName);

        // The like icon shows the liked or the unliked drawable according to
        // moment.getUserInfo().isLiked().
        if (moment.getUserInfo().isLiked()) {
            aqList.id(this.momentViewHolder.footerLikeIcon).tag(Integer.valueOf(position)).image(R.drawable.icon_card_liked);
        } else {
            aqList.id(this.momentViewHolder.footerLikeIcon).tag(Integer.valueOf(position)).image(R.drawable.icon_card_like);
        }
    }

    /**
     * Runs only while autoplay is enabled. It keeps the visible positions whose feed entry holds a
     * moment and hands them, with their moments, to decideOnMomentToPlay.
     */
    @Override
    public void playMoments(ArrayList<Integer> allVisibleMomentsPositions) {

        if (isAutoPlayEnabled()) {
            ArrayList<Integer> visibleMomentsPositions = new ArrayList<Integer>();
            ArrayList<Moment> visibleVisibleMomentsList = new ArrayList<Moment>();

            boolean isMomentItem = false;
            for (int i = 0; i < allVisibleMomentsPositions.size(); i++) {
                // List positions are offset by firstVideoViewIndex to index homeFeedList. For
                // example, with visible positions [2, 3, 4] and an offset of 1, it reads entries
                // 1, 2 and 3.
                int positionFixed = allVisibleMomentsPositions.get(i) - this.firstVideoViewIndex; //produce correct index

                // A negative index means the visible row lies before the feed entries, so it is
                // skipped.
                if (positionFixed >= 0) {
                    FeedObject momentItem = this.homeFeedList.get(positionFixed);
                    isMomentItem = ((FeedObject) momentItem.getItems().get(0)).getMoment() != null;
                } else {
                    continue;
                }

                // Kept positions stay in list coordinates, not feed indices. The two lists grow
                // together, so index i of each describes the same row.
                if (isMomentItem) {
                    visibleMomentsPositions.add(allVisibleMomentsPositions.get(i));
                    visibleVisibleMomentsList.add(((FeedObject) homeFeedList.get(positionFixed).getItems().get(0)).getMoment());
                }
            }

            // Both lists may be empty when no visible row holds a moment; they are passed on
            // either way.
            decideOnMomentToPlay(visibleMomentsPositions, visibleVisibleMomentsList);
        }
    }
}
