/*
 * Binds a list of Moment objects to card rows, inflating R.layout.moment_card, caching its child
 * views in a ViewHolder and filling the header, preview, details and footer of each card. getView
 * stores the row's holder and an AQuery over the row in the fields holder and aqList, and
 * populateHeader, populateMomentDetailBox and populateFooter read those fields, so they only work
 * when getView calls them after both are set. Every clickable child is tagged with its row
 * position during binding, and each click listener reads that tag back to find its Moment through
 * getItem. Clicks open comment, channel or profile screens, post a playback event on the default
 * EventBus, toggle an in-card details panel, or update likes locally first and then on the server
 * through an AsyncTask.
 */
package com.oz.mobile.ui.list.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oz.api.OZAPI2;
import com.oz.api.data.Channel;
import com.oz.api.data.Metadata;
import com.oz.api.data.Moment;
import com.oz.api.data.User;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZClickableSpan;
import com.oz.mobile.ui.OZCommentActivity;
import com.oz.mobile.ui.OZProfileActivity;
import com.oz.mobile.ui.components.OZListView;
import com.oz.mobile.util.CircleTransform;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.metrics.OZTrackerEvent;
import com.squareup.picasso.Picasso;
import com.warnyul.android.widget.FastVideoView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * stopCurrentMoment, onVolumeClick and shareMoment, which the listeners below call, are not
 * declared in this class and come from OZMomentAutoplayAdapter or its ancestors.
 */
public class OZMomentListAdapter extends OZMomentAutoplayAdapter
{
    final static private String TAG = OZMomentListAdapter.class.getSimpleName();

    /**
     * Used for resources, toasts and starting activities; OZHideDetailsOnClickListener casts it to
     * Activity, so it must be an Activity whenever that listener runs.
     */
    Context mContext;

    private LayoutInflater mInflator;

    /**
     * When non-null, the list shows a single channel: getView hides each card's channel logo,
     * sharing attaches this channel to the moment, and playback falls back to it when a moment
     * carries no channel.
     */
    Channel mChannel;

    private Typeface mFontLightCondensed;
    private Typeface mFontRegular;
    private Typeface mFontRegularCondensed;
    private Typeface mFontSemiBoldCondensed;
    private Typeface mFontSemiBold;

    /**
     * Backing list for getCount and getItem. Neither initData nor updateData calls
     * notifyDataSetChanged, so whoever changes this list must do so for the rows to redraw.
     */
    public ArrayList<Moment> moments;

    /**
     * Holder of the row most recently bound by getView; the populate methods read it rather than
     * taking it as a parameter.
     */
    private OZMomentListAdapter.ViewHolder holder;

    private String mProfileId;

    /**
     * AQuery wrapper over the row currently being bound, replaced on every getView call.
     */
    private AQuery aqList;

    /**
     * Read by the playback listener to get the host activity's title.
     */
    Fragment parentFragment;

    private Point mDisplaySize;

    /**
     * Card height divided by card width, 9/16; see the worked size in getView.
     */
    private final float mAspectRatio = 0.5625f;

