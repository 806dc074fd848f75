/*
 * Renders post cards in a delegated RecyclerView list whose rows are either raw Post objects or
 * feed entries of type "new-post". The holder wires its click listeners once; binding resolves the
 * Post behind the row and createPostCard fills logo, text, counters, image and overflow arrow,
 * then hands header and footer to inherited populate methods. Listeners find their row at click
 * time, fetch it from the shared list adapter and resolve its Post before calling an inherited
 * action. The ViewQuery is replaced on each holder creation and shared by binding and the like
 * listener, so binding needs a holder created first.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.api.data.OZObject2;
import com.oz.api.data.Post;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZCommentActivity;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.ui.list.adapters.interfaces.OZFeedViewHolder;
import com.oz.mobile.ui.list.adapters.interfaces.OZGroupViewHolder;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

// -- create the delegate
// extends the base class and support the generic type of the items else object
public class OZPostAdapterDelegate extends OZFeedAdapterDelegate<ArrayList<? extends OZObject2>> {

    private static final String TAG = "OZPostAdapterDelegate";
    private Context context;
    private boolean openedFromClub;
    /**
     * Shared by every holder this delegate creates; reassigned in onCreateViewHolder and also
     * passed to the like toggle.
     */
    ViewQuery aqList;
    OZDelegationAdapter listAdapter;

    // -- put all the needed dependencies into the constructor
    public OZPostAdapterDelegate(int mViewType, Context context, OZRecyclerView mRecyclerView, Fragment parentFragment, OZDelegationAdapter listAdapter, boolean openedFromClub) {
        super(mViewType, context, mRecyclerView, parentFragment, listAdapter);
        this.context = context;
        this.listAdapter = listAdapter;
        this.openedFromClub = openedFromClub;
    }

    // -- decide if this delegate should be used for this viewType or not
    @Override
    public boolean isForViewType(final ArrayList<? extends OZObject2> items, final int position) {

        // A FeedObject is claimed only when its type is "new-post"; a raw Post is always claimed;
        // anything else is left for other delegates.
        if (items.get(position) instanceof FeedObject) {
            // -- convert object
            final FeedObject feedObject = (FeedObject) items.get(position);
            // -- check the object
            return isPostType(feedObject);
        } else if (items.get(position) instanceof Post) {
            return true;
        }

        return false;
    }

    //-------------------------------------------//
    //------------- Checkers  -------------------//
    //-------------------------------------------//

    private boolean isPostType(final FeedObject feedObject) {

        // Exact, case-sensitive comparison, so a type such as "New-Post" is not treated as a post.
        return feedObject.getType().equals("new-post");

    }

    // -- view holder of the post card
    public static class OZPostViewHolder extends RecyclerView.ViewHolder
            implements OZFeedViewHolder, OZGroupViewHolder {

        final OZPostAdapterDelegate delegate;
        public ImageView logo;
        public FrameLayout box;
        public FrameLayout logoBox;

        public TextView title;
        public TextView message;

        public ImageView postImage;

        public View arrowBox;
        public TextView textOverflow;

        public LinearLayout footerComment;
        public LinearLayout footerLike;
        public LinearLayout footerShare;
        public TextView footerCommentText;
        public TextView footerLikeText;
        public TextView footerShareText;

        public ImageView footerLikeIcon;
        public ImageView footerUserImage;
        public View header;
        public TextView headerTitle;
        public TextView headerTime;
        public View moreFooter;
        public TextView moreFooterTitle;
        public View divider;
        public View container;
        private final float cardAspectRatio;
        private Point mDisplaySize;

        // -- all the views should be ready to be used
        public OZPostViewHolder(OZPostAdapterDelegate delegate, View itemView) {
            super(itemView);
            this.delegate = delegate;
            cardAspectRatio = 9.0f/16.0f;
            final Context c = itemView.getContext();
            final Typeface regular = Typeface.createFromAsset(c.getAssets(),
                    c.getString(R.string.font_regular));
            final Typeface regularCondensed = Typeface.createFromAsset(c.getAssets(),
                    c.getString(R.string.font_regular_condensed));
            final Typeface semiBoldCondensed = Typeface.createFromAsset(c.getAssets(),
                    c.getString(R.string.font_semi_bold_condensed));
            divider = itemView.findViewById(R.id.card_item_divider);
            container = itemView.findViewById(R.id.post_card_container);
            // The container, message, arrow and comment box all share one comment listener; only
            // the comment box makes it scroll to the comment view.
            container.setOnClickListener(new OZCommentOnClickListener(this.delegate));
            header = itemView.findViewById(R.id.feed_card_header);
            headerTitle = (TextView) itemView.findViewById(R.id.card_header_title);
            headerTitle.setTypeface(regular);
            headerTime = (TextView) itemView.findViewById(R.id.card_header_time);
            headerTime.setTypeface(regular);
            logoBox = (FrameLayout) itemView.findViewById(R.id.post_card_logo_box);
            logoBox.setOnClickListener(new OZChannelPageOnClickListener(this.delegate));
            logo = (ImageView) itemView.findViewById(R.id.post_card_logo);

            title = (TextView) itemView.findViewById(R.id.post_title);
            title.setTypeface(semiBoldCondensed);
            message = (TextView) itemView.findViewById(R.id.post_message);
            message.setEllipsize(TextUtils.TruncateAt.END);
            message.setTypeface(regularCondensed);
            // Makes links inside the rendered markdown clickable, while a tap elsewhere on the
            // message still opens the comments.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setOnClickListener(new OZCommentOnClickListener(this.delegate));

            arrowBox = itemView.findViewById(R.id.detail_arrow_box);
            arrowBox.setOnClickListener(new OZCommentOnClickListener(this.delegate));
            textOverflow = (TextView) itemView.findViewById(R.id.post_gradient);

            postImage = (ImageView) itemView.findViewById(R.id.post_image);

            moreFooter = itemView.findViewById(R.id.feed_card_more_footer_header);
            moreFooter.setOnClickListener(new OZShowMoreItemsClickListener(this.delegate));
            moreFooterTitle = (TextView) itemView.findViewById(R.id.card_more_footer_title);
            moreFooterTitle.setTypeface(regular);

            footerComment = (LinearLayout) itemView.findViewById(R.id.comment_box);
            footerCommentText = (TextView) itemView.findViewById(R.id.comment_text);
            footerCommentText.setTypeface(regular);
            footerComment.setOnClickListener(new OZCommentOnClickListener(this.delegate));

            footerLike = (LinearLayout) itemView.findViewById(R.id.like_box);
            footerLikeText = (TextView) itemView.findViewById(R.id.like_text);
            footerLike.setOnClickListener(new OZLikeOnClickListener(this.delegate));
            footerLikeText.setTypeface(regular);

            footerLikeIcon = (ImageView) itemView.findViewById(R.id.like_image);

        }

        /**
         * These getters let code that sees the holder only through its feed and group interfaces
         * reach the header and more-footer views.
         */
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

    static class OZCommentOnClickListener implements View.OnClickListener {

        final OZPostAdapterDelegate delegate;

        OZCommentOnClickListener(final OZPostAdapterDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {

            // Position is resolved from the clicked view at click time rather than captured at
            // bind time, so it follows the row after the list changes.
            final int position = delegate.getRealRecyclerViewItemPosition(v);

            // -- get the feedObject object
            final Object object = delegate.listAdapter.getItem(position);

            // Example: a tap on the comment box passes true; a tap on the container, message or
            // arrow passes false.
            final boolean scrollToCommentView = v.getId() == R.id.comment_box;

            delegate.comment(delegate.getPost(object), scrollToCommentView);
        }
    }

    static class OZShowMoreItemsClickListener implements View.OnClickListener {

        final OZPostAdapterDelegate delegate;

        OZShowMoreItemsClickListener(final OZPostAdapterDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View view) {
            delegate.expandGroupedItems(view);
        }
    }

    static class OZChannelPageOnClickListener implements View.OnClickListener {

        final OZPostAdapterDelegate delegate;

        OZChannelPageOnClickListener(final OZPostAdapterDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View view) {
            // A row whose Post cannot be resolved is ignored instead of opening a channel page.
            final int position = delegate.getRealRecyclerViewItemPosition(view);

            final Object object = delegate.listAdapter.getItem(position);

            final Post post = delegate.getPost(object);
            if (post != null) {
                delegate.openChannelPage(post.getChannel());
            }
        }
    }

    static class OZLikeOnClickListener implements View.OnClickListener {

        final OZPostAdapterDelegate delegate;

        OZLikeOnClickListener(final OZPostAdapterDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            final int position = delegate.getRealRecyclerViewItemPosition(v);

            final Object object = delegate.listAdapter.getItem(position);

            // Hands over the clicked view and the shared ViewQuery so the inherited toggle can
            // update the card in place.
            delegate.toggleLikeUnlike(delegate.getPost(object), v, delegate.aqList);

        }
    }

    //-------------------------------------------//
    //----------------- Views -------------------//
    //-------------------------------------------//

    // -- return the custom types holder instead of View
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Replaced each time a holder is created; binding uses whichever instance was made last.
        aqList = new ViewQuery(parent);
        return new OZPostViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_card, parent, false));
    }

    // -- cast the items or object to the supported type, also cast the holder to the needed one
    @Override
    public void onBindViewHolder(final ArrayList<? extends OZObject2> items,
                                 int position, RecyclerView.ViewHolder vHolder) {

        final OZPostAdapterDelegate.OZPostViewHolder holder = (OZPostAdapterDelegate.OZPostViewHolder) vHolder;

        final Object object = items.get(position);
        // A FeedObject is passed along so the divider, header and footer can use its grouping; a
        // raw Post is bound with no feed object.
        if (object instanceof FeedObject) {
            final FeedObject feedObject = (FeedObject) items.get(position);
            createPostCard(getPost(feedObject), feedObject, holder, position);
        } else {
            createPostCard(getPost(object), null, holder, position);
        }
    }

    /**
     * Resolves the Post behind a row. A FeedObject without its own post is treated as a group and
     * yields the post of its first child item; a raw Post is returned as is; any other type gives
     * null.
     */
    public Post getPost(final Object object) {
        if (object instanceof FeedObject) {
            final FeedObject feedObject = (FeedObject) object;
            if (feedObject.getPost() == null) {
                return ((FeedObject) feedObject.getItems().get(0)).getPost();
            }
            return feedObject.getPost();
        } else if (object instanceof Post) {
            return (Post) object;
        }
        return null;
    }

    private void createPostCard(Post post, FeedObject feedObject, final OZPostViewHolder holder, int position) {
        // Without a post nothing on the card is touched.
        if (post == null) return;

        // The divider separates a card from the one above. Example: position 0 hides it; position
        // 3 with a raw Post shows it; position 3 with a child feed entry hides it, so grouped
        // children run together.
        if (position != 0 && (feedObject == null || !feedObject.isChild())) {
            aqList.id(holder.divider).visible();
        } else {
            aqList.id(holder.divider).gone();
        }

        if (openedFromClub) {
            aqList.id(holder.logoBox).gone();
        }

        aqList.id(holder.box).tag(position);

        Channel channel = post.getChannel();

        // When opened from a club page the logo box stays hidden, and a post without a channel
        // hides it as well.
        if (channel != null && !openedFromClub) {
            // -- set club logo
            final String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
            aqList.id(holder.logo).tag(position).image(logoUrl);
            final String brandColor = channel.getBrandColor();
            if (brandColor != null && !brandColor.isEmpty()) {
                try {
                    // A missing leading '#' is added before parsing. Example: "ff0000" becomes
                    // "#ff0000"; a value that fails to parse drops into the catch and the box gets
                    // a black background instead.
                    final int color = Color.parseColor(brandColor.startsWith("#") ? brandColor : "#" + brandColor);
                    aqList.id(holder.logoBox).tag(position).visible().backgroundColor(color);
                } catch (final Exception e) {
                    new StringBuilder("Channel: ").append(channel.getSlug()).append(" has invalid brand color: ").append(channel.getBrandColor());
                    aqList.id(holder.logoBox).tag(position).visible().background(R.color.black);
                }
            } else {
                aqList.id(holder.logoBox).tag(position).visible().background(R.color.black);
            }
        } else {
            aqList.id(holder.logoBox).gone();
        }
        // -- set title
        String title = post.getTitle();
        final String message = post.getMarkdown();

        // -- assign text
        aqList.id(holder.title).tag(position).visible().text(title);
        OZUtils.setMarkdownText(holder.message, message, message);
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());

        // Example: 4 comments shows "4"; 0 shows the placeholder string resource instead of a
        // zero. Likes below follow the same rule.
        if (post.getMeta().getNumberOfComments() != 0) {
            aqList.id(holder.footerCommentText).text("" + post.getMeta().getNumberOfComments());
        } else {
            aqList.id(holder.footerCommentText).textResource(R.string.footer_comment);
        }

        if (post.getMeta().getNumberOfLikes() != 0) {
            aqList.id(holder.footerLikeText).text("" + post.getMeta().getNumberOfLikes());
        } else {
            aqList.id(holder.footerLikeText).textResource(R.string.footer_like);
        }

        // The liked icon needs user info to be present and marked liked; otherwise the plain like
        // icon is shown.
        if (post.getUserInfo() != null && post.getUserInfo().isLiked()) {
            aqList.id(holder.footerLikeIcon).imageResource(R.drawable.icon_card_liked);
        } else {
            aqList.id(holder.footerLikeIcon).imageResource(R.drawable.icon_card_like);
        }
        // -- set the the image
        final String imageUrl = OZCloudinaryUtil.transform(post.getImageUrl(), "w_480");
        // In the comment activity the message is never cut. Elsewhere it is capped at 3 lines when
        // the card has an image and 5 lines when it has none.
        int maxLines = Integer.MAX_VALUE;
        if (imageUrl != null && !imageUrl.equals("")) {
            aqList.id(holder.postImage).image(imageUrl).visible();
            if (!(context instanceof OZCommentActivity)) maxLines = 3;
        } else {
            aqList.id(holder.postImage).gone();
            if (!(context instanceof OZCommentActivity)) maxLines = 5;
        }

        final int finalMaxLines = maxLines;
        // see if we need to have the overflow displayed based on whether it is detail or post view.
        // a detail view is either from the comment page.
        holder.message.post(new Runnable() {
            @Override
            public void run() {
                // Only a count below the cap hides the arrow and gradient. Example: with a cap of
                // 3, a 2-line message hides them, while a message filling 3 lines shows them.
                if (holder.message.getLineCount() < finalMaxLines) {
                    holder.arrowBox.setVisibility(View.GONE);
                    holder.textOverflow.setVisibility(View.GONE);
                } else {
                    holder.arrowBox.setVisibility(View.VISIBLE);
                    holder.textOverflow.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.message.setMaxLines(maxLines);

        // Header and more-footer filling is inherited; a null feed object makes the header use the
        // post's title and creation time.
        populateHeaderWithFallback(aqList, holder, feedObject, getHeaderTitle(post), post.getCreatedAt());
        populateMoreFooter(aqList, holder, feedObject);

        // Stamps each clickable view with the bound row position; the shown listeners themselves
        // resolve position from the view instead.
        aqList.id(holder.logoBox).tag(position);
        aqList.id(holder.footerComment).tag(position);
        aqList.id(holder.footerLike).tag(position);
        aqList.id(holder.footerShare).tag(position);
        aqList.id(holder.moreFooter).tag(position);
        aqList.id(holder.arrowBox).tag(position);
    }

    /**
     * Builds the card header as channel name, a space, then the post_card_header string with a
     * trailing space. The channel comes from the post, otherwise from the singleton's current
     * channel, otherwise it is empty, which leaves the header starting with a space.
     */
    private String getHeaderTitle(final Post post) {

        final String action = context.getResources().getString(R.string.post_card_header) + " ";
        String channelName = "";
        if (post.getChannel() != null) {
            channelName = post.getChannel().getName();
        } else if (OZDataSingleton2.getInstance().getChannel() != null) {
            channelName = OZDataSingleton2.getInstance().getChannel().getName();
        }
        return channelName + " " + action ;
    }
}
