/*
 * Holds the views of one schedule card, looked up once in the constructor so binding code can set
 * them through public fields. The constructor also applies four asset typefaces, sizes the card
 * box to the screen width at 16:9, clears the root layout's margins and attaches three click
 * listeners. Each listener only forwards the clicked view to the OZStreamOnClickListener given at
 * construction: the card goes to OZPlaybackOnClick, the more-info box to OZDetailClick and the
 * details box to OZHideDetailClick.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

public class OZScheduleViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout box, detailsLogoBox, cardLogoBox, detailsBox, moreInfoBox;
    public LinearLayout contentBox, nowPlayingFooter;
    public ImageView previewImage, detailsLogo, playButton, statusLabel, nowPlayButton;
    public TextView title, subtitle, time, status, upperStatus, detailsTitle, detailsSubtitle, detailsText,
            nowPlayingTitle, nowPlayingSubtitle, headerTitle, detailsEpisode, detailsReleaseYear, detailsImdbRating, detailsIsLive, nowPlayingTime, nowStatus, scheduleDate;

    public RelativeLayout nowPlayingTitleBox;
    public ProgressBar nowProgressBar;
    public View timeBox, divider, header;
    private Context context;
    /**
     * Target of all three click forwards; the listeners call it directly, so it must be non-null
     * by the time the card can be tapped.
     */
    OZStreamOnClickListener listener;

    public OZScheduleViewHolder(View itemView, OZScheduleViewHolder.OZStreamOnClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;

        // The four typefaces are created from asset paths kept in string resources, every time a
        // holder is built.
        final Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
        final Typeface tfRegularCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_condensed));
        final Typeface tfSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));
        final Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold));

        divider = itemView.findViewById(R.id.card_item_divider);
        header = itemView.findViewById(R.id.feed_card_header);
        headerTitle = (TextView) itemView.findViewById(R.id.card_header_title);
        headerTitle.setTypeface(tfRegular);

        box = (FrameLayout) itemView.findViewById(R.id.card);
        // Taps on the card box are forwarded as playback.
        box.setOnClickListener(new OZPlayBackOnClickListener());
        contentBox = (LinearLayout) itemView.findViewById(R.id.card_content_box);

        previewImage = (ImageView) itemView.findViewById(R.id.preview_image);
        cardLogoBox = (FrameLayout) itemView.findViewById(R.id.card_logo_box);
        title = (TextView) itemView.findViewById(R.id.card_title);
        title.setTypeface(tfSemiBoldCondensed);
        subtitle = (TextView) itemView.findViewById(R.id.card_sub_title);
        subtitle.setTypeface(tfRegular);
        playButton = (ImageView) itemView.findViewById(R.id.play_button);

        moreInfoBox = (FrameLayout) itemView.findViewById(R.id.card_more_info);
        moreInfoBox.setOnClickListener(new OZDetailsOnClickListener());

        timeBox = itemView.findViewById(R.id.card_time_box);
        time = (TextView) itemView.findViewById(R.id.card_time);
        time.setTypeface(tfRegular);
        scheduleDate = (TextView) itemView.findViewById(R.id.card_time_date);
        scheduleDate.setTypeface(tfRegular);
        status = (TextView) itemView.findViewById(R.id.card_schedule_status);
        status.setTypeface(tfRegular);

        upperStatus = (TextView) itemView.findViewById(R.id.card_upper_status);
        upperStatus.setTypeface(tfSemiBold);
        statusLabel = (ImageView) itemView.findViewById(R.id.card_status_label);

        nowPlayingFooter = (LinearLayout) itemView.findViewById(R.id.card_now_playing_footer_root_level);
        nowProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        nowStatus = (TextView) itemView.findViewById(R.id.card_status);
        nowStatus.setTypeface(tfRegular);
        nowPlayingTitle = (TextView) itemView.findViewById(R.id.card_now_playing_footer_title);
        nowPlayingTitle.setTypeface(tfSemiBoldCondensed);
        nowPlayingSubtitle = (TextView) itemView.findViewById(R.id.card_now_playing_footer_subtitle);
        nowPlayingSubtitle.setTypeface(tfRegular);
        nowPlayButton = (ImageView) itemView.findViewById(R.id.card_now_playing_footer_play_image);

        nowPlayingTitleBox = (RelativeLayout) itemView.findViewById(R.id.card_now_playing_footer_title_box);

        detailsBox = (FrameLayout) itemView.findViewById(R.id.card_details_box);
        detailsBox.setOnClickListener(new OZHideDetailsOnClickListener());
        detailsLogoBox = (FrameLayout) itemView.findViewById(R.id.card_details_logo_box);
        detailsLogo = (ImageView) itemView.findViewById(R.id.card_details_logo);
        detailsText = (TextView) itemView.findViewById(R.id.card_details_text);
        detailsText.setTypeface(tfRegularCondensed);
        detailsTitle = (TextView) itemView.findViewById(R.id.card_details_title);
        detailsTitle.setTypeface(tfSemiBoldCondensed);
        detailsSubtitle = (TextView) itemView.findViewById(R.id.card_details_sub_title);
        detailsSubtitle.setTypeface(tfRegular);
        // The generic views card_tag_1 to card_tag_4 are held, in that order, under the episode,
        // release year, rating and live field names.
        detailsEpisode = (TextView) itemView.findViewById(R.id.card_tag_1);
        detailsEpisode.setTypeface(tfRegular);
        detailsReleaseYear = (TextView) itemView.findViewById(R.id.card_tag_2);
        detailsReleaseYear.setTypeface(tfRegular);
        detailsImdbRating = (TextView) itemView.findViewById(R.id.card_tag_3);
        detailsImdbRating.setTypeface(tfRegular);
        detailsIsLive = (TextView) itemView.findViewById(R.id.card_tag_4);
        detailsIsLive.setTypeface(tfRegular);

        // Card box spans the screen width with a 16:9 aspect ratio
        Point size = OZUtils.getDisplaySize(context);
        // 0.5625 is 9/16; a 1080-pixel display gives a height of 607.5, which the int cast
        // truncates to 607. The new params replace those from the layout XML, so any margins or
        // weight set there are dropped.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.x, (int) (size.x * 0.5625F));
        itemView.findViewById(R.id.card_box).setLayoutParams(layoutParams);

        // Remove the margins of the card's root layout
        View layout = itemView.findViewById(R.id.combined_card_root_level);
        // The cast requires this view's current params to be RecyclerView.LayoutParams, which the
        // list gives to item roots; any other type throws ClassCastException.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        // Setting the params again makes the view apply the zeroed margins on its next layout.
        layout.setLayoutParams(params);
    }

    /**
     * Implemented by whoever builds the holder; each method receives the clicked view itself, not
     * this holder or an adapter position.
     */
    public interface OZStreamOnClickListener {

        void OZPlaybackOnClick(View view);

        void OZDetailClick(View view);

        void OZHideDetailClick(View view);
    }

    /**
     * The three listener classes forward without checks, so all click behavior lives in the
     * OZStreamOnClickListener implementation.
     */
    private class OZPlayBackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.OZPlaybackOnClick(v);
        }
    }

    private class OZDetailsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.OZDetailClick(v);
        }
    }

    private class OZHideDetailsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.OZHideDetailClick(v);
        }
    }
}
