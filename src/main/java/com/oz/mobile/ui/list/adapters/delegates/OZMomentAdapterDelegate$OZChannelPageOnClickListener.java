package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Channel;
import com.oz.api.data.Moment;

/**
 * Opens the channel page for the tapped card's moment. The position comes from the view's tag and
 * the listAdapter item.
 */
class OZMomentAdapterDelegate$OZChannelPageOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZChannelPageOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
        final Object item = delegate.listAdapter.getItem(adapterPosition);
        final Moment moment = delegate.getMoment(item);

        // Nothing happens when the item is not a moment. The channel may still be null when passed
        // on.
        if (moment != null) {
            final Channel channel = moment.getChannel();
            delegate.openChannelPage(channel);
        }
    }
}
