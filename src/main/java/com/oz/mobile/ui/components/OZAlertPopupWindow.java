/*
 * Builds a full-screen, non-focusable popup that shows an alert with a title, body text, an
 * optional icon and one confirm button, styled with two condensed fonts loaded from assets. The
 * content view is inflated in init, either by the two-argument constructor with the alert_popup
 * layout or by a caller after the empty constructor. Every other method reads popupView or aQuery,
 * so init must run first. Confirm taps go to the OnClickListener set by setOnClickListener.
 * Dismissing on a background tap is wired only when dismissByClickingOutSideOfWindow is called.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

public class OZAlertPopupWindow extends PopupWindow {

    private View popupView;
    private ViewQuery aQuery;
    private Context context;

    private Typeface fontSemiBoldCondensed;
    private Typeface fontRegularCondensed;

    /**
     * Leaves every field null. The caller must then call init with its own layout, which must
     * contain the alert_popup_button and content ids that init looks up.
     */
    public OZAlertPopupWindow() {
    }

    public OZAlertPopupWindow(LayoutInflater inflater, Context context) {
        init(R.layout.alert_popup, inflater, context);
    }

    /**
     * Returns the inflated view so a caller that supplied its own layout can fill in extra views.
     * Inflating with a null parent means the root's layout params are not applied, so the window
     * size comes from the MATCH_PARENT width and height set below.
     */
    public View init(int contentViewId, LayoutInflater inflater, Context context) {
        this.context = context;

        fontSemiBoldCondensed = Typeface.createFromAsset(this.context.getApplicationContext().getAssets(), this.context.getString(R.string.font_semi_bold_condensed));
        fontRegularCondensed = Typeface.createFromAsset(this.context.getApplicationContext().getAssets(), this.context.getString(R.string.font_regular_condensed));

        popupView = inflater.inflate(contentViewId, null);
        aQuery = new ViewQuery(popupView);
        setContentView(popupView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Non-focusable, so key events such as back stay with the window beneath the popup.
        setFocusable(false);
        setBackgroundDrawable(this.context.getResources().getDrawable(R.color.transparent));
        setAnimationStyle(R.style.popup_animation);

        Button confirmButton = (Button) popupView.findViewById(R.id.alert_popup_button);
        confirmButton.setOnClickListener(new OZConfirmOnClickListener(this));

        RelativeLayout content = (RelativeLayout) popupView.findViewById(R.id.content);
        // An empty listener makes the content area consume its own taps. They are then not handled
        // by a parent, such as the background that dismissByClickingOutSideOfWindow turns into a
        // dismiss target.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DO NOTHING
            }
        });

        return popupView;
    }

    public void setBrandedButtons(Channel channel) {
        // The channel's brand colour string is converted to an int colour and painted as a flat
        // background, replacing the button's default drawable.
        int brandColor = OZUtils.colorStringToColor(channel.getBrandColor());

        Button confirmButton = (Button) popupView.findViewById(R.id.alert_popup_button);
        confirmButton.setBackground(new ColorDrawable(brandColor));
    }

    public void setButtonBackgroundColor(int buttonBackgroundColor) {
        Button confirmButton = (Button) popupView.findViewById(R.id.alert_popup_button);
        confirmButton.setBackground(new ColorDrawable(buttonBackgroundColor));
    }

    public void setButtonLabel(String label) {
        Button confirmButton = (Button) popupView.findViewById(R.id.alert_popup_button);
        // label must not be null. An empty string falls back to the popup_ok_button resource, so
        // setButtonLabel("") shows the default OK text.
        confirmButton.setText(label.isEmpty() ? context.getResources().getString(R.string.popup_ok_button) : label);
    }

    public void setButtonTextColor(int buttonTextColor) {
        Button confirmButton = (Button) popupView.findViewById(R.id.alert_popup_button);
        // Setting the text colour also switches the button to the semi-bold condensed font; no
        // other method sets the button's typeface.
        confirmButton.setTypeface(fontSemiBoldCondensed);
        confirmButton.setTextColor(buttonTextColor);
    }

    public void setTextContent(String title, String text) {
        aQuery.id(R.id.alert_popup_title).text((CharSequence) title).typeface(fontSemiBoldCondensed);
        aQuery.id(R.id.alert_popup_text).text((CharSequence) text).typeface(fontRegularCondensed);
    }

    public void setTextContent(String title, SpannableString text) {
        aQuery.id(R.id.alert_popup_title).text((CharSequence) title).typeface(fontSemiBoldCondensed);

        TextView textView = (TextView) popupView.findViewById(R.id.alert_popup_text);
        textView.setText(text);
        textView.setTypeface(fontRegularCondensed);
        // LinkMovementMethod makes link spans in the SpannableString respond to taps; the String
        // overload above does not set it.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setIcon(Drawable icon) {
        // Also makes the icon view visible, so calling this is what shows the icon.
        aQuery.id(R.id.alert_popup_icon).image(icon).visible();
    }

    public void dismissByClickingOutSideOfWindow() {
        RelativeLayout background = (RelativeLayout) popupView.findViewById(R.id.alert_popup_background);
        // Dismissal is opt-in: until this runs, this class attaches no handler to the background,
        // and the popup closes only when the caller dismisses it, for example from
        // onConfirmClicked.
        background.setOnClickListener(new OZDismissOnClickListener(this));
    }

    public void showAtLocation(int gravity, int x, int y) {
        // Passes popupView as the parent view that PopupWindow.showAtLocation requires, so callers
        // give only gravity and offsets.
        showAtLocation(popupView, gravity, x, y);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Read at click time rather than at construction, so it can be set or replaced after init. It
     * must be non-null before the confirm button is tapped.
     */
    OnClickListener listener;

    /**
     * Forwards confirm taps to the outer listener; the popup stays open unless that listener
     * dismisses it.
     */
    class OZConfirmOnClickListener implements View.OnClickListener {

        final OZAlertPopupWindow window;

        OZConfirmOnClickListener(OZAlertPopupWindow window) {this.window = window;}

        @Override
        public void onClick(View v) {
            listener.onConfirmClicked();
        }
    }

    public interface OnClickListener {
        void onConfirmClicked();
    }

    class OZDismissOnClickListener implements View.OnClickListener {

        final OZAlertPopupWindow window;

        OZDismissOnClickListener(OZAlertPopupWindow window) {this.window = window;}

        @Override
        public void onClick(View v) {
            window.dismiss();
        }
    }
}
