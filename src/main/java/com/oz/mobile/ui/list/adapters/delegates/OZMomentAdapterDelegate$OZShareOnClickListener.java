package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Moment;

/**
 * Shares the tapped moment. The position comes from the tag set at bind time.
 */
class OZMomentAdapterDelegate$OZShareOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZShareOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
        final Object item = delegate.listAdapter.getItem(adapterPosition);
        final Moment moment = delegate.getMoment(item);

        delegate.shareMoment(moment, view);
    }
}
