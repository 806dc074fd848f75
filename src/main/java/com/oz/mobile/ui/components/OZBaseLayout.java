/*
 * Provides a base linear layout that inflates a shared layout containing two toolbars and installs
 * one of them as the host activity's support action bar. The toolbar is chosen in onFinishInflate
 * from the activity type, so init and the toolbar setters only work after inflation has finished.
 * The init overloads chain from the most specific to the plainest, and the last step tints the
 * status bar from the toolbar colour.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZBaseActivity;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZMainActivity;
import com.oz.mobile.util.OZUtils;

public class OZBaseLayout extends LinearLayout {

    private boolean touchDisabled;
    private Context context;
    private OZBaseActivity activity;

    private Typeface fontSemiBoldCondensed;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private int toolbarColor;

    public OZBaseLayout(Context context) {
        super(context);
        initializeViews(context);
    }

    public OZBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public OZBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Inflates base_layout into this view itself, so its children are in place before any children
     * declared in XML are added.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.base_layout, this);
        this.context = context;
        this.fontSemiBoldCondensed = Typeface.createFromAsset(getResources().getAssets(), context.getString(R.string.font_semi_bold_condensed));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The context is cast to OZBaseActivity, so this layout may only be inflated by such an
        // activity; any other context throws ClassCastException here.
        this.activity = (OZBaseActivity) context;

        // Channel and main screens use the hideable toolbar, hide the main toolbar and show the
        // header. Every other activity keeps the main toolbar.
        if (activity instanceof OZChannelActivity || activity instanceof OZMainActivity) {
            this.toolbar = (Toolbar) findViewById(R.id.hideable_toolbar);
            findViewById(R.id.main_toolbar).setVisibility(GONE);
            findViewById(R.id.header).setVisibility(VISIBLE);
        } else {
            this.toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        }

        this.toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    public void init() {
        // Clears the built-in title so only the custom toolbar_title view shows text.
        toolbar.setTitle("");
        toolbarTitle.setTypeface(fontSemiBoldCondensed);
        activity.setSupportActionBar(toolbar);

        setActionBarColor();
    }

    public void init(int navigationIcon) {
        init();

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    /**
     * Stores the colour before chaining to init(navigationIcon) and then init(). That order lets
     * setActionBarColor derive the status bar colour from this value rather than from the theme.
     */
    public void init(int backgroundColor, int navigationIcon) {
        toolbarColor = backgroundColor;
        toolbar.setBackground(new ColorDrawable(backgroundColor));

        init(navigationIcon);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    private void setActionBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !(activity instanceof OZChannelActivity)) {
            // Zero means no colour was passed to init(int, int). A fully transparent colour passed
            // explicitly is also zero, so it too takes the theme colour.
            if (this.toolbarColor == 0) {
                // Fall back to the theme's primary color
                int[] attrXml = new int[]{R.attr.colorPrimary};
                TypedArray arr = context.obtainStyledAttributes(attrXml);
                toolbarColor = arr.getColor(0, 0);
                arr.recycle();
            }

            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Drawing system bar backgrounds and clearing the translucent status flag are both
            // needed for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(OZUtils.makeDarkColor(toolbarColor));
        }
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    public boolean isTouchDisabled() {
        return touchDisabled;
    }
}
