/*
 * Portrait state. An orientation change puts a new Landscape on the player and hides the overlay
 * view unless the overlay is activated. Hiding or showing the top overlay affects only the channel
 * icon and the control bar; sweater text and channel label are left as they are. A forced toggle
 * requests landscape.
 */
package com.oz.mobile.player.states;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;

import com.oz.mobile.player.OZPlayerLayout;

public class Portrait extends PlayerOrientation {
    @Override
    public void orientationChange(OZPlayerLayout player, View overlayView, View channelLabel, boolean overlayActivated) {
        player.setOrientation(new Landscape());
        // There is no null check here, so overlayView must be a real view whenever
        // overlayActivated is false.
        if (!overlayActivated) {
            overlayView.setVisibility(View.GONE);
        }
    }

    public void hideTopOverlay(View channelIcon, View controlbar, View sweaterText, View channelLabel, Animation animationFadeOut) {
        topOverlayVisibilityChange(new View[]{channelIcon, controlbar}, animationFadeOut, View.GONE);
    }

    public void showTopOverlay(View channelIcon, View controlbar, View sweaterText, View channelLabel, Animation animationFadeIn) {
        topOverlayVisibilityChange(new View[]{channelIcon, controlbar}, animationFadeIn, View.VISIBLE);
    }

    @Override
    public void toggleForcedOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public String orientation(OZPlayerLayout player) {
        return "Portrait";
    }

}
