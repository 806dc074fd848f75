package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

/**
 * Collapses the details card when it is tapped.
 */
class OZMomentAdapterDelegate$OZHideDetailsOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZHideDetailsOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        delegate.hideDetails(view, delegate.context, false, false);
    }
}
