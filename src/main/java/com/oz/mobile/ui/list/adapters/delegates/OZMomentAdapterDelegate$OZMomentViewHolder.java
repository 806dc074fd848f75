package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.list.adapters.interfaces.OZFeedViewHolder;
import com.oz.mobile.ui.list.adapters.interfaces.OZGroupViewHolder;
import com.oz.mobile.util.OZUtils;
import com.warnyul.android.widget.FastVideoView;

/**
 * Holds all moment card views and attaches one listener instance per clickable view. It is built
 * once per created row; binding only fills data.
 */
public class OZMomentAdapterDelegate$OZMomentViewHolder extends RecyclerView.ViewHolder implements OZFeedViewHolder, OZGroupViewHolder {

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
    public boolean showItemDivider;
    public View divider;
    /**
     * Height over width for a 16:9 card.
     */
    private final float momentAspectRatio = 9f / 16f;
    private Point mDisplaySize;
    final OZMomentAdapterDelegate delegate;

    public OZMomentAdapterDelegate$OZMomentViewHolder(OZMomentAdapterDelegate pDelegate, View itemView, boolean pShowItemDivider) {

        super(itemView);
        this.delegate = pDelegate;
        final Context context = itemView.getContext();
        showItemDivider = pShowItemDivider;

        // The divider's visibility is decided on each bind from showItemDivider.
        this.divider = itemView.findViewById(R.id.card_item_divider);
        this.header = itemView.findViewById(R.id.feed_card_header);
        this.headerTitle = (TextView) itemView.findViewById(R.id.card_header_title);
        this.headerTitle.setTypeface(delegate.fontRegular);
        this.headerTime = (TextView) itemView.findViewById(R.id.card_header_time);
        this.headerTime.setTypeface(delegate.fontRegular);

        this.moreInfoBox = (FrameLayout) itemView.findViewById(R.id.card_more_info);
        this.moreInfoBox.setOnClickListener(new OZMomentAdapterDelegate$OZDetailsOnClickListener(delegate));

        this.contentBox = (FrameLayout) itemView.findViewById(R.id.card_content_box);
        this.cardBox = (FrameLayout) itemView.findViewById(R.id.card_box);
        this.cardBox.setOnClickListener(new OZMomentAdapterDelegate$OZPlaybackOnClickListener(delegate));

        this.logoBox = (FrameLayout) itemView.findViewById(R.id.card_logo_box);
        this.logoBox.setOnClickListener(new OZMomentAdapterDelegate$OZChannelPageOnClickListener(delegate));
        this.logo = (ImageView) itemView.findViewById(R.id.card_logo);

        this.previewImage = (ImageView) itemView.findViewById(R.id.preview_image);
        this.previewVideo = (FastVideoView) itemView.findViewById(R.id.preview_video);
        this.playMomentBox = (FrameLayout) itemView.findViewById(R.id.play_moment);
        this.preloadMomentIcon = (ImageView) itemView.findViewById(R.id.preload_moment_icon);

        this.momentCountdownBox = (FrameLayout) itemView.findViewById(R.id.moment_countdown_box);
        this.momentCountdown = (TextView) itemView.findViewById(R.id.moment_countdown);
        this.momentCountdown.setTypeface(delegate.fontSemiBold);

        this.volumeButtonBox = (LinearLayout) itemView.findViewById(R.id.volume_button_box);
        this.volumeButtonBox.setOnClickListener(new OZMomentAdapterDelegate$OZVolumeOnClickListener(delegate));
        this.volumeButtonIcon = (ImageView) itemView.findViewById(R.id.volume_button_icon);

        this.moreFooter = itemView.findViewById(R.id.feed_card_more_footer_header);
        this.moreFooter.setOnClickListener(new OZMomentAdapterDelegate$OZShowMoreItemsClickListener(delegate));
        this.moreFooterTitle = (TextView) itemView.findViewById(R.id.card_more_footer_title);
        this.moreFooterTitle.setTypeface(delegate.fontRegular);

        this.footerUserImageBox = (RelativeLayout) itemView.findViewById(R.id.footer_user_image_container);
        this.footerUserImageBox.setOnClickListener(new OZMomentAdapterDelegate$OZProfileOnClickListener(delegate));

        this.footerCaptionText = (TextView) itemView.findViewById(R.id.footer_caption_text);
        this.footerCaptionText.setTypeface(delegate.fontRegularCondensed);

        this.footerUsername = (TextView) itemView.findViewById(R.id.footer_user_name);
        this.footerUsername.setOnClickListener(new OZMomentAdapterDelegate$OZProfileOnClickListener(delegate));
        this.footerUsername.setTypeface(delegate.fontRegular);

        this.footerTime = (TextView) itemView.findViewById(R.id.footer_time);
        this.footerTime.setTypeface(delegate.fontRegular);

        this.footerUserImage = (ImageView) itemView.findViewById(R.id.footer_user_image);

        this.footerShare = (LinearLayout) itemView.findViewById(R.id.share_box);
        this.footerShare.setOnClickListener(new OZMomentAdapterDelegate$OZShareOnClickListener(delegate));

        this.footerShareText = (TextView) itemView.findViewById(R.id.share_text);
        this.footerShareText.setTypeface(delegate.fontRegular);

        this.footerComment = (LinearLayout) itemView.findViewById(R.id.comment_box);
        this.footerComment.setOnClickListener(new OZMomentAdapterDelegate$OZCommentOnClickListener(delegate));

        this.footerCommentText = (TextView) itemView.findViewById(R.id.comment_text);
        this.footerCommentText.setTypeface(delegate.fontRegular);

        this.footerLike = (LinearLayout) itemView.findViewById(R.id.like_box);
        this.footerLike.setOnClickListener(new OZMomentAdapterDelegate$OZLikeOnClickListener(delegate));

        this.footerLikeText = (TextView) itemView.findViewById(R.id.like_text);
        this.footerLikeText.setTypeface(delegate.fontRegular);
        this.footerLikeIcon = (ImageView) itemView.findViewById(R.id.like_image);

        this.detailsCard = (FrameLayout) itemView.findViewById(R.id.card_details_box);
        // Details start collapsed. The bind also hides them so that recycled rows do not open
        // expanded.
        this.detailsCard.setVisibility(View.GONE);
        this.detailsCard.setOnClickListener(new OZMomentAdapterDelegate$OZHideDetailsOnClickListener(delegate));
        this.detailsText = (TextView) itemView.findViewById(R.id.card_details_text);
        this.detailsText.setTypeface(delegate.fontRegularCondensed);
        this.detailsTitle = (TextView) itemView.findViewById(R.id.card_details_title);
        this.detailsTitle.setTypeface(delegate.fontSemiBoldCondensed);
        // Tapping the details title starts playback, the same as tapping the card body.
        this.detailsTitle.setOnClickListener(new OZMomentAdapterDelegate$OZPlaybackOnClickListener(delegate));

        this.detailsSubtitle = (TextView) itemView.findViewById(R.id.card_details_sub_title);
        this.detailsSubtitle.setTypeface(delegate.fontRegular);
        this.detailsLogoBox = (FrameLayout) itemView.findViewById(R.id.card_details_logo_box);
        this.detailsLogo = (ImageView) itemView.findViewById(R.id.card_details_logo);

        // Card height is derived from the full display width. For example, a width of 1080 gives
        // 1080 * 9 / 16 = 607 px, so cards assume they span the screen.
        mDisplaySize = OZUtils.getDisplaySize(context);

        // Card height follows the display width at the moment aspect ratio
        View v = itemView.findViewById(R.id.card_root_level);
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
