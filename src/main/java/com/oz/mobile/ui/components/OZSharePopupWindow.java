/*
 * Builds a share dialog on top of OZAlertPopupWindow from the share_popup layout, with Facebook
 * and Twitter icons and a single bottom button. The constructor loads the regular font, inflates
 * the layout, sets the title and text, and wires the icons to a caller-supplied OnClickListener.
 * Callers then switch the icons and the button between their active and inactive looks through the
 * update methods.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.query.ViewQuery;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;

public class OZSharePopupWindow extends OZAlertPopupWindow {

	/**
	 * Receives taps on the two share icons. Set it through setOnClickListener before the popup can
	 * be tapped, because the icon handlers call it directly.
	 */
	public interface OnClickListener {
		void onFacebookIconClicked();

		void onTwitterIconClicked();
	}

	public OZSharePopupWindow(LayoutInflater layoutInflater, Context context, Channel channel) {
		this.context = context;
		this.channel = channel;

		fontRegular = Typeface.createFromAsset(this.context.getApplicationContext().getAssets(), this.context.getString(R.string.font_regular));

		popupView = init(R.layout.share_popup, layoutInflater, context);
		aQuery = new ViewQuery(popupView);

		setTextContent(context.getString(R.string.share_popup_title), context.getString(R.string.share_popup_text));
		initShareToSocialMediaContent();
	}

	private void initShareToSocialMediaContent() {
		aQuery.id(R.id.facebook_label).typeface(fontRegular);
		aQuery.id(R.id.twitter_label).typeface(fontRegular);
		((ImageView) popupView.findViewById(R.id.share_facebook)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFacebookIconClicked();
			}
		});
		((ImageView) popupView.findViewById(R.id.share_twitter)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTwitterIconClicked();
			}
		});
		// Starts in the inactive state: cancel label and dark gray text on white.
		updateShareButton(false);
	}

	public void updateShareButton(boolean active) {
		// The active state shows the confirm label in white and applies the channel's branded
		// button styling.
		if (active) {
			setButtonLabel(context.getString(R.string.share_popup_button_confirm));
			setButtonTextColor(context.getResources().getColor(R.color.white));
			setBrandedButtons(channel);
		} else {
			setButtonLabel(context.getString(R.string.share_popup_button_cancel));
			setButtonTextColor(context.getResources().getColor(R.color.text_dark_gray));
			setButtonBackgroundColor(context.getResources().getColor(R.color.white));
		}
	}

	public void updateFacebookIcon(boolean active) {
		if (active)
			aQuery.id(R.id.share_facebook).image(R.drawable.fb_large_on);
		else
			aQuery.id(R.id.share_facebook).image(R.drawable.fb_large_off);
	}

	public void updateTwitterIcon(boolean active) {
		if (active)
			aQuery.id(R.id.share_twitter).image(R.drawable.tw_large_on);
		else
			aQuery.id(R.id.share_twitter).image(R.drawable.tw_large_off);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	private View popupView;
	private ViewQuery aQuery;
	private Context context;
	private Typeface fontRegular;
	private Channel channel;

	OnClickListener listener;
}
