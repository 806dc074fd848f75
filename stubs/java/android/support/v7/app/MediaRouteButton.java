// Stand-in for the support library's MediaRouteButton (mediarouter-v7, not served): a plain button view; the Cast
// framework's CastButtonFactory sets what a tap on it does.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws no cast icon, unlike the support library's MediaRouteButton, which shows one.
 */
public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
