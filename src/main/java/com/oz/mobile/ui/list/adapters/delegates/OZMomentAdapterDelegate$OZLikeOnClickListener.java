package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Moment;

/**
 * Toggles like state for the tapped moment. It uses the shared aqList so the icon and count can be
 * updated.
 */
class OZMomentAdapterDelegate$OZLikeOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZLikeOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
        final Object item = delegate.listAdapter.getItem(adapterPosition);
        final Moment moment = delegate.getMoment(item);

        delegate.toggleLikeUnlike(moment, view, delegate.aqList);
    }
}
