package com.oz.mobile.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

/**
 * Builds the app's channel popups on the branded confirm popup.
 */
public class OZPopupWindow {

    private final LayoutInflater inflater;
    private final Context context;

    public OZPopupWindow(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    /**
     * The popup offering a channel that is not purchased: its monthly price and a button that
     * opens the channel's web page, where the purchase is made. Nothing is granted here. The
     * caller shows the returned window.
     */
    public PopupWindow showBuyChannelPopup(final Channel channel) {
        final OZConfirmPopupWindow popup = new OZConfirmPopupWindow(inflater, context);
        popup.setBrandedHeader(channel);
        popup.setBrandedButtons(channel);

        String price = OZUtils.formatPrice(channel.getPrice(), channel.getPrice().getPlans().getRecurringAmount());
        popup.setTextContent(context.getString(R.string.buy_channel_popup_title, channel.getName()),
                context.getString(R.string.buy_channel_popup_text_1, channel.getName(), price) + " "
                        + context.getString(R.string.buy_channek_popup_text_2));
        popup.setButtonLabels(context.getString(R.string.channel_buy), "");
        popup.dismissByClickingOutSideOfWindow();
        popup.setOnClickListener(new OZConfirmPopupWindow.OnClickListener() {
            @Override
            public void onConfirmClicked() {
                popup.dismiss();
                String web = channel.getLinks() == null ? null : channel.getLinks().getWeb();
                if (web != null && !web.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }

            @Override
            public void onCancelClicked() {
                popup.dismiss();
            }
        });
        return popup;
    }
}
