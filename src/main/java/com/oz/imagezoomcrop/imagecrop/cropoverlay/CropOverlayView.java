/*
 * Draws a circular crop window over an image, darkening everything outside the circle and
 * outlining the circle with a border. init makes the crop region a square as wide as the screen
 * minus both side margins, placed at the top and side margins, and writes its four sides into the
 * shared Edge constants. getImageBounds reads those same Edge values back, so the overlay that ran
 * init last sets the bounds. The XML constructor reads the margins from attributes before init;
 * the plain constructor runs init with both margins still at zero.
 */
package com.oz.imagezoomcrop.imagecrop.cropoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.oz.imagezoomcrop.R$styleable;
import com.oz.imagezoomcrop.imagecrop.cropoverlay.edge.Edge;
import com.oz.imagezoomcrop.imagecrop.cropoverlay.utils.PaintUtil;
import com.oz.imagezoomcrop.imagecrop.photoview.PhotoViewAttacher$IGetImageBounds;

public class CropOverlayView extends View implements PhotoViewAttacher$IGetImageBounds {

    private Paint mBorderPaint;
    private int DEFAULT_MARGINTOP = 100;
    private int DEFAULT_MARGINSIDE = 50;
    private int DEFAULT_MIN_WIDTH = 500;
    private int DEFAULT_MAX_WIDTH = 700;
    private int DEFAULT_CROPWIDTH = 600;
    private int cropHeight = DEFAULT_CROPWIDTH;
    private int cropWidth = DEFAULT_CROPWIDTH;
    private Context mContext;
    private Paint mBackgroundPaint;

    /**
     * These stay at 0 unless the AttributeSet constructor assigns them.
     */
    private int mMarginTop, mMarginSide, mMinWidth, mMaxWidth;

    public CropOverlayView(Context context) {
        super(context);
        init(context);
        mContext=context;
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R$styleable.CropOverlayView, 0, 0);
        try
        {
            // Each dimension is read in pixels and falls back to the matching DEFAULT_ value when
            // the layout omits it.
            mMarginTop = a.getDimensionPixelSize(
                    R$styleable.CropOverlayView_marginTop, DEFAULT_MARGINTOP);
            mMarginSide = a.getDimensionPixelSize(
                    R$styleable.CropOverlayView_marginSide, DEFAULT_MARGINSIDE);
            mMinWidth = a.getDimensionPixelSize(
                    R$styleable.CropOverlayView_minWidth, DEFAULT_MIN_WIDTH);
            mMaxWidth = a.getDimensionPixelSize(
                    R$styleable.CropOverlayView_maxWidth, DEFAULT_MAX_WIDTH);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
        // init runs after the attributes are read, so the crop square uses the margins from the
        // layout.
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);



        Path circle = new Path();
        // The circle fills the crop square that getImageBounds reports.
        circle.addCircle(cropHeight/2+mMarginSide, cropHeight/2+mMarginTop, cropHeight/2, Path.Direction.CW);
        // DIFFERENCE removes the circle from the clip, so the fill at alpha 204 of 255, about 80
        // percent, darkens only the area outside the circle.
        canvas.clipPath(circle, Region.Op.DIFFERENCE);
        canvas.drawARGB(204, 0, 0, 0); // my BackGround Color
        canvas.save();

        canvas.restore();
        canvas.drawCircle(cropHeight/2+mMarginSide, cropHeight/2+mMarginTop, cropHeight/2, mBorderPaint); //my Border Paint



    }

    @Override
    public Rect getImageBounds() {
        // The float Edge coordinates are cast to int, which drops any fractional part.
        return new Rect((int)Edge.LEFT.getCoordinate(), (int)Edge.TOP.getCoordinate(), (int)Edge.RIGHT.getCoordinate(), (int)Edge.BOTTOM.getCoordinate());
    }



    private void init(Context context) {
        // Example: a screen 1080 wide with a side margin of 50 gives a 980-pixel square, so onDraw
        // centres the circle at 540, 590 with radius 490 when the top margin is 100.
        cropWidth=context.getResources().getDisplayMetrics().widthPixels-mMarginSide*2;
        cropHeight=cropWidth;
        int top = mMarginTop;
        int bottom = mMarginTop+cropHeight;
        int left = mMarginSide;
        int right =mMarginSide+cropWidth;
        mBorderPaint = PaintUtil.newBorderPaint(context);

        // These Edge values are shared, and getImageBounds reads them back to report the crop
        // square.
        Edge.TOP.setCoordinate(top);
        Edge.BOTTOM.setCoordinate(bottom);
        Edge.LEFT.setCoordinate(left);
        Edge.RIGHT.setCoordinate(right);

        Rect bounds = new Rect(left, top, right, bottom);



    }
}
