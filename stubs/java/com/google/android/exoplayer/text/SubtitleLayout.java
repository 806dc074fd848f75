// Stand-in for ExoPlayer r1's text.SubtitleLayout (not served): draws the current cues' texts, one line each, at the
// bottom of the view in the caption style, with the text size a fraction of the view's height.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class SubtitleLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Cue> cues = Collections.emptyList();
    private CaptionStyleCompat style;
    private float fractionalTextSize;

    public SubtitleLayout(Context context) {
        super(context);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? Collections.<Cue>emptyList() : cues;
        invalidate();
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }

    /** setFractionalTextSize */
    public void a(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
        invalidate();
    }

    /**
     * Only a drop-shadow edge is drawn here, and background and window colours are ignored;
     * ExoPlayer's SubtitleLayout also paints outline, raised and depressed edges.
     */
    @Override protected void onDraw(Canvas canvas) {
        if (style == null || cues.isEmpty()) {
            return;
        }
        paint.setColor(style.foregroundColor);
        paint.setTypeface(style.typeface);
        paint.setTextSize(fractionalTextSize * getHeight());
        paint.setTextAlign(Paint.Align.CENTER);
        if (style.edgeType == CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW) {
            paint.setShadowLayer(2, 2, 2, style.edgeColor);
        }
        float y = getHeight() - paint.descent();
        for (int n = cues.size() - 1; n >= 0; n--) {
            canvas.drawText(String.valueOf(cues.get(n).text), getWidth() / 2f, y, paint);
            y -= paint.getFontSpacing();
        }
    }
}
