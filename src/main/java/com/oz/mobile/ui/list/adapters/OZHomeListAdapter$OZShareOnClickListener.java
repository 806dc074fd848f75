/*
 * Passes the tapped row's moment, together with the tapped view, to the adapter's shareMoment. The
 * moment comes from the first element of getItems().
 */
package com.oz.mobile.ui.list.adapters;

import android.view.View;

import com.oz.api.data.FeedObject;
import com.oz.api.data.Moment;

class OZHomeListAdapter$OZShareOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZShareOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View v) {
            // Rows whose first item has no moment are ignored, so card rows never reach
            // shareMoment.
            if (((FeedObject) adapter.getItem((Integer) v.getTag()).getItems().get(0)).getMoment() != null) {
                Moment moment = ((FeedObject) adapter.getItem((Integer) v.getTag()).getItems().get(0)).getMoment();
                adapter.shareMoment(moment, v);
            }
        }
    }
