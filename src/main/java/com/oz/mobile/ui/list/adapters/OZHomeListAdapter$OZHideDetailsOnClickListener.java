/*
 * Hides a row's details card when the card itself is tapped, restoring the front content,
 * more-info box and logo box. It looks the sibling views up from the tapped view's direct parent.
 * It plays the top_fly_out animation on the details card before setting it to GONE. The footer
 * title box and play button are shown again only when the row contains them.
 */
package com.oz.mobile.ui.list.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.oz.eon.footballtv.R;

class OZHomeListAdapter$OZHideDetailsOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZHideDetailsOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View view) {
            // The details card and the boxes it restores share this parent, so a lookup one level
            // up finds them all.
            View parent = (View) view.getParent();
            View contentBox = parent.findViewById(R.id.card_content_box);
            FrameLayout moreInfoBox = (FrameLayout) parent.findViewById(R.id.card_more_info);
            FrameLayout logoBox = (FrameLayout) parent.findViewById(R.id.card_logo_box);
            View nowPlayingFooterWhiteBox = parent.findViewById(R.id.card_now_playing_footer_title_box);
            View nowPlayingFooterWhitePlayButton = parent.findViewById(R.id.card_now_playing_footer_play_image);

            //animate on slide up and hiding
            Animation animHideDetailsFrame = AnimationUtils.loadAnimation(adapter.context, R.anim.top_fly_out);
            view.startAnimation(animHideDetailsFrame);

            view.setVisibility(View.GONE);
            contentBox.setVisibility(View.VISIBLE);
            moreInfoBox.setVisibility(View.VISIBLE);
            logoBox.setVisibility(View.VISIBLE);

            // A null footer box means the row has no now-playing footer, so both footer steps are
            // skipped.
            if (nowPlayingFooterWhiteBox != null) {
                nowPlayingFooterWhitePlayButton.setVisibility(View.VISIBLE);
                nowPlayingFooterWhiteBox.setVisibility(View.VISIBLE);
            }
        }
    }
