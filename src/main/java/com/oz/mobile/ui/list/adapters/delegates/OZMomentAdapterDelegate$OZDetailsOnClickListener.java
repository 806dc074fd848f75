package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

/**
 * Expands the details card for the tapped view, using the delegate's context.
 */
class OZMomentAdapterDelegate$OZDetailsOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZDetailsOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        delegate.showDetails(view, delegate.context, false, false);
    }
}
