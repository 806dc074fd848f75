package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Moment;

/**
 * Opens the author's profile only when isBrowsingFeed allows it, which avoids reopening the
 * profile being viewed.
 */
class OZMomentAdapterDelegate$OZProfileOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZProfileOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {

        final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
        final Object item = delegate.listAdapter.getItem(adapterPosition);
        final Moment moment = delegate.getMoment(item);

        if (moment == null)
            return;

        if (delegate.isBrowsingFeed(moment))
            delegate.openProfilePage(moment.getUser());
    }
}
