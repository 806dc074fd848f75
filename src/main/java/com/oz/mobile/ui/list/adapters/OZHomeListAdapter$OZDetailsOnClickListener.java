/*
 * Toggles a row between its front content and its details card when the more-info view is tapped.
 * It reaches the row's root through the view hierarchy, then looks up each box by id. It uses the
 * details box's visibility as the current state: GONE means show the details, and anything else
 * means hide them. The details content slides with the top_fly_in or top_fly_out animation. The
 * footer title box and play button are switched only when the row contains them.
 */
package com.oz.mobile.ui.list.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oz.eon.footballtv.R;

class OZHomeListAdapter$OZDetailsOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZDetailsOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View v) {

            View contentBox;
            FrameLayout moreInfoBox;
            View detailsBox;
            FrameLayout logoBox;
            LinearLayout detailsContentBox;
            ImageView detailsLogo;
            View nowPlayingFooterWhiteBox;
            View nowPlayingFooterWhitePlayButton;

            //get all fields to transform
            View rootLevel = (View) v.getParent().getParent().getParent().getParent();
            // rootLevel is four parents above the tapped view, and every lookup below searches its
            // subtree. If the layout nesting of card_more_info changes depth, these lookups no
            // longer find the row's views.
            detailsBox = rootLevel.findViewById(R.id.card_details_box);
            contentBox = rootLevel.findViewById(R.id.card_content_box);
            nowPlayingFooterWhiteBox = rootLevel.findViewById(R.id.card_now_playing_footer_title_box);
            nowPlayingFooterWhitePlayButton = rootLevel.findViewById(R.id.card_now_playing_footer_play_image);
            moreInfoBox = (FrameLayout) rootLevel.findViewById(R.id.card_more_info);
            logoBox = (FrameLayout) rootLevel.findViewById(R.id.card_logo_box);
            detailsLogo = (ImageView) rootLevel.findViewById(R.id.card_details_logo);
            detailsContentBox = (LinearLayout) rootLevel.findViewById(R.id.card_details_content_box);

            // The details card starts as GONE after each bind, so the first tap always takes this
            // branch and shows the details.
            if (detailsBox.getVisibility() == View.GONE) {
                detailsBox.setVisibility(View.VISIBLE);
                detailsLogo.setVisibility(View.VISIBLE);
                //animate details box on slide up
                Animation animShowDetails = AnimationUtils.loadAnimation(adapter.context, R.anim.top_fly_in);
                // The animation is started before the view becomes visible, so the content slides
                // in as soon as it is laid out.
                detailsContentBox.startAnimation(animShowDetails);
                detailsContentBox.setVisibility(View.VISIBLE);
                // The content box, logo box and more-info box are hidden so that only the details
                // card and its logo remain on screen.
                contentBox.setVisibility(View.GONE);
                logoBox.setVisibility(View.GONE);
                moreInfoBox.setVisibility(View.GONE);

                // The card layout binds card_now_playing_footer_title_box, while the moment holder
                // never looks it up. When the lookup returns null, the footer steps are skipped.
                if (nowPlayingFooterWhiteBox != null) {
                    nowPlayingFooterWhiteBox.setVisibility(View.GONE);
                    nowPlayingFooterWhitePlayButton.setVisibility(View.GONE);
                    moreInfoBox.setVisibility(View.GONE);
                }
            } else {

                // In the reverse order of the show branch, the logo box returns first. Then the
                // details content slides out and the front content is restored.
                logoBox.setVisibility(View.VISIBLE);
                //animate details box on slide down
                Animation animHideDetails = AnimationUtils.loadAnimation(adapter.context, R.anim.top_fly_out);
                // The fly-out animation runs on the details content even though it is set to GONE
                // right after.
                detailsContentBox.startAnimation(animHideDetails);
                detailsContentBox.setVisibility(View.GONE);
                detailsBox.setVisibility(View.GONE);
                contentBox.setVisibility(View.VISIBLE);
                moreInfoBox.setVisibility(View.VISIBLE);

                if (nowPlayingFooterWhiteBox != null) {
                    nowPlayingFooterWhitePlayButton.setVisibility(View.VISIBLE);
                    nowPlayingFooterWhiteBox.setVisibility(View.VISIBLE);
                }
            }
        }
    }
