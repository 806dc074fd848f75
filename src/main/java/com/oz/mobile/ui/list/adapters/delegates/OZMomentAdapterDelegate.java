/*
 * Binds moment cards in a feed RecyclerView. It claims list positions holding a Moment or a
 * FeedObject of type "new-moment", inflates the moment card layout into a view holder, and fills
 * the holder's header, preview, channel logo, details panel and footer from the moment.
 * Construction loads four typefaces that the holder constructor applies, so init must run before
 * any holder is built. onCreateViewHolder replaces the shared ViewQuery field that every bind step
 * writes through. Each holder wires its tappable views to small static listeners; these turn the
 * tapped view back into an adapter position, fetch the item and pass its moment to inherited
 * actions such as playback, liking, sharing and opening channel or profile pages.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.query.ViewQuery;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Metadata;
import com.oz.api.data.Moment;
import com.oz.api.data.OZObject2;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZClickableSpan;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.util.CircleTransform;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.oz.mobile.ui.list.adapters.interfaces.OZFeedViewHolder;
import com.oz.mobile.ui.list.adapters.interfaces.OZGroupViewHolder;
import com.warnyul.android.widget.FastVideoView;
import com.oz.api.data.Video;

/**
 * Delegate for one view type inside OZDelegationAdapter. The type parameter is the item list
 * passed to isForViewType and onBindViewHolder.
 */
public class OZMomentAdapterDelegate extends OZFeedAdapterDelegate<ArrayList<? extends OZObject2>> {

    private final static String TAG = "OZMomentAdapterDelegate";
    /**
     * Used for resource lookups, Picasso loads, hashtag spans and the channel-activity checks. The
     * details listeners also pass it to showDetails and hideDetails.
     */
    Context context;
    /**
     * Shared by every holder this delegate binds. It is created only in onCreateViewHolder, so a
     * bind can only work after at least one holder has been created. Each bind selects views by id
     * through it.
     */
    ViewQuery aqList;
    /**
     * Read by the click listeners to turn an adapter position back into the list item.
     */
    OZDelegationAdapter listAdapter;
    /**
     * Owner of the profile being listed, or null when no profile id was given. isBrowsingFeed
     * compares moment authors against it.
     */
    private String profileId;
    /**
     * Handed to every new holder as its showItemDivider flag.
     */
    private boolean itemDivider;
    /**
     * When true, channel logos are hidden on every card, the same as inside OZChannelActivity.
     */
    private boolean openedFromClub;

    /**
     * Loaded once in init and read directly by the holder constructor.
     */
    Typeface fontRegular;
    Typeface fontRegularCondensed;
    Typeface fontSemiBoldCondensed;
    Typeface fontSemiBold;

    private Resources resources;

    /**
     * Shortest form: no profile id and not opened from a club. Each overload fills in defaults and
     * ends in the full constructor.
     */
    public OZMomentAdapterDelegate(int viewType, Context context, OZRecyclerView ozRecyclerView, Fragment fragment,
                                   OZDelegationAdapter adapter, boolean pItemDivider) {

        this(viewType, context, ozRecyclerView, fragment, adapter, pItemDivider, null);
    }

    public OZMomentAdapterDelegate(int viewType, Context context, OZRecyclerView ozRecyclerView, Fragment fragment,
                                   OZDelegationAdapter adapter, boolean pItemDivider, String profileId) {

        this(viewType, context, ozRecyclerView, fragment, adapter, pItemDivider, profileId, false);

    }

    public OZMomentAdapterDelegate(int viewType, Context context, OZRecyclerView ozRecyclerView, Fragment fragment,
                                   OZDelegationAdapter adapter, boolean pItemDivider, boolean openedFromClub) {

        this(viewType, context, ozRecyclerView, fragment, adapter, pItemDivider, null, openedFromClub);
    }

