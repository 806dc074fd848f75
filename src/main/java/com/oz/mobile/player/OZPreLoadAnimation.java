package com.oz.mobile.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.oz.eon.footballtv.R;
import com.query.ViewQuery;

/**
 * The player's loading spinner: the light preloader animation on the info loading indicator.
 */
public class OZPreLoadAnimation {

    /**
     * Sets the animation as the indicator's background and hands it back, not yet started.
     */
    public static AnimationDrawable initPreLoadAnimation(ViewQuery aQuery, Context context) {
        aQuery.id(R.id.info_loading_indicator).background(R.drawable.preloader_animation_light);
        return (AnimationDrawable) aQuery.getView().getBackground();
    }
}
