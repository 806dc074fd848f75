package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.oz.eon.footballtv.R;

/**
 * An observable list view with a loading indicator footer, like OZRecyclerView's.
 */
public class OZListView extends ObservableListView {

    private View listLoadingIndicator;

    public OZListView(Context context) {
        super(context);
    }

    public OZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OZListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the footer, starts its frame animation and adds it as a footer. Call this only once
     * per list.
     */
    public void addLoadingIndicatorFooter(Context context) {
        listLoadingIndicator = LayoutInflater.from(context).inflate(R.layout.list_loading_indicator, this, false);
        View loadingIndicator = listLoadingIndicator.findViewById(R.id.list_loading_indicator);
        loadingIndicator.setBackgroundResource(R.drawable.preloader_animation_dark);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingIndicator.getBackground();
        frameAnimation.start();
        addFooterView(listLoadingIndicator, null, false);
    }

    public void hideLoadingIndicator() {
        if (listLoadingIndicator != null)
            listLoadingIndicator.findViewById(R.id.loading_indicator_root).setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        if (listLoadingIndicator != null)
            listLoadingIndicator.findViewById(R.id.loading_indicator_root).setVisibility(View.VISIBLE);
    }

    /**
     * Gives the footer a fixed height, so that the list can still scroll its last rows up.
     */
    public void setLoadingIndicatorFooterHeight(int height) {
        if (listLoadingIndicator != null) {
            ViewGroup.LayoutParams params = listLoadingIndicator.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            listLoadingIndicator.setLayoutParams(params);
        }
    }
}