    /**
     * The base class also receives openedFromClub. init then stores the delegate's own copy and
     * loads the fonts before any holder can exist.
     */
    public OZMomentAdapterDelegate(int viewType, Context context, OZRecyclerView ozRecyclerView, Fragment fragment,
                                   OZDelegationAdapter adapter, boolean pItemDivider, String profileId, boolean openedFromClub) {

        super(viewType, context, ozRecyclerView, fragment, adapter, openedFromClub);
        init(context, adapter, pItemDivider, profileId, openedFromClub);
    }

    /**
     * Must run before onCreateViewHolder because the holder constructor reads the typeface fields.
     * Each font path comes from a string resource that names an asset file.
     */
    public void init(Context context, OZDelegationAdapter adapter, boolean pItemDivider, String profileId, boolean openedFromClub) {
        this.context = context;
        this.listAdapter = adapter;
        this.profileId = profileId;
        this.itemDivider = pItemDivider;
        this.openedFromClub = openedFromClub;
        fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
        fontRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
        fontSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
        fontSemiBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold));
        this.resources = context.getResources();
    }

    @Override
    public boolean isForViewType(ArrayList<? extends OZObject2> items, int position) {

        if (items.get(position) instanceof FeedObject) {
            final FeedObject feedObject = (FeedObject) items.get(position);
            return isMomentType(feedObject);
        }

        return items.get(position) instanceof Moment;
    }

    private boolean isMomentType(final FeedObject pFeedObject) {
        return pFeedObject.getType().equals("new-moment");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent) {
        this.aqList = new ViewQuery(pParent);
        final View view = LayoutInflater.from(pParent.getContext()).inflate(R.layout.moment_card, pParent, false);
        return new OZMomentViewHolder(this, view, itemDivider);
    }

    @Override
    public void onBindViewHolder(ArrayList<? extends OZObject2> items, int position, RecyclerView.ViewHolder holder) {

        OZMomentViewHolder momentViewHolder = (OZMomentViewHolder) holder;
        final OZObject2 itemObject = items.get(position);

        if (itemObject instanceof FeedObject) {
            final FeedObject feedObject = (FeedObject) items.get(position);
            final Moment moment = getMoment(feedObject);
            createMomentCard(moment, feedObject, momentViewHolder, position);
        } else {
            final Moment moment = getMoment(itemObject);
            createMomentCard(moment, null, momentViewHolder, position);
        }
    }

    /**
     * Does nothing when pMoment is null. Otherwise it resets visibility, tags the tappable views
     * with the position, then fills either the short no-video card or the full card.
     */
    private void createMomentCard(final Moment pMoment, final FeedObject pFeedObject, final OZMomentViewHolder pOzMomentViewHolder, final int pPos) {

        if (pMoment != null) {
            // The divider shows only above items after the first and never above a FeedObject
            // child. For example, position 0 or a child item hides it even when the holder was
            // built with showItemDivider true.
            if (pOzMomentViewHolder.showItemDivider && pPos != 0 && (pFeedObject == null || !pFeedObject.isChild())) {
                aqList.id(pOzMomentViewHolder.divider).visible();
            } else {
                aqList.id(pOzMomentViewHolder.divider).gone();
            }

            // This hides the logo for both card kinds; the video branch repeats the same check and
            // also covers a missing channel.
            if ((context instanceof OZChannelActivity) || openedFromClub) {
                aqList.id(pOzMomentViewHolder.logoBox).gone();
            }

            // These resets run on every bind because RecyclerView reuses holders. A holder that
            // showed its details panel for an earlier item returns here to the collapsed state,
            // with the more-info button visible.
            aqList.id(pOzMomentViewHolder.moreInfoBox).visible();

            aqList.id(pOzMomentViewHolder.detailsCard).gone();

            aqList.id(pOzMomentViewHolder.volumeButtonBox).gone();

            aqList.id(pOzMomentViewHolder.momentCountdownBox).gone();


            // Each tappable view, plus the details card and title, carries the bind position as
            // its tag.
            pOzMomentViewHolder.playMomentBox.setTag(pPos);
            pOzMomentViewHolder.cardBox.setTag(pPos);
            pOzMomentViewHolder.moreInfoBox.setTag(pPos);
            pOzMomentViewHolder.detailsCard.setTag(pPos);
            pOzMomentViewHolder.detailsTitle.setTag(pPos);
            pOzMomentViewHolder.logoBox.setTag(pPos);
            pOzMomentViewHolder.volumeButtonBox.setTag(pPos);
            pOzMomentViewHolder.footerUserImageBox.setTag(pPos);
            pOzMomentViewHolder.footerShare.setTag(pPos);
            pOzMomentViewHolder.footerComment.setTag(pPos);
            pOzMomentViewHolder.footerLike.setTag(pPos);
            pOzMomentViewHolder.moreFooter.setTag(pPos);
            pOzMomentViewHolder.footerUsername.setTag(pPos);

            // A moment without video gets only header, caption, user and counts, and
            // its preview image is cleared. Returning here skips every lookup that needs the video.
            if (pMoment.getVideo() == null) {
                aqList.id(pOzMomentViewHolder.previewImage).image(0);
                populateHeaderWithFallback(aqList, pOzMomentViewHolder, pFeedObject, getHeaderTitle(pMoment), pMoment.getCreatedAt());
                populateFooter(pMoment, pOzMomentViewHolder, pFeedObject);
                return;
            }

            // From here on the moment has a video, so the steps below may read it without checks.
            final Channel channel = pMoment.getChannel();

            // The logo is also hidden when the moment has no channel. Otherwise it shows the
            // channel icon passed through OZCloudinaryUtil.transform with "w_128", on a background
            // taken from the brand color.
            if (channel == null || context instanceof OZChannelActivity || openedFromClub) {
                aqList.id(pOzMomentViewHolder.logoBox).gone();
                aqList.id(pOzMomentViewHolder.logo).gone();
            } else {
                final String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");

                aqList.id(pOzMomentViewHolder.logoBox).visible();
                aqList.id(pOzMomentViewHolder.logo).visible().image(logoUrl);
                String color = channel.getBrandColor();

                if (color != null && !color.isEmpty()) {
                    try {
                        // A brand color without its leading hash is prefixed first, so "1A2B3C"
                        // becomes "#1A2B3C". Color.parseColor throws IllegalArgumentException for
                        // a value it cannot read, and the catch then falls back to a black
                        // background.
                        if (!color.startsWith("#"))
                            color = "#" + color;
                        aqList.id(pOzMomentViewHolder.logoBox).backgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ")
                                .append(channel.getBrandColor());
                        aqList.id(pOzMomentViewHolder.logoBox).background(R.color.black);
                    }
                } else {
                    // A null or empty brand color gets the same black background.
                    aqList.id(pOzMomentViewHolder.logoBox).background(R.color.black);
                }
            }

            // String.replace swaps every "_pv" in the landscape preview URL for "_tn", e.g.
            // ".../clip_pv.jpg" loads ".../clip_tn.jpg". This applies wherever "_pv" appears in
            // the URL, not only in the file name.
            String toLoad = pMoment.getPreviewImageUrlLandscape().replace("_pv", "_tn");
            aqList.id(pOzMomentViewHolder.previewImage).image(toLoad, true, true, 0, 0, null, -2);

            // Integer division truncates, so 15999 becomes "15". The countdown box itself stays
            // hidden by the reset above, even though its text is set.
            long duration = pMoment.getDuration() / 1000;
            String momentCountdownText = String.valueOf(duration);
            aqList.id(pOzMomentViewHolder.momentCountdown).text(momentCountdownText);

            // Header and footer are filled the same way as in the no-video branch. The details box
            // and the more-footer are filled only on this path.
            populateHeaderWithFallback(aqList, pOzMomentViewHolder, pFeedObject, getHeaderTitle(pMoment), pMoment.getCreatedAt());

            // The title comes straight from the video, and OZUtils.decideVideoSubtitle picks the
            // subtitle text.
            populateMomentDetailBox(pMoment, pMoment.getVideo().getTitle(), OZUtils.decideVideoSubtitle(pMoment.getVideo(), context), pOzMomentViewHolder);

            populateMoreFooter(aqList, pOzMomentViewHolder, pFeedObject);

            populateFooter(pMoment, pOzMomentViewHolder, pFeedObject);

            pOzMomentViewHolder.preloadMomentIcon.setVisibility(View.GONE);

        }
    }

    /**
     * Decides whether tapping the author opens their profile. With no profileId the result is
     * always true. With one, it is true only when the author is neither the signed-in user nor the
     * profile owner, so on profile "a" moments by "a" or by the viewer give false. Any exception
     * in the lookups, such as a missing user, yields true only when profileId is null.
     */
    final boolean isBrowsingFeed(final Moment pMoment) {

        try {
            final String momentUserId = pMoment.getUserId();
            final String loggedInCurrentUserId = OZDataSingleton2.getInstance().getUser().getId();

            if (profileId != null) {
                return (!momentUserId.equals(loggedInCurrentUserId)
                        && !profileId.equals(momentUserId));
            }

            return true;
        } catch (Exception e) {
            return (profileId == null);
        }

    }

    private String getHeaderTitle(final Moment pMoment) {
        // Builds "@username " followed by the header string resource. A null user leaves the
        // username out.
        final String followedBy = context.getResources().getString(R.string.moment_card_header) + " ";
        final String momentCreator = pMoment.getUser() == null ? "" : "@" + pMoment.getUser().getUsername();

        // For user "sam" and a resource text "posted", the result is "@sam posted " with a
        // trailing space. A null user gives " posted ".
        final String headerText = momentCreator + " " + followedBy;

        return headerText;
    }

    /**
     * Fills the details panel that createMomentCard hides on each bind. The moment must have a
     * video with metadata, and the title and subtitle must be non-null, because all of them are
     * read without checks.
     */
    private void populateMomentDetailBox(Moment pMoment, String pTitle, String pSubtitle, OZMomentViewHolder pOZMomentViewHolder) {
        Metadata videoMetadata = pMoment.getVideo().getMetadata();
        Channel channel = pMoment.getChannel();
        String description = videoMetadata.getDescription();
        // The literal text "null" counts as no description, and then detailsText is not written on
        // this bind.
        if (!description.equals("null")) {
            aqList.id(pOZMomentViewHolder.detailsText).text(description);
        }

        // With a channel, the details logo shows the same w_128 icon as the header logo. Without
        // one, the whole details logo box is hidden.
        if (channel != null) {
            String url = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            aqList.id(pOZMomentViewHolder.detailsLogo).visible().image(url);
        } else {
            aqList.id(pOZMomentViewHolder.detailsLogoBox).gone();
        }

        String title = pTitle;
        // An empty title or subtitle hides its view. A non-empty one is made visible again, which
        // matters when a recycled holder hid it before.
        if (title.isEmpty()) {
            aqList.id(pOZMomentViewHolder.detailsTitle).gone();
        } else {
            aqList.id(pOZMomentViewHolder.detailsTitle).visible().text(title);
        }

        String subtitle = pSubtitle;
        if (subtitle.isEmpty()) {
            aqList.id(pOZMomentViewHolder.detailsSubtitle).gone();
        } else {
            aqList.id(pOZMomentViewHolder.detailsSubtitle).visible().text(subtitle);
        }

    }

    /**
     * Fills the caption, author and the comment and like counts. Both branches of createMomentCard
     * call it, so it needs only the moment and never its video.
     */
    private void populateFooter(Moment pMoment, OZMomentViewHolder pOZMomentViewHolder, FeedObject pFeedObject) {

        String caption = pMoment.getCaption();
        // Each int[] from extractHashtags is read as a start and end offset into the caption.
        // Every range gets a clickable span with flags 0, so a pair {5, 11} covers characters 5 to
        // 10.
        final ArrayList<int[]> spanIndex = OZUtils.extractHashtags(caption);
        final SpannableString ss = new SpannableString(caption);

        for (int i = 0; i < spanIndex.size(); i++) {
            int[] positions = spanIndex.get(i);
            int start = positions[0];
            int end = positions[1];
            ss.setSpan(new OZClickableSpan(context, null), start, end, 0);
        }

        // Without markdown the caption keeps the hashtag spans built above.
        if (!caption.isEmpty()) {

            // String.valueOf(ss) gives the plain caption text without spans, which setMarkdownText
            // receives together with the markdown.
            OZUtils.setMarkdownText(pOZMomentViewHolder.footerCaptionText, pMoment.getCaptionMarkdown(), String.valueOf(ss));
            if (TextUtils.isEmpty(pMoment.getCaptionMarkdown())) {
                pOZMomentViewHolder.footerCaptionText.setText(ss);
            }
            aqList.id(pOZMomentViewHolder.footerCaptionText).visible();
            // LinkMovementMethod is what makes ClickableSpan ranges react to taps. Without it the
            // hashtags would still show but ignore touches.
            pOZMomentViewHolder.footerCaptionText.setMovementMethod(LinkMovementMethod.getInstance());

        } else
            aqList.id(pOZMomentViewHolder.footerCaptionText).gone();


        // Stays empty when the moment has no user. In that case the avatar image is not touched on
        // this bind.
        String fullName = "";
        final User user = pMoment.getUser();
        if (user != null) {
            fullName = user.getFirstName() + " " + user.getLastName();

            String userImageUrl = user.getAvatarUrl();

            // Both the empty string and the text "null" count as no avatar and load the
            // user_missing drawable. A real avatar is requested through the w_120 transform, and
            // either image is cropped by CircleTransform.
            if (userImageUrl.equals("") || userImageUrl.equals("null") || userImageUrl.isEmpty()) {
                Picasso.with(context).load(R.drawable.user_missing).transform(new CircleTransform()).into(pOZMomentViewHolder.footerUserImage);
            } else {
                String url = OZCloudinaryUtil.transform(user.getAvatarUrl(), "w_120");
                Picasso.with(context).load(url).transform(new CircleTransform()).into(pOZMomentViewHolder.footerUserImage);
            }

        }

        aqList.id(pOZMomentViewHolder.footerUsername).text(fullName);

        aqList.id(pOZMomentViewHolder.footerTime).gone();

        // A zero count shows the label resource instead of "0". For example, 3 comments show "3"
        // and none shows footer_comment; likes follow the same rule.
        if (pMoment.getMeta().getNumberOfComments() != 0)
            aqList.id(pOZMomentViewHolder.footerCommentText).text(pMoment.getMeta().getNumberOfComments() + "");
        else
            aqList.id(pOZMomentViewHolder.footerCommentText).text(R.string.footer_comment);

        if (pMoment.getMeta().getNumberOfLikes() != 0)
            aqList.id(pOZMomentViewHolder.footerLikeText).text(pMoment.getMeta().getNumberOfLikes() + "");
        else
            aqList.id(pOZMomentViewHolder.footerLikeText).text(R.string.footer_like);

        // Missing user info counts as not liked.
        if (pMoment.getUserInfo() != null && pMoment.getUserInfo().isLiked()) {
            aqList.id(pOZMomentViewHolder.footerLikeIcon).image(R.drawable.icon_card_liked);
        } else {
            aqList.id(pOZMomentViewHolder.footerLikeIcon).image(R.drawable.icon_card_like);
        }
    }

    /**
     * Resolves the item at tap time rather than holding it, so the listener stays correct after
     * its holder is rebound to another position.
     */
    static class OZChannelPageOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZChannelPageOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            // getRealRecyclerViewItemPosition maps the tapped view to the position used with
            // listAdapter.getItem. If no moment comes back, nothing opens.
            final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
            final Object item = delegate.listAdapter.getItem(adapterPosition);
            final Moment moment = delegate.getMoment(item);

            if (moment != null) {
                final Channel channel = moment.getChannel();
                delegate.openChannelPage(channel);
            }
        }
    }

    /**
     * Passes the moment on even when getMoment returns null, with true as the second argument to
     * the inherited comment method.
     */
    static class OZCommentOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZCommentOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
            final Object item = delegate.listAdapter.getItem(adapterPosition);
            final Moment moment = delegate.getMoment(item);

            delegate.comment(moment, true);
        }
    }

    /**
     * Opens the details panel for the tapped card. Only moreInfoBox is wired to it.
     */
    static class OZDetailsOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZDetailsOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            delegate.showDetails(view, delegate.context, false, false);
        }
    }

    /**
     * Wired to the details card itself, so tapping anywhere on the open panel hides it again.
     */
    static class OZHideDetailsOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZHideDetailsOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            delegate.hideDetails(view, delegate.context, false, false);
        }
    }

    /**
     * Hands aqList to toggleLikeUnlike, so the like update goes through the same shared ViewQuery
     * used for binding.
     */
    static class OZLikeOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZLikeOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
            final Object item = delegate.listAdapter.getItem(adapterPosition);
            final Moment moment = delegate.getMoment(item);

            delegate.toggleLikeUnlike(moment, view, delegate.aqList);
        }
    }

    /**
     * Holder for one moment_card. Its constructor looks up every view once, applies the delegate's
     * fonts and attaches one listener per tappable view. The getters expose header and more-footer
     * views through OZFeedViewHolder and OZGroupViewHolder.
     */
    public static class OZMomentViewHolder extends RecyclerView.ViewHolder implements OZFeedViewHolder, OZGroupViewHolder {

        public View header;
        public TextView headerTitle;
        public TextView headerTime;
        public FrameLayout moreInfoBox;
        public FrameLayout contentBox;
        public FrameLayout cardBox;
        public FrameLayout logoBox;
        public ImageView logo;
        public ImageView previewImage;
        public FastVideoView previewVideo;
        public FrameLayout playMomentBox;
        public ImageView preloadMomentIcon;
        public FrameLayout momentCountdownBox;
        public TextView momentCountdown;
        public LinearLayout volumeButtonBox;
        public ImageView volumeButtonIcon;
        public View moreFooter;
        public TextView moreFooterTitle;
        public RelativeLayout footerUserImageBox;
        public TextView footerCaptionText;
        public TextView footerUsername;
        public TextView footerTime;
        public ImageView footerUserImage;
        public LinearLayout footerShare;
        public TextView footerShareText;
        public LinearLayout footerComment;
        public TextView footerCommentText;
        public LinearLayout footerLike;
        public TextView footerLikeText;
        public ImageView footerLikeIcon;
        public FrameLayout detailsCard;
        public TextView detailsText;
        public TextView detailsTitle;
        public TextView detailsSubtitle;
        public FrameLayout detailsLogoBox;
        public ImageView detailsLogo;
        public FrameLayout box;
        public FrameLayout detailsBox;
        /**
         * Set once at construction from the delegate's itemDivider. createMomentCard combines it
         * with the position on each bind.
         */
        public boolean showItemDivider;
        public View divider;
        /**
         * Height over width: 9 / 16 = 0.5625.
         */
        private final float momentAspectRatio = 9f / 16f;
        private Point mDisplaySize;
        final OZMomentAdapterDelegate delegate;

        public OZMomentViewHolder(OZMomentAdapterDelegate pDelegate, View itemView, boolean pShowItemDivider) {

            super(itemView);
            this.delegate = pDelegate;
            final Context context = itemView.getContext();
            showItemDivider = pShowItemDivider;

            this.divider = itemView.findViewById(R.id.card_item_divider);
            this.header = itemView.findViewById(R.id.feed_card_header);
            this.headerTitle = (TextView) itemView.findViewById(R.id.card_header_title);
            // These reads rely on init having loaded the fonts, which the full delegate
            // constructor does before any holder can be created.
            this.headerTitle.setTypeface(delegate.fontRegular);
            this.headerTime = (TextView) itemView.findViewById(R.id.card_header_time);
            this.headerTime.setTypeface(delegate.fontRegular);

            this.moreInfoBox = (FrameLayout) itemView.findViewById(R.id.card_more_info);
            this.moreInfoBox.setOnClickListener(new OZDetailsOnClickListener(delegate));

            this.contentBox = (FrameLayout) itemView.findViewById(R.id.card_content_box);
            this.cardBox = (FrameLayout) itemView.findViewById(R.id.card_box);
            // Both the card body and the details title start playback through the same listener
            // type.
            this.cardBox.setOnClickListener(new OZPlaybackOnClickListener(delegate));

            this.logoBox = (FrameLayout) itemView.findViewById(R.id.card_logo_box);
            this.logoBox.setOnClickListener(new OZChannelPageOnClickListener(delegate));
            this.logo = (ImageView) itemView.findViewById(R.id.card_logo);

            this.previewImage = (ImageView) itemView.findViewById(R.id.preview_image);
            this.previewVideo = (FastVideoView) itemView.findViewById(R.id.preview_video);
            this.playMomentBox = (FrameLayout) itemView.findViewById(R.id.play_moment);
            this.preloadMomentIcon = (ImageView) itemView.findViewById(R.id.preload_moment_icon);

            this.momentCountdownBox = (FrameLayout) itemView.findViewById(R.id.moment_countdown_box);
            this.momentCountdown = (TextView) itemView.findViewById(R.id.moment_countdown);
            this.momentCountdown.setTypeface(delegate.fontSemiBold);

            this.volumeButtonBox = (LinearLayout) itemView.findViewById(R.id.volume_button_box);
            this.volumeButtonBox.setOnClickListener(new OZVolumeOnClickListener(delegate));
            this.volumeButtonIcon = (ImageView) itemView.findViewById(R.id.volume_button_icon);

            this.moreFooter = itemView.findViewById(R.id.feed_card_more_footer_header);
            this.moreFooter.setOnClickListener(new OZShowMoreItemsClickListener(delegate));
            this.moreFooterTitle = (TextView) itemView.findViewById(R.id.card_more_footer_title);
            this.moreFooterTitle.setTypeface(delegate.fontRegular);

            this.footerUserImageBox = (RelativeLayout) itemView.findViewById(R.id.footer_user_image_container);
            this.footerUserImageBox.setOnClickListener(new OZProfileOnClickListener(delegate));

            this.footerCaptionText = (TextView) itemView.findViewById(R.id.footer_caption_text);
            this.footerCaptionText.setTypeface(delegate.fontRegularCondensed);

            this.footerUsername = (TextView) itemView.findViewById(R.id.footer_user_name);
            this.footerUsername.setOnClickListener(new OZProfileOnClickListener(delegate));
            this.footerUsername.setTypeface(delegate.fontRegular);

            this.footerTime = (TextView) itemView.findViewById(R.id.footer_time);
            this.footerTime.setTypeface(delegate.fontRegular);

            this.footerUserImage = (ImageView) itemView.findViewById(R.id.footer_user_image);

            this.footerShare = (LinearLayout) itemView.findViewById(R.id.share_box);
            this.footerShare.setOnClickListener(new OZShareOnClickListener(delegate));

            this.footerShareText = (TextView) itemView.findViewById(R.id.share_text);
            this.footerShareText.setTypeface(delegate.fontRegular);

            this.footerComment = (LinearLayout) itemView.findViewById(R.id.comment_box);
            this.footerComment.setOnClickListener(new OZCommentOnClickListener(delegate));

            this.footerCommentText = (TextView) itemView.findViewById(R.id.comment_text);
            this.footerCommentText.setTypeface(delegate.fontRegular);

            this.footerLike = (LinearLayout) itemView.findViewById(R.id.like_box);
            this.footerLike.setOnClickListener(new OZLikeOnClickListener(delegate));

            this.footerLikeText = (TextView) itemView.findViewById(R.id.like_text);
            this.footerLikeText.setTypeface(delegate.fontRegular);
            this.footerLikeIcon = (ImageView) itemView.findViewById(R.id.like_image);

            this.detailsCard = (FrameLayout) itemView.findViewById(R.id.card_details_box);
            // Starts hidden, and createMomentCard hides it again on each bind.
            this.detailsCard.setVisibility(View.GONE);
            this.detailsCard.setOnClickListener(new OZHideDetailsOnClickListener(delegate));
            this.detailsText = (TextView) itemView.findViewById(R.id.card_details_text);
            this.detailsText.setTypeface(delegate.fontRegularCondensed);
            this.detailsTitle = (TextView) itemView.findViewById(R.id.card_details_title);
            this.detailsTitle.setTypeface(delegate.fontSemiBoldCondensed);
            this.detailsTitle.setOnClickListener(new OZPlaybackOnClickListener(delegate));

            this.detailsSubtitle = (TextView) itemView.findViewById(R.id.card_details_sub_title);
            this.detailsSubtitle.setTypeface(delegate.fontRegular);
            this.detailsLogoBox = (FrameLayout) itemView.findViewById(R.id.card_details_logo_box);
            this.detailsLogo = (ImageView) itemView.findViewById(R.id.card_details_logo);

            mDisplaySize = OZUtils.getDisplaySize(context);

            // Card height follows the display width at the moment aspect ratio
            View v = itemView.findViewById(R.id.card_root_level);
            // A 1080-pixel-wide display gives 1080 × 0.5625 = 607.5, which the cast truncates to
            // 607 pixels of height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDisplaySize.x, (int) (mDisplaySize.x * momentAspectRatio));
            v.setLayoutParams(lp);
        }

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

    static class OZPlaybackOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZPlaybackOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
            final Object item = delegate.listAdapter.getItem(adapterPosition);
            final Moment moment = delegate.getMoment(item);

            // Copies the moment's channel onto its video before startPlayback, so playback
            // receives both together. A null moment does nothing.
            if (moment != null) {
                final Video previewVideo = moment.getVideo();
                previewVideo.setChannel(moment.getChannel());
                delegate.startPlayback(previewVideo);
            }
        }
    }

    static class OZProfileOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZProfileOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {

            final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
            final Object item = delegate.listAdapter.getItem(adapterPosition);
            final Moment moment = delegate.getMoment(item);

            if (moment == null)
                return;

            // Opens the author's profile only when isBrowsingFeed allows it, so taps on moments by
            // the profile being viewed do nothing.
            if (delegate.isBrowsingFeed(moment))
                delegate.openProfilePage(moment.getUser());
        }
    }

    static class OZShareOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZShareOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
            final Object item = delegate.listAdapter.getItem(adapterPosition);
            final Moment moment = delegate.getMoment(item);

            // Passes the tapped view and the moment, which may be null, to shareMoment.
            delegate.shareMoment(moment, view);
        }
    }

    static class OZShowMoreItemsClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZShowMoreItemsClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {

            // Expands the grouped items behind a more-footer. No item lookup happens here.
            delegate.expandGroupedItems(view);
        }
    }

    static class OZVolumeOnClickListener implements View.OnClickListener {
        final OZMomentAdapterDelegate delegate;

        OZVolumeOnClickListener(OZMomentAdapterDelegate pDelegate) {
            this.delegate = pDelegate;
        }

        @Override
        public void onClick(View view) {
            // Volume handling is left entirely to onVolumeClick with the tapped view.
            delegate.onVolumeClick(view);
        }
    }
}
