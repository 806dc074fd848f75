/*
 * Builds a full-screen, non-focusable confirmation popup with a title, body text, either a body
 * icon or a branded logo header, and confirm and cancel buttons. The constructor loads two
 * condensed fonts and then calls init, which inflates the confirm_popup layout and wires both
 * buttons, so every setter works as soon as the object exists. Confirm and cancel taps go to the
 * OnClickListener set by setOnClickListener. Neither button dismisses the window itself, and
 * dismissing on a background tap is wired only by dismissByClickingOutSideOfWindow.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.query.ViewQuery;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

public class OZConfirmPopupWindow extends PopupWindow {

    private LayoutInflater inflater;
    private Context context;
    private View popupView;
    private ViewQuery aQuery;
    private Typeface fontSemiBoldCondensed;
    private Typeface fontRegularCondensed;

    public OZConfirmPopupWindow(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
        // Fonts are loaded before init so they exist when setTextContent is called; only
        // setTextContent uses them.
        this.fontSemiBoldCondensed = Typeface.createFromAsset(this.context.getApplicationContext().getAssets(), this.context.getString(R.string.font_semi_bold_condensed));
        this.fontRegularCondensed = Typeface.createFromAsset(this.context.getApplicationContext().getAssets(), this.context.getString(R.string.font_regular_condensed));
        init();
    }

    private void init() {
        popupView = inflater.inflate(R.layout.confirm_popup, null);
        aQuery = new ViewQuery(popupView);
        setContentView(popupView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // Unlike the alert popup, the window background is the series_header_image_shader colour
        // rather than transparent.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.series_header_image_shader));
        setAnimationStyle(R.style.popup_animation);

        Button cancelButton = (Button) popupView.findViewById(R.id.btn_popup_cancel);
        cancelButton.setOnClickListener(new OZCancelOnClickListener(this));

        Button confirmButton = (Button) popupView.findViewById(R.id.btn_popup_confirm);
        confirmButton.setOnClickListener(new OZConfirmOnClickListener(this));

        RelativeLayout content = (RelativeLayout) popupView.findViewById(R.id.content);
        // An empty listener makes the content area consume its own taps. They are then not handled
        // by a parent, such as the background that dismissByClickingOutSideOfWindow makes dismiss
        // the window.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DO NOTHING
            }
        });
    }

    /**
     * Switches the popup to a branded look. The logo box is shown with the channel's brand colour,
     * the channel icon replaces the body icon, and the content gets a fixed height.
     */
    public void setBrandedHeader(Channel channel) {
        int brandColor = OZUtils.colorStringToColor(channel.getBrandColor());

        RelativeLayout logoBox = (RelativeLayout) popupView.findViewById(R.id.confirm_logo_box);
        logoBox.setVisibility(View.VISIBLE);
        logoBox.setBackground(new ColorDrawable(brandColor));

        // The icon URL is passed through OZCloudinaryUtil with the w_128 transformation before
        // ViewQuery loads it into the header icon.
        String croppedLogoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
        aQuery.id(R.id.confirm_popup_icon).image(croppedLogoUrl);
        // The body icon is hidden so the channel logo is the only image; calling setBodyIcon
        // afterwards makes it visible again.
        aQuery.id(R.id.confirm_body_icon).gone();

        RelativeLayout content = (RelativeLayout) popupView.findViewById(R.id.content);
        // Replaces the content's layout params with full width and a height of 400 pixels. Any
        // rules the layout XML set on the old params are dropped.
        content.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 400));
    }

    public void setBrandedButtons(Channel channel) {
        int brandColor = OZUtils.colorStringToColor(channel.getBrandColor());

        Button confirmButton = (Button) popupView.findViewById(R.id.btn_popup_confirm);
        confirmButton.setBackground(new ColorDrawable(brandColor));
    }

    public void setButtonLabels(String confirm, String cancel) {
        Button confirmButton = (Button) popupView.findViewById(R.id.btn_popup_confirm);
        // Both labels must be non-null. An empty string keeps the default resource text, so
        // setButtonLabels("", "No") shows the default confirm label and No on the cancel button.
        confirmButton.setText(confirm.isEmpty() ? context.getResources().getString(R.string.popup_confirm_button) : confirm);

        Button cancelButton = (Button) popupView.findViewById(R.id.btn_popup_cancel);
        cancelButton.setText(cancel.isEmpty() ? context.getResources().getString(R.string.popup_cancel_button) : cancel);
    }

    /**
     * Unlike the alert popup's setter, this changes only the colours and leaves the buttons'
     * typeface as it is.
     */
    public void setButtonTextColors(int confirmTextColor, int cancelTextColor) {
        Button confirmButton = (Button) popupView.findViewById(R.id.btn_popup_confirm);
        confirmButton.setTextColor(confirmTextColor);
        Button cancelButton = (Button) popupView.findViewById(R.id.btn_popup_cancel);
        cancelButton.setTextColor(cancelTextColor);
    }

    public void setTextContent(String title, String text) {
        aQuery.id(R.id.confirm_popup_title).text((CharSequence) title).typeface(fontSemiBoldCondensed);
        aQuery.id(R.id.confirm_popup_text).text((CharSequence) text).typeface(fontRegularCondensed);
    }

    public void setBodyIcon(Drawable bodyIcon) {
        aQuery.id(R.id.confirm_body_icon).image(bodyIcon).visible();
    }

    public void dismissByClickingOutSideOfWindow() {
        RelativeLayout background = (RelativeLayout) popupView.findViewById(R.id.confirm_popup_background);
        // Dismissing on a background tap is opt-in; until this runs, this class attaches no
        // handler to the background.
        background.setOnClickListener(new OZDismissOnClickListener(this));
    }

    public void showAtLocation(int gravity, int x, int y) {
        showAtLocation(popupView, gravity, x, y);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Read at click time by both button listeners, so it must be set before either button is
     * tapped and can be replaced later.
     */
    OnClickListener listener;

    /**
     * Forwards confirm taps to the outer listener; the popup stays open unless that listener
     * dismisses it.
     */
    class OZConfirmOnClickListener implements View.OnClickListener {

        final OZConfirmPopupWindow window;

        OZConfirmOnClickListener(OZConfirmPopupWindow window) {this.window = window;}

        @Override
        public void onClick(View v) {
            listener.onConfirmClicked();
        }
    }

    /**
     * Forwards cancel taps the same way; cancelling does not close the window by itself.
     */
    class OZCancelOnClickListener implements View.OnClickListener {

        final OZConfirmPopupWindow window;

        OZCancelOnClickListener(OZConfirmPopupWindow window) {this.window = window;}

        @Override
        public void onClick(View v) {
            listener.onCancelClicked();
        }
    }

    public interface OnClickListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    class OZDismissOnClickListener implements View.OnClickListener {

        final OZConfirmPopupWindow window;

        OZDismissOnClickListener(OZConfirmPopupWindow window) {this.window = window;}

        @Override
        public void onClick(View v) {
            window.dismiss();
        }
    }
}
