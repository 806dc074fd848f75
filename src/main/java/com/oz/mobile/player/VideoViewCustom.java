package com.oz.mobile.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewCustom extends VideoView {

	/**
	 * Both default to 0, so the view measures as 0 by 0 until setDimensions is called.
	 */
	private int mForceHeight = 0;
	private int mForceWidth = 0;
	
	public VideoViewCustom(Context context) {
		super(context);
	}
	
	public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoViewCustom(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	/**
	 * Sets the VideoViews dimensions so that it renders video of the correct ratio.
	 * 
	 * @param x - width of allocated area. 
	 * @param y - height of allocated area.
	 */
	public void setDimensions(int x, int y) {
		mForceHeight = y;
        mForceWidth = x;
    }

    /**
     * Uses the forced size and ignores the parent's specs and the video's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(mForceWidth, mForceHeight);
    }
	
}
