package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

/**
 * Forwards volume taps to the delegate's volume handling.
 */
class OZMomentAdapterDelegate$OZVolumeOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZVolumeOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        delegate.onVolumeClick(view);
    }
}
