/*
 * Landscape state of the player's orientation handling. An orientation change puts a new Portrait
 * on the player, makes the overlay view visible when there is one, and pins the channel label
 * above the bar container. Hiding the top overlay fades out the logo, control and sweater text
 * together and drops the channel label to the parent's bottom; showing it reverses both steps. A
 * forced toggle requests portrait.
 */
package com.oz.mobile.player.states;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.oz.eon.footballtv.R;
import com.oz.mobile.player.OZPlayerLayout;

public class Landscape extends PlayerOrientation {

    @Override
    public void orientationChange(OZPlayerLayout player, View overlayView, View channelLabel, boolean overlayActivated) {
        player.setOrientation(new Portrait());
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
        realignView(channelLabel, RelativeLayout.ABOVE, R.id.bar_container);
    }

    @Override
    public void hideTopOverlay(View logo, View control, View sweaterText, View channelLabel, Animation animationFadeOut) {
        topOverlayVisibilityChange(new View[]{logo, control, sweaterText}, animationFadeOut, View.GONE);
        // The -1 matches RelativeLayout.TRUE, the value that switches on a boolean rule such as
        // ALIGN_PARENT_BOTTOM rather than naming an anchor view.
        realignView(channelLabel, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

    }

    @Override
    public void showTopOverlay(View logo, View control, View sweaterText, View channelLabel, Animation animationFadeIn) {
        topOverlayVisibilityChange(new View[]{logo, control, sweaterText}, animationFadeIn, View.VISIBLE);
        realignView(channelLabel, RelativeLayout.ABOVE, R.id.bar_container);

    }

    @Override
    public void toggleForcedOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public String orientation(OZPlayerLayout player) {
        return "Landscape";
    }
}
