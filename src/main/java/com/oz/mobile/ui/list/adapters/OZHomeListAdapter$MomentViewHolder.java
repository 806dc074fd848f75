/*
 * Holds direct references to the views of one inflated moment row, so that binding a recycled row
 * skips findViewById. OZHomeListAdapter.getView creates one per new moment view, keeps it in the
 * view's tag and in the adapter's momentViewHolder field. The adapter's populateMomentDetailBox
 * and populateFooter write through that field rather than a parameter.
 */
package com.oz.mobile.ui.list.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

class OZHomeListAdapter$MomentViewHolder {
    public FrameLayout box;
    public FrameLayout cardBox;
    public FrameLayout contentBox;
    public FrameLayout detailsBox;
    public FrameLayout detailsCard;
    public TextView detailsEpisode;
    public TextView detailsImdbRating;
    public ImageView detailsLogo;
    public FrameLayout detailsLogoBox;
    public TextView detailsReleaseYear;
    public TextView detailsRuntime;
    public TextView detailsSubtitle;
    public TextView detailsText;
    public TextView detailsTitle;
    public TextView footerCaptionText;
    public LinearLayout footerComment;
    public TextView footerCommentText;
    public LinearLayout footerLike;
    public ImageView footerLikeIcon;
    public TextView footerLikeText;
    public LinearLayout footerShare;
    public TextView footerShareText;
    public TextView footerTime;
    public ImageView footerUserImage;
    public RelativeLayout footerUserImageBox;
    public TextView footerUsername;
    public ImageView logo;
    public FrameLayout logoBox;
    /**
     * Shows the moment duration divided by 1000. Each bind hides momentCountdownBox, so this text
     * is filled even while it is not shown.
     */
    public TextView momentCountdown;
    public FrameLayout momentCountdownBox;
    public FrameLayout moreInfoBox;
    public FrameLayout playMomentBox;
    public ImageView preloadMomentIcon;
    public ImageView previewImage;
    /**
     * Only tagged with the row position while binding; the shown adapter code starts no playback
     * in it.
     */
    public VideoView previewVideo;
    /**
     * Carries an OZVolumeOnClickListener and is hidden again on every bind.
     */
    public LinearLayout volumeButtonBox;
    public ImageView volumeButtonIcon;

    OZHomeListAdapter$MomentViewHolder() {
    }
}
