/*
 * Forwards taps on a moment row's volume box to the adapter's onVolumeClick, unchanged.
 */
package com.oz.mobile.ui.list.adapters;

import android.view.View;

class OZHomeListAdapter$OZVolumeOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZVolumeOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View v) {
            adapter.onVolumeClick(v);
        }
    }
