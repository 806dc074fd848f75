package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Moment;

/**
 * Opens comments for the tapped moment. The moment is passed on even when it resolves to null.
 */
class OZMomentAdapterDelegate$OZCommentOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZCommentOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
        final Object item = delegate.listAdapter.getItem(adapterPosition);
        final Moment moment = delegate.getMoment(item);

        delegate.comment(moment, true);
    }
}