    /**
     * Each adapter instance loads five typefaces from the asset paths named by string resources,
     * and the list starts empty until initData or updateData fills it.
     */
    public OZMomentListAdapter(Context context, OZListView parentListView, Channel channel, Fragment fragment)
    {
        super(context, parentListView, fragment);

        mContext = context;
        mChannel = channel;
        mInflator = LayoutInflater.from(mContext);

        mFontLightCondensed = Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.font_light_condensed));

        mFontRegular = Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.font_regular));

        mFontRegularCondensed = Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.font_regular_condensed));

        mFontSemiBoldCondensed = Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.font_semi_bold_condensed));

        mFontSemiBold = Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.font_semi_bold));

        moments = new ArrayList<>();

        parentFragment = fragment;
    }

    /**
     * Replaces the contents: clears the list, then appends through updateData.
     */
    public void initData (ArrayList<Moment> list, boolean hasMore)
    {
        moments.clear();
        updateData(list, !hasMore);
    }

    /**
     * Appends in the given order without checking ids, so a moment added twice fills two rows and
     * indexOfItem finds only the first. A null list makes addAll throw.
     */
    public void updateData(ArrayList<Moment> items, boolean hasMore)
    {
        moments.addAll(items);
    }

    @Override
    public int getCount()
    {
        return moments.size();
    }

    @Override
    public Moment getItem(int position)
    {
        // A position at or past the end yields null instead of throwing; a negative position still
        // reaches ArrayList.get, which throws IndexOutOfBoundsException.
        if (position < moments.size())
        {
            return moments.get(position);
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they change whenever the list is cleared or items are
        // inserted before a row.
        return position;
    }

    public void updateChannel (Channel channel)
    {
        mChannel = channel;
    }

    /**
     * Linear scan comparing each moment's getId() with momentId; returns the first matching index,
     * or -1 when none matches.
     */
    public int indexOfItem (String momentId)
    {
        for (int i = 0; i < moments.size(); i++)
        {
            if (moments.get(i).getId().equals(momentId))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Changes the model and then calls notifyDataSetChanged, so the visible row is rebound and
     * populateFooter shows either the number or the comment label. A position past the end is
     * ignored because getItem returns null there.
     */
    public void updateCommentCount (int mPosition, int newCount)
    {
        Moment moment = getItem(mPosition);
        if (moment != null)
        {
            moment.getMeta().setNumberOfComments(newCount);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets both the count and the liked flag; populateFooter picks the liked or unliked icon from
     * that flag on the rebind that notifyDataSetChanged triggers.
     */
    public void updateLikeCount (int mPosition, boolean isLiked, int newCount)
    {
        Moment moment = getItem(mPosition);
        if (moment != null)
        {
            moment.getMeta().setNumberOfLikes(newCount);
            moment.getUserInfo().setLiked(isLiked);
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates a new row or reuses the recycled one, resets the position tags and per-row state,
     * then fills the header, the video-dependent sections when the moment has a video, and always
     * the footer.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;

        if (convertView == null)
        {
            // With a null root, the layout_ attributes on the layout's top-level element have no
            // parent to apply to; the card's size is set explicitly further down.
            rowView = mInflator.inflate(R.layout.moment_card, null);

            holder = new OZMomentListAdapter.ViewHolder();

            holder.divider = (View) rowView.findViewById(R.id.card_item_divider);

            holder.header = (View) rowView.findViewById(R.id.feed_card_header);
            holder.headerTitle = (TextView) rowView.findViewById(R.id.card_header_title);
            holder.headerTitle.setTypeface(mFontRegular);
            holder.headerTime = (TextView) rowView.findViewById(R.id.card_header_time);
            holder.headerTime.setTypeface(mFontRegular);

            holder.moreInfoBox = (FrameLayout) rowView.findViewById(R.id.card_more_info);
            // Listeners are attached only when a row is inflated; they locate their moment through
            // the position tag rewritten on every bind, so a recycled row needs no new listeners.
            holder.moreInfoBox.setOnClickListener(new OZDetailsOnClickListener());

            holder.contentBox = (FrameLayout) rowView.findViewById(R.id.card_content_box);

            holder.cardBox = (FrameLayout) rowView.findViewById(R.id.card_box);
            holder.cardBox.setOnClickListener(new OZPlaybackOnClickListener());

            holder.logoBox = (FrameLayout) rowView.findViewById(R.id.card_logo_box);
            holder.logoBox.setOnClickListener(new OZChannelPageOnClickListener());

            holder.logo = (ImageView) rowView.findViewById(R.id.card_logo);

            holder.previewImage = (ImageView) rowView.findViewById(R.id.preview_image);
            holder.previewVideo = (FastVideoView) rowView.findViewById(R.id.preview_video);
            holder.playMomentBox = (FrameLayout) rowView.findViewById(R.id.play_moment);
            holder.preloadMomentIcon = (ImageView) rowView.findViewById(R.id.preload_moment_icon);
            holder.momentCountdownBox = (FrameLayout) rowView.findViewById(R.id.moment_countdown_box);
            holder.momentCountdown = (TextView) rowView.findViewById(R.id.moment_countdown);
            holder.momentCountdown.setTypeface(mFontSemiBold);

            holder.volumeButtonBox = (LinearLayout) rowView.findViewById(R.id.volume_button_box);
            holder.volumeButtonBox.setOnClickListener(new OZVolumeOnClickListener());
            holder.volumeButtonIcon = (ImageView) rowView.findViewById(R.id.volume_button_icon);

            holder.footerUserImageBox = (RelativeLayout) rowView.findViewById(R.id.footer_user_image_container);
            holder.footerUserImageBox.setOnClickListener(new OZProfileOnClickListener());

            holder.footerCaptionText = (TextView) rowView.findViewById (R.id.footer_caption_text);
            holder.footerCaptionText.setTypeface(mFontRegularCondensed);

            holder.footerUsername = (TextView) rowView.findViewById(R.id.footer_user_name);
            holder.footerUsername.setOnClickListener(new OZProfileOnClickListener());
            holder.footerUsername.setTypeface(mFontRegular);

            holder.footerTime = (TextView) rowView.findViewById(R.id.footer_time);
            holder.footerTime.setTypeface(mFontRegular);

            holder.footerUserImage = (ImageView) rowView.findViewById(R.id.footer_user_image);

            holder.footerShare = (LinearLayout) rowView.findViewById(R.id.share_box);
            holder.footerShare.setOnClickListener(new OZShareOnClickListener());

            holder.footerShareText = (TextView) rowView.findViewById(R.id.share_text);
            holder.footerShareText.setTypeface(mFontRegular);

            holder.footerComment = (LinearLayout) rowView.findViewById(R.id.comment_box);
            holder.footerComment.setOnClickListener(new OZCommentOnClickListener());

            holder.footerCommentText = (TextView) rowView.findViewById(R.id.comment_text);
            holder.footerCommentText.setTypeface(mFontRegular);

            holder.footerLike = (LinearLayout) rowView.findViewById(R.id.like_box);
            holder.footerLike.setOnClickListener(new OZLikeOnClickListener());

            holder.footerLikeText = (TextView) rowView.findViewById(R.id.like_text);
            holder.footerLikeText.setTypeface(mFontRegular);

            holder.footerLikeIcon = (ImageView) rowView.findViewById(R.id.like_image);

            holder.detailsCard = (FrameLayout) rowView.findViewById(R.id.card_details_box);
            // The details panel starts hidden; OZDetailsOnClickListener and
            // OZHideDetailsOnClickListener switch it directly on the views.
            holder.detailsCard.setVisibility(View.GONE);
            holder.detailsCard.setOnClickListener(new OZHideDetailsOnClickListener());

            holder.detailsText = (TextView) rowView.findViewById(R.id.card_details_text);
            holder.detailsText.setTypeface(mFontRegularCondensed);
            holder.detailsTitle = (TextView) rowView.findViewById(R.id.card_details_title);
            holder.detailsTitle.setTypeface(mFontSemiBoldCondensed);
            holder.detailsSubtitle = (TextView) rowView.findViewById(R.id.card_details_sub_title);
            holder.detailsSubtitle.setTypeface(mFontRegular);
            holder.detailsLogoBox = (FrameLayout) rowView.findViewById(R.id.card_details_logo_box);
            holder.detailsLogo = (ImageView) rowView.findViewById(R.id.card_details_logo);

            // Recomputed on each inflation and kept only in this field.
            mDisplaySize = OZUtils.getDisplaySize(mContext);

            // Uses the shorter screen side so the card fits in either orientation: on a 1080x1920
            // display, width is 1080 and height is (int)(1080 * 0.5625) = (int)607.5 = 607.
            int width = Math.min(mDisplaySize.x, mDisplaySize.y);
            int height = (int)(width * mAspectRatio);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            rowView.findViewById(R.id.card_root_level).setLayoutParams(lp);

            rowView.setTag(holder);
        }
        else
        {
            // Recycled row: the holder saved in the tag at inflation already references its child
            // views.
            holder = (OZMomentListAdapter.ViewHolder) rowView.getTag();
        }

        // Tag views with the position and reset their visibility
        aqList = new AQuery(rowView);
        aqList.id(R.id.card_footer_root_level).tag(position).visible();
        aqList.id(R.id.card_box).tag(position);
        aqList.id(holder.divider).tag(position).visible();
        aqList.id(holder.footerShare).tag(position);
        aqList.id(holder.playMomentBox).visible().tag(position);
        aqList.id(holder.contentBox).tag(position).visible();
        aqList.id(holder.logoBox).tag(position).visible();
        aqList.id(holder.moreInfoBox).tag(position).visible();
        // The details toggle changes visibility directly on the views, so a recycled row can still
        // show the state a previous moment left; forcing details gone and content visible here
        // resets it.
        aqList.id(holder.detailsCard).tag(position).gone();
        aqList.id(holder.volumeButtonBox).tag(position).gone();
        aqList.id(holder.momentCountdownBox).tag(position).gone();
        // The channel and profile listeners disable their view when they open another screen;
        // rebinding enables them again so a reused row stays clickable.
        holder.logoBox.setEnabled(true);
        holder.footerUserImageBox.setEnabled(true);
        holder.footerUsername.setEnabled(true);

        final Moment momentItem = (Moment) getItem(position);
        Video video = momentItem.getVideo();
        // The header is filled whether or not the moment has a video, while logo, preview,
        // countdown and details are only set when it does.
        populateHeader(holder, momentItem);

        if (video != null)
        {
            // Show the channel logo only when the list is not bound to a single channel
            Channel channel = momentItem.getChannel();
            // The logo is hidden when the moment has no channel or the adapter is bound to one
            // channel, since every card would then show the same logo.
            if (channel == null || mChannel != null)
            {
                aqList.id(holder.logoBox).tag(position).gone();
                aqList.id(holder.logo).tag(position).gone();
            }
            else
            {
                String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
                aqList.id(holder.logo).tag(position).image(logoUrl);

                String brandColor = channel.getBrandColor();
                if (brandColor != null && !brandColor.isEmpty())
                {
                    try
                    {
                        // A color stored without a leading hash, such as "FF0000", becomes
                        // "#FF0000" before parsing.
                        if (!brandColor.startsWith("#"))
                        {
                            brandColor = "#" + brandColor;
                        }

                        int color = Color.parseColor(brandColor);
                        holder.logoBox.setBackgroundColor(color);
                    }
                    catch (Exception e)
                    {
                        // Color.parseColor throws IllegalArgumentException on an unrecognized
                        // string, so any malformed brand color leaves the logo box black.
                        aqList.id(holder.logoBox).tag(position).background(R.color.black);
                    }
                }
                else
                {
                    // A null or empty brand color also gives a black box, so a recycled row never
                    // keeps the previous channel's color.
                    aqList.id(holder.logoBox).tag(position).background(R.color.black);
                }
            }

            // Prepare & load preview image
            String videoPreviewImageUrl = momentItem.getPreviewImageUrlLandscape().replace("_pv", "_tn");

            boolean memCache = true;
            boolean finish = true;
            int targetWidth = 0;
            int targetHeight = 0;

            // Load/Populate preview image
            aqList.id(holder.previewImage).tag(position)
                    .image(videoPreviewImageUrl, memCache, finish, targetWidth, targetHeight, null, -2);

            // Prepare preview video view
            aqList.id(holder.previewVideo).tag(position);

            // Populate countdown
            String momentCountdown = String.valueOf(momentItem.getDuration() / 1000);
            // Seconds come from getDuration() divided by 1000; the countdown box stays hidden from
            // the reset above.
            aqList.id(holder.momentCountdown).tag(position).text(momentCountdown);

            // Populate moment detail section
            populateMomentDetailBox(momentItem, momentItem.getVideo().getTitle(), OZUtils.decideVideoSubtitle(momentItem.getVideo(), mContext), position);

        }

        populateFooter(momentItem, position);

        return rowView;
    }

    /**
     * Expects the moment to have a video with metadata. The literal string "null" is treated as no
     * description and shown as empty text, and an empty title or subtitle hides its view instead
     * of leaving a blank line.
     */
    private void populateMomentDetailBox(final Moment momentItem, String title, String subTitle, int position)
    {
        Metadata meta = momentItem.getVideo().getMetadata();
        Channel channel = momentItem.getChannel();

        String description = meta.getDescription();
        if (!description.equals("null"))
        {
            aqList.id(holder.detailsText).tag(position).text(description);
        }
        else
        {
            aqList.id(holder.detailsText).tag(position).text("");
        }

        if (channel != null)
        {
            String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            // The details logo is shown whenever the moment has a channel, even when the card's
            // own logo box was hidden because the adapter is bound to one channel.
            aqList.id(holder.detailsLogo).tag(position).visible().image(logoUrl);
        }
        else
        {
            aqList.id(holder.detailsLogo).tag(position).gone();
        }

        if (title.isEmpty())
        {
            aqList.id(holder.detailsTitle).tag(position).gone();
        }
        else
        {
            aqList.id(holder.detailsTitle).tag(position).visible().text(title);
        }

        if (subTitle.isEmpty())
        {
            aqList.id(holder.detailsSubtitle).tag(position).gone();
        }
        else
        {
            aqList.id(holder.detailsSubtitle).tag(position).visible().text(subTitle);
        }
    }

    /**
     * Populate header
     * @param holder ViewHolder
     * @param momentItem Moment
     */
    private void populateHeader(ViewHolder holder, Moment momentItem)
    {
        // The holder parameter hides the field of the same name, but the AQuery used here is still
        // the field aqList set by getView.
        aqList.id(holder.header).visible();
        // The same string goes in as both of OZUtils.setMarkdownText's text arguments.
        OZUtils.setMarkdownText(holder.headerTitle, getHeaderTitle(momentItem), getHeaderTitle(momentItem));
        aqList.id(holder.headerTime).visible().text(OZUtils.decideTime(momentItem.getCreatedAt()));
    }

    /**
     * Get text of header
     * @param momentItem Moment
     * @return String
     */
    private String getHeaderTitle (Moment momentItem)
    {
        // For username "fan1" and the resource text T, the result is "@fan1 T " with a trailing
        // space, since actionText already ends in one.
        String actionText = mContext.getResources().getString(R.string.moment_card_header) + " ";

        String title = "@" + momentItem.getUser().getUsername();
        title = title + " " + actionText;
        return title;
    }

    /**
     * Builds a clickable caption, fills the author's name and round avatar, and shows comment and
     * like counts. Relies on the holder and aqList fields set by getView, and on a non-null
     * caption, meta and user info.
     */
    private void populateFooter(final Moment momentItem, int position)
    {
        // Caption
        String caption = momentItem.getCaption();

        // Find hashtags in text and return an array with their positions
        final ArrayList<int[]> spanList = OZUtils.extractHashtags(caption);

        // Make caption clickable to display hashtags of video
        SpannableString hashtagString = new SpannableString(caption);
        // Each entry is a start and end index into the caption; a pair [5, 9] on "Goal #win" would
        // make "#win" a clickable OZClickableSpan.
        for (int i = 0; i < spanList.size(); i++)
        {
            int[] span = spanList.get(i);
            int indexOfKeyword = span[0];
            int endOfLink = span[1];

            hashtagString.setSpan(new OZClickableSpan(mContext, null), indexOfKeyword, endOfLink, 0);
        }

        // Show only if there is text
        if (!caption.isEmpty())
        {
            aqList.id(holder.footerCaptionText).tag(position).visible().text(hashtagString);

            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
            holder.footerCaptionText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            aqList.id(holder.footerCaptionText).tag(position).gone();
        }


        // Username
        String username = "";
        User user = momentItem.getUser();
        if (user != null)
        {
            // Shows the full first and last name; the handle appears separately in the header.
            // With no user, the name stays empty and the avatar is left untouched.
            username = user.getFirstName() + " " + user.getLastName();

            // An empty URL or the literal string "null" loads the placeholder drawable instead;
            // both paths crop to a circle through CircleTransform.
            if (user.getAvatarUrl().equals("") || user.getAvatarUrl().equals("null") || user.getAvatarUrl().isEmpty())
            {
                aqList.id(holder.footerUserImage).tag(position);
                Picasso.with(mContext)
                        .load(R.drawable.user_missing)
                        .transform(new CircleTransform())
                        .into(holder.footerUserImage);
            }
            else
            {
                // The avatar URL goes through OZCloudinaryUtil.transform with "w_120" before
                // Picasso loads it into the image view.
                String avatarUrl = OZCloudinaryUtil.transform(user.getAvatarUrl(), "w_120");

                aqList.id(holder.footerUserImage).tag(position);

                Picasso.with(mContext)
                        .load(avatarUrl)
                        .transform(new CircleTransform())
                        .into(holder.footerUserImage);
            }
        }

        // User
        aqList.id(holder.footerUserImageBox).tag(position);
        aqList.id(holder.footerUsername).tag(position).text(username);

        // Time
        aqList.id(holder.footerTime).tag(position).gone();

        // Like/Comment
        aqList.id(holder.footerLike).tag(position);
        aqList.id(holder.footerComment).tag(position);

        // A count of 3 shows "3"; a count of 0 shows the footer_comment label instead of "0".
        // Likes follow the same rule below.
        if (momentItem.getMeta().getNumberOfComments() != 0)
        {
            aqList.id(holder.footerCommentText).text ("" + momentItem.getMeta().getNumberOfComments());
        }
        else
        {
            aqList.id(holder.footerCommentText).text(R.string.footer_comment);
        }

        if (momentItem.getMeta().getNumberOfLikes() != 0)
        {
            aqList.id(holder.footerLikeText).text ("" + momentItem.getMeta().getNumberOfLikes());
        }
        else
        {
            aqList.id(holder.footerLikeText).text(R.string.footer_like);
        }

        // Show like icon properly
        if (momentItem.getUserInfo().isLiked())
        {
            aqList.id(holder.footerLikeIcon).image(R.drawable.icon_card_liked);
        }
        else
        {
            aqList.id(holder.footerLikeIcon).image(R.drawable.icon_card_like);
        }
    }

    /**
     * Like moment
     * @param moment Moment
     * @param context Context
     * @param view View
     */
    public void likeMoment(Moment moment, Context context, View view)
    {
        // view is the like box the listener is attached to, so findViewById searches that box and
        // its children for the icon and count.
        ImageView likeIcon = (ImageView) view.findViewById(R.id.like_image);
        likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_card_liked));

        moment.getUserInfo().setLiked(true);
        // Updates the model and screen before the server call: 4 likes become 5 immediately, then
        // OZLikeMomentDataTask sends the like in the background.
        moment.getMeta().setNumberOfLikes(moment.getMeta().getNumberOfLikes() + 1);
        TextView likeCount = (TextView) view.findViewById(R.id.like_text);
        likeCount.setText("" + moment.getMeta().getNumberOfLikes());

        // Update moment like data
        new OZLikeMomentDataTask(moment).execute();
    }

    /**
     * Unlike moment
     * @param moment Moment
     * @param context Context
     * @param view View
     */
    public void unlikeMoment(Moment moment, Context context, View view)
    {
        ImageView likeIcon = (ImageView) view.findViewById(R.id.like_image);
        likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_card_like));

        moment.getUserInfo().setLiked(false);
        // Mirrors likeMoment: the count drops locally, and OZUnlikeMomentDataTask sends the change
        // in the background.
        moment.getMeta().setNumberOfLikes(moment.getMeta().getNumberOfLikes() - 1);
        TextView likeCount = (TextView) view.findViewById(R.id.like_text);

        // Going from 1 like to 0 shows the footer_like label rather than "0", matching
        // populateFooter.
        if (moment.getMeta().getNumberOfLikes() > 0)
        {
            likeCount.setText("" + moment.getMeta().getNumberOfLikes());
        }
        else
        {
            likeCount.setText(R.string.footer_like);
        }

        // Update moment like data
        new OZUnlikeMomentDataTask(moment).execute();
    }

    /**
     * Adaptor handler
     */
    static class ViewHolder
    {
        private Point mDisplaySize;

        /**
         * Each field references a child of one inflated moment_card row, looked up once in getView
         * and reused whenever the row is recycled.
         */
        public View divider;

        public View header;
        public TextView headerTitle;
        public TextView headerTime;

        public FrameLayout  box;
        public ImageView    logo;

        public FrameLayout contentBox;

        public FrameLayout cardBox;
        public FrameLayout  playMomentBox;
        public FrameLayout  moreInfoBox;

        public FastVideoView previewVideo;
        public ImageView previewImage;
        public ImageView preloadMomentIcon;
        public FrameLayout momentCountdownBox;
        public TextView momentCountdown;

        public LinearLayout volumeButtonBox;
        public ImageView volumeButtonIcon;

        public FrameLayout  logoBox;

        public RelativeLayout footerUserImageBox;
        public ImageView footerUserImage;

        public TextView footerCaptionText;

        public TextView footerUsername;
        public TextView footerTime;

        public LinearLayout footerShare;
        public TextView footerShareText;

        public LinearLayout footerComment;
        public TextView footerCommentText;

        public LinearLayout footerLike;
        public TextView footerLikeText;
        public ImageView footerLikeIcon;

        public FrameLayout detailsBox;

        public FrameLayout detailsCard;
        public TextView detailsText;
        public TextView detailsTitle;
        public TextView detailsSubtitle;
        public FrameLayout detailsLogoBox;
        public ImageView detailsLogo;
    }

    /**
     * Click listener for liking the moment the user clicked
     */
    private class OZLikeOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // The position comes from the tag set in getView; the moment's liked flag decides
            // whether this tap likes or unlikes it.
            int position = (Integer) view.getTag();
            Moment moment = getItem(position);
            if (!moment.getUserInfo().isLiked())
            {
                likeMoment(moment, mContext, view);
            }
            else
            {
                unlikeMoment(moment, mContext, view);
            }
        }
    }

    /**
     * Click listener for sharing the moment the user clicked
     */
    private class OZShareOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Skips the share when the tagged position is no longer inside the list.
            if (getItem((Integer) view.getTag()) != null)
            {
                int position = (Integer) view.getTag();
                Moment momentItem = getItem(position);

                if (mChannel != null)
                {
                    // Overwrites the stored Moment's channel with the bound channel, so the change
                    // persists beyond this share.
                    momentItem.setChannel(mChannel);
                }

                shareMoment(momentItem, view);
            }

        }
    }

    /**
     * Click listener for commenting on the moment the user clicked
     */
    private class OZCommentOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            int position = (Integer) view.getTag();

            Moment moment = getItem(position);

            // Stops the currently playing card before leaving for the comment screen.
            stopCurrentMoment (true, true);

            Intent intent = new Intent(mContext, OZCommentActivity.class);
            // Both casts throw ClassCastException if Moment or Channel does not implement
            // Parcelable; the extra keys must match the names the receiving activity reads.
            intent.putExtra("SOCIAL_OBJECT", (Parcelable) moment);
            intent.putExtra("CHANNEL", (Parcelable) moment.getChannel());
            mContext.startActivity(intent);
        }
    }

    /**
     * A click listener that starts the PlayListExecutor with the moment the user just clicked on
     */
    private class OZPlaybackOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {

            // Taps are ignored while the host activity's title equals the player string resource.
            if (!parentFragment.getActivity().getTitle().equals(mContext.getResources().getString(R.string.player)))
            {
                if (OZNetworkMonitor.isConnected(mContext))
                {
                    int position = 0;

                    if (getItem((Integer) view.getTag()) != null)
                    {
                        position = (Integer) view.getTag();

                        OZTrackerEvent.getInstance().setContext("Moments");
                        // Stops the current card before the playback event is posted.
                        stopCurrentMoment(false, false);

                        Moment moment = getItem(position);
                        Video video = moment.getVideo();
                        // The moment's own channel wins; the adapter's bound channel, possibly
                        // null, is used only when the moment has none.
                        if (moment.getChannel() == null)
                        {
                            video.setChannel(mChannel);
                        }
                        else
                        {
                            video.setChannel(moment.getChannel());
                        }
                        String streamUrl = video.getLinks().getStreamUrl();

                        // The video and its stream URL travel in the event to any subscriber
                        // registered on the default EventBus; nothing here starts playback
                        // directly.
                        EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(video, streamUrl));
                    }
                }
                else
                {
                    Toast.makeText(mContext, mContext.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class OZVolumeOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            onVolumeClick(view);
        }
    }

    private class OZChannelPageOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (OZNetworkMonitor.isConnected(mContext))
            {
                // Disabled to keep repeated taps from opening several channel screens; getView
                // re-enables it on the next bind.
                view.setEnabled(false);
                Moment moment = getItem((Integer) view.getTag());
                Channel channel = moment.getChannel();

                Intent intent = new Intent(mContext, OZChannelActivity.class);
                intent.putExtra("CHANNEL", (Parcelable) channel);
                mContext.startActivity(intent);
            }
            else
            {
                // When offline the view stays enabled and a toast explains why nothing opened.
                view.setEnabled(true);
                Toast.makeText(mContext, mContext.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OZProfileOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (OZNetworkMonitor.isConnected(mContext))
            {
                Moment moment = getItem((Integer) view.getTag());

                // Same as the channel listener: the view is disabled before opening the profile,
                // and in this listener re-enabled only when offline.
                view.setEnabled(false);

                stopCurrentMoment (true, true);

                Intent intent = new Intent(mContext, OZProfileActivity.class);
                intent.putExtra("USER", (Parcelable) moment.getUser());
                mContext.startActivity(intent);
            }
            else
            {
                view.setEnabled(true);
                Toast.makeText(mContext, mContext.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OZDetailsOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Climbs four parents from the more-info box to reach the card root, so this depends
            // on the nesting depth in moment_card; changing that layout changes which view is
            // searched below.
            View rootView = (View) view.getParent().getParent().getParent().getParent();

            View boxDetails = rootView.findViewById(R.id.card_details_box);
            View boxContent = rootView.findViewById(R.id.card_content_box);

            FrameLayout moreInfoBox = (FrameLayout) rootView.findViewById(R.id.card_more_info);
            FrameLayout logoBox = (FrameLayout) rootView.findViewById(R.id.card_logo_box);

            ImageView detailsLogo = (ImageView) rootView.findViewById(R.id.card_details_logo);

            LinearLayout detailsContentBox = (LinearLayout) rootView.findViewById(R.id.card_details_content_box);

            // Toggles between the two states: opening shows details with the fly-in animation and
            // hides content, logo and more-info; closing reverses this.
            if (boxDetails.getVisibility() == View.GONE)
            {
                boxDetails.setVisibility(View.VISIBLE);
                detailsLogo.setVisibility(View.VISIBLE);
                detailsContentBox.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_fly_in));
                detailsContentBox.setVisibility(View.VISIBLE);
                boxContent.setVisibility(View.GONE);
                logoBox.setVisibility(View.GONE);
                moreInfoBox.setVisibility(View.GONE);
            }
            else
            {
                // Closing from this box always shows the logo box again, while
                // OZHideDetailsOnClickListener checks the activity title first.
                logoBox.setVisibility(View.VISIBLE);
                detailsContentBox.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_fly_out));
                detailsContentBox.setVisibility(View.GONE);
                boxDetails.setVisibility(View.GONE);
                boxContent.setVisibility(View.VISIBLE);
                moreInfoBox.setVisibility(View.VISIBLE);
            }
        }
    }

    private class OZHideDetailsOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // The details card's parent must also contain the content box, more-info box and logo
            // box, since they are looked up from it.
            View rootView = (View) view.getParent();


            View boxContent = rootView.findViewById(R.id.card_content_box);

            FrameLayout moreInfoBox = (FrameLayout) rootView.findViewById(R.id.card_more_info);

            // The fly-out animation starts on the card that is then set to GONE in the same step.
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_fly_out));
            view.setVisibility(View.GONE);
            boxContent.setVisibility(View.VISIBLE);
            moreInfoBox.setVisibility(View.VISIBLE);

            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            Activity parentActivity = (Activity) mContext;
            CharSequence activityTitle = parentActivity.getTitle();

            // Compares the title with the literal strings "Channel" and "Player"; under those
            // titles the logo box stays hidden.
            if (!activityTitle.equals("Channel") && !activityTitle.equals("Player"))
            {
                FrameLayout logoBox = (FrameLayout) rootView.findViewById(R.id.card_logo_box);
                logoBox.setVisibility(View.VISIBLE);
            }
        }
    }

    private class OZPlayMomentOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
        }
    }

    /**
     * Sends an unlike to the server on a background thread after unlikeMoment has already changed
     * the model and the views.
     */
    private class OZUnlikeMomentDataTask extends AsyncTask<String, Void, Boolean>
    {
        private Moment moment;

        public OZUnlikeMomentDataTask (Moment item)
        {
            super();
            this.moment = item;
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Runs off the main thread; the card type comes from a string resource and the moment
            // id identifies the card to unlike.
            return OZAPI2.unlikeCard(mContext.getResources().getString(R.string.moment_card_type), moment.getId());
        }

        @Override
        protected void onPostExecute(Boolean status)
        {
            // Only calls the superclass, so the returned Boolean leaves the locally updated count
            // and icon as they are.
            super.onPostExecute(status);
        }
    }

    /**
     * Background counterpart of likeMoment, started after the local like count and icon have
     * changed.
     */
    private class OZLikeMomentDataTask extends AsyncTask<String, Void, Boolean>
    {
        private Moment moment;

        public OZLikeMomentDataTask (Moment item)
        {
            super();
            this.moment = item;
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Runs off the main thread and sends the same card type resource and moment id as the
            // unlike task, to OZAPI2.likeCard.
            return OZAPI2.likeCard(mContext.getResources().getString(R.string.moment_card_type), moment.getId());
        }

        @Override
        protected void onPostExecute(Boolean status)
        {
            super.onPostExecute(status);
        }
    }
}
