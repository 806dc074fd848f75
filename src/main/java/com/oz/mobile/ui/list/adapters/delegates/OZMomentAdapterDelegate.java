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

/**
 * Adapter delegate that renders moment cards, either bare Moment items or FeedObjects whose type
 * is "new-moment". All bind work goes through the shared aqList, which is rebound to the most
 * recent parent in onCreateViewHolder.
 */
public class OZMomentAdapterDelegate extends OZFeedAdapterDelegate<ArrayList<? extends OZObject2>> {

    private final static String TAG = "OZMomentAdapterDelegate";
    Context context;
    ViewQuery aqList;
    OZDelegationAdapter listAdapter;
    private String profileId;
    private boolean itemDivider;
    private boolean openedFromClub;

    Typeface fontRegular;
    Typeface fontRegularCondensed;
    Typeface fontSemiBoldCondensed;
    Typeface fontSemiBold;

    private Resources resources;

    /**
     * Shorthand for no profile filter and not opened from a club.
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

    public OZMomentAdapterDelegate(int viewType, Context context, OZRecyclerView ozRecyclerView, Fragment fragment,
                                   OZDelegationAdapter adapter, boolean pItemDivider, String profileId, boolean openedFromClub) {

        super(viewType, context, ozRecyclerView, fragment, adapter, openedFromClub);
        init(context, adapter, pItemDivider, profileId, openedFromClub);
    }

    /**
     * Typefaces are loaded from assets once per delegate here, so each view holder reuses them
     * instead of reading assets on every bind. The holder constructor reads these fields, so init
     * must run before any holder is created.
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

        // A FeedObject only claims this view type when its type string is "new-moment". Any other
        // feed object falls through to a different delegate.
        if (items.get(position) instanceof FeedObject) {
            final FeedObject feedObject = (FeedObject) items.get(position);
            return isMomentType(feedObject);
        }

        return items.get(position) instanceof Moment;
    }

    private boolean isMomentType(final FeedObject pFeedObject) {
        // Compared on the literal string, so a type with different case or spacing is not treated
        // as a moment.
        return pFeedObject.getType().equals("new-moment");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent) {
        // AQuery is rebuilt on every holder creation. Every bind reads views through this
        // instance.
        this.aqList = new ViewQuery(pParent);
        final View view = LayoutInflater.from(pParent.getContext()).inflate(R.layout.moment_card, pParent, false);
        return new OZMomentAdapterDelegate$OZMomentViewHolder(this, view, itemDivider);
    }

    @Override
    public void onBindViewHolder(ArrayList<? extends OZObject2> items, int position, RecyclerView.ViewHolder holder) {

        OZMomentAdapterDelegate$OZMomentViewHolder momentViewHolder = (OZMomentAdapterDelegate$OZMomentViewHolder) holder;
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

    private void createMomentCard(final Moment pMoment, final FeedObject pFeedObject, final OZMomentAdapterDelegate$OZMomentViewHolder pOzMomentViewHolder, final int pPos) {

        if (pMoment != null) {
            // The divider shows only when dividers are enabled, the card is not the first row, and
            // the item is not a grouped child. A child sits inside its parent's group, so it gets
            // no separator.
            if (pOzMomentViewHolder.showItemDivider && pPos != 0 && (pFeedObject == null || !pFeedObject.isChild())) {
                aqList.id(pOzMomentViewHolder.divider).visible();
            } else {
                aqList.id(pOzMomentViewHolder.divider).gone();
            }

            // Inside a channel screen or a club context the channel logo is redundant, so it is
            // hidden before any other branch runs.
            if ((context instanceof OZChannelActivity) || openedFromClub) {
                aqList.id(pOzMomentViewHolder.logoBox).gone();
            }

            // Recycled holders may carry state from an expanded or playing card. These lines reset
            // the details, volume and countdown views to their collapsed default on every bind.
            aqList.id(pOzMomentViewHolder.moreInfoBox).visible();

            aqList.id(pOzMomentViewHolder.detailsCard).gone();

            aqList.id(pOzMomentViewHolder.volumeButtonBox).gone();

            aqList.id(pOzMomentViewHolder.momentCountdownBox).gone();


            // A moment without video gets only header, caption, user, counts and click tags, and
            // its preview image is cleared. Returning here skips every lookup that needs the video.
            if (pMoment.getVideo() == null) {
                aqList.id(pOzMomentViewHolder.previewImage).image(0);
                populateHeaderWithFallback(aqList, pOzMomentViewHolder, pFeedObject, getHeaderTitle(pMoment), pMoment.getCreatedAt());
                populateFooter(pMoment, pOzMomentViewHolder, pFeedObject);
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
                return;
            }

            final Channel channel = pMoment.getChannel();

            if (channel == null || context instanceof OZChannelActivity || openedFromClub) {
                aqList.id(pOzMomentViewHolder.logoBox).gone();
                aqList.id(pOzMomentViewHolder.logo).gone();
            } else {
                // Requests a 128 px wide variant of the channel icon from the image service.
                final String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");

                aqList.id(pOzMomentViewHolder.logoBox).visible();
                aqList.id(pOzMomentViewHolder.logo).visible().image(logoUrl);
                String color = channel.getBrandColor();

                if (color != null && !color.isEmpty()) {
                    try {
                        // Brand colors may arrive without a leading '#', and Color.parseColor
                        // needs it. For example, "1A2B3C" becomes "#1A2B3C".
                        if (!color.startsWith("#"))
                            color = "#" + color;
                        aqList.id(pOzMomentViewHolder.logoBox).backgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ")
                                .append(channel.getBrandColor());
                        aqList.id(pOzMomentViewHolder.logoBox).background(R.color.black);
                    }
                } else {
                    aqList.id(pOzMomentViewHolder.logoBox).background(R.color.black);
                }
            }

            // Swaps the "_pv" marker in the preview URL for "_tn" to load the thumbnail variant. A
            // null landscape URL would throw here.
            String toLoad = pMoment.getPreviewImageUrlLandscape().replace("_pv", "_tn");
            aqList.id(pOzMomentViewHolder.previewImage).image(toLoad, true, true, 0, 0, null, -2);

            // Duration arrives in milliseconds and is shown in whole seconds, truncated. For
            // example, 15999 becomes "15".
            long duration = pMoment.getDuration() / 1000;
            String momentCountdownText = String.valueOf(duration);
            aqList.id(pOzMomentViewHolder.momentCountdown).text(momentCountdownText);

            populateHeaderWithFallback(aqList, pOzMomentViewHolder, pFeedObject, getHeaderTitle(pMoment), pMoment.getCreatedAt());

            populateMomentDetailBox(pMoment, pMoment.getVideo().getTitle(), OZUtils.decideVideoSubtitle(pMoment.getVideo(), context), pOzMomentViewHolder);

            populateMoreFooter(aqList, pOzMomentViewHolder, pFeedObject);

            populateFooter(pMoment, pOzMomentViewHolder, pFeedObject);

            pOzMomentViewHolder.preloadMomentIcon.setVisibility(View.GONE);

            // Every clickable view is tagged with the bind position so its listener can map the
            // click back to an adapter item. Any new clickable view needs the same tag.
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

        }
    }

    /**
     * Decides whether tapping the author opens their profile. With no profileId this is always
     * true. On a profile page it is true only when the author is neither the logged-in user nor
     * the profile being shown.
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

        final String headerText = momentCreator + " " + followedBy;

        return headerText;
    }

    private void populateMomentDetailBox(Moment pMoment, String pTitle, String pSubtitle, OZMomentAdapterDelegate$OZMomentViewHolder pOZMomentViewHolder) {
        Metadata videoMetadata = pMoment.getVideo().getMetadata();
        Channel channel = pMoment.getChannel();
        String description = videoMetadata.getDescription();
        // Descriptions serialized as the literal text "null" are skipped. With no else branch, a
        // recycled holder keeps its previous text in that case.
        if (!description.equals("null")) {
            aqList.id(pOZMomentViewHolder.detailsText).text(description);
        }

        if (channel != null) {
            String url = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            aqList.id(pOZMomentViewHolder.detailsLogo).visible().image(url);
        } else {
            // With no channel, the whole logo box is hidden. With a channel, only the inner logo
            // is made visible.
            aqList.id(pOZMomentViewHolder.detailsLogoBox).gone();
        }

        String title = pTitle;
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

    private void populateFooter(Moment pMoment, OZMomentAdapterDelegate$OZMomentViewHolder pOZMomentViewHolder, FeedObject pFeedObject) {

        String caption = pMoment.getCaption();
        // Each entry is a {start, end} pair into the caption that marks a hashtag as clickable.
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

            OZUtils.setMarkdownText(pOZMomentViewHolder.footerCaptionText, pMoment.getCaptionMarkdown(), String.valueOf(ss));
            if (TextUtils.isEmpty(pMoment.getCaptionMarkdown())) {
                pOZMomentViewHolder.footerCaptionText.setText(ss);
            }
            aqList.id(pOZMomentViewHolder.footerCaptionText).visible();
            // LinkMovementMethod is required for clickable spans in the caption to receive
            // touches.
            pOZMomentViewHolder.footerCaptionText.setMovementMethod(LinkMovementMethod.getInstance());

        } else
            aqList.id(pOZMomentViewHolder.footerCaptionText).gone();


        String fullName = "";
        final User user = pMoment.getUser();
        if (user != null) {
            // For a null user the username stays empty and the avatar view is not touched, so a
            // recycled holder can still show the previous avatar.
            fullName = user.getFirstName() + " " + user.getLastName();

            String userImageUrl = user.getAvatarUrl();

            // An empty string and the literal "null" both mean no avatar, so a placeholder is
            // drawn.
            if (userImageUrl.equals("") || userImageUrl.equals("null") || userImageUrl.isEmpty()) {
                Picasso.with(context).load(R.drawable.user_missing).transform(new CircleTransform()).into(pOZMomentViewHolder.footerUserImage);
            } else {
                String url = OZCloudinaryUtil.transform(user.getAvatarUrl(), "w_120");
                Picasso.with(context).load(url).transform(new CircleTransform()).into(pOZMomentViewHolder.footerUserImage);
            }

        }

        aqList.id(pOZMomentViewHolder.footerUsername).text(fullName);

        aqList.id(pOZMomentViewHolder.footerTime).gone();

        // A zero count shows a label from resources instead of the number "0".
        if (pMoment.getMeta().getNumberOfComments() != 0)
            aqList.id(pOZMomentViewHolder.footerCommentText).text(pMoment.getMeta().getNumberOfComments() + "");
        else
            aqList.id(pOZMomentViewHolder.footerCommentText).text(R.string.footer_comment);

        if (pMoment.getMeta().getNumberOfLikes() != 0)
            aqList.id(pOZMomentViewHolder.footerLikeText).text(pMoment.getMeta().getNumberOfLikes() + "");
        else
            aqList.id(pOZMomentViewHolder.footerLikeText).text(R.string.footer_like);

        // The liked icon appears only when userInfo is present and marks the moment liked.
        // Otherwise the unliked icon is reset explicitly for recycled holders.
        if (pMoment.getUserInfo() != null && pMoment.getUserInfo().isLiked()) {
            aqList.id(pOZMomentViewHolder.footerLikeIcon).image(R.drawable.icon_card_liked);
        } else {
            aqList.id(pOZMomentViewHolder.footerLikeIcon).image(R.drawable.icon_card_like);
        }
    }
}
