/*
 * Base of the orientation states. Each subclass decides how the overlay and channel label react to
 * a rotation, and which orientation a forced toggle requests. The two concrete helpers here do the
 * shared view work: topOverlayVisibilityChange applies one animation and one visibility to a group
 * of views, and realignView gives a view a single RelativeLayout rule.
 */
package com.oz.mobile.player.states;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.oz.mobile.player.OZPlayerLayout;

public abstract class PlayerOrientation {

    /**
     * Every array element must be non-null. The same Animation is attached to each view before its
     * visibility changes, so the whole group animates with it.
     */
    public void topOverlayVisibilityChange(View[] views, Animation animation, int visibility) {
        for (int i = 0; i < views.length; i++) {
            views[i].setAnimation(animation);
            views[i].setVisibility(visibility);
        }
    }

    abstract public void orientationChange(OZPlayerLayout player, View overlayView, View channelLabel, boolean overlayActivated);

    abstract public void hideTopOverlay(View channelIcon, View topControllerBar, View sweaterText, View channelLabel, Animation animationFadeOut);

    abstract public void showTopOverlay(View channelIcon, View topControllerBar, View sweaterText, View channelLabel, Animation animationFadeIn);

    public void realignView(View childView, int justificationRule, int nestedRuleView) {
        if (childView != null) {
            // Building fresh params drops every rule the view had before, so only the one rule
            // added next applies, at full width and wrapped height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(justificationRule, nestedRuleView);
            childView.setLayoutParams(params);
        }
    }

    public abstract void toggleForcedOrientation(Activity activity);

    abstract public String orientation(OZPlayerLayout player);

}
