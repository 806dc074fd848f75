package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

/**
 * Expands grouped feed items under the tapped "more" footer.
 */
class OZMomentAdapterDelegate$OZShowMoreItemsClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZShowMoreItemsClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {

        delegate.expandGroupedItems(view);
    }
}
