/*
 * Holds direct references to the views of one inflated card row, so that binding a recycled row
 * skips repeated findViewById lookups. OZHomeListAdapter.getView creates one for each newly
 * inflated card view, stores it as that view's tag, and reads it back when the row is reused for
 * another slot entry.
 */
package com.oz.mobile.ui.list.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OZHomeListAdapter$CardViewHolder {
    public FrameLayout box;
    public LinearLayout contentBox;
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
    /**
     * Gets the same OZPlaybackOnClickListener type as box and playButton, so tapping any of the
     * three starts playback of the same slot.
     */
    public ImageView footerPlayButton;
    public TextView footerSubtitle;
    public TextView footerTitle;
    public RelativeLayout footerTitleBox;
    public TextView isLive;
    public ImageView logo;
    public FrameLayout logoBox;
    public FrameLayout moreInfoBox;
    public ImageView playButton;
    public ImageView previewImage;
    public ProgressBar progressBar;
    /**
     * Each bind sets status to the now-playing string, and statusLabel shows the premiere badge,
     * the live badge, or nothing.
     */
    public TextView status;
    public ImageView statusLabel;
    public TextView subtitle;
    public TextView title;

    OZHomeListAdapter$CardViewHolder() {
    }
}
