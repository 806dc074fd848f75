package com.oz.mobile.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Subclass of VideoView that always measures itself at a fixed 720x720 size.
 */
public class OzAspectVideoView extends VideoView {

    /**
     * Stored by setVideoSize, but onMeasure does not read them.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    public OzAspectVideoView(Context context) {
        this(context, null);
    }

    public OzAspectVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OzAspectVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores the measure specs from the parent. The view is always 720 by 720 pixels, whatever
     * the video size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(720, 720);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Sets the surface buffer size to the video size, independently of the measured view size.
        getHolder().setFixedSize(width, height);
        requestLayout();

        //invalidate view since video size is now known
        invalidate();
    }
}
