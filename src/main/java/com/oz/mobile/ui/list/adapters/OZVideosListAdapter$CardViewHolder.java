package com.oz.mobile.ui.list.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches a card's child views so they are looked up once per inflated view; moreInfoBox is never
 * assigned in getView and stays null.
 */
class OZVideosListAdapter$CardViewHolder {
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
