package com.oz.mobile.ui.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the horizontal schedule day strip.
 */
public class OZHorizontalLinearLayoutManager extends LinearLayoutManager {

    public OZHorizontalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
