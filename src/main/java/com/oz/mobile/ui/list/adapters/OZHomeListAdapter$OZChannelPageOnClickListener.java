/*
 * Opens the channel screen for the feed entry whose logo box was tapped. The entry is found from
 * the Integer position that the adapter's bind step stores in the view's tag. For a card row the
 * channel comes from the slot, and for a moment row it comes from the first item's moment. It is
 * handed to OZChannelActivity as a Parcelable extra. Without a connection, it shows a toast
 * instead.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.util.OZNetworkMonitor;

class OZHomeListAdapter$OZChannelPageOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZChannelPageOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View v) {
            // The connectivity check comes first, so no Intent is built offline.
            if (OZNetworkMonitor.isConnected(adapter.context)) {
                // The view is disabled before the activity starts. Only the offline branch enables
                // it again.
                v.setEnabled(false);
                Channel channel;
                // Type 0 is a card row, whose channel comes from the slot. Any other type reads
                // the channel of the moment held by the first element of getItems().
                if (adapter.getItemViewType((Integer) v.getTag()) == 0) {
                    channel = adapter.getItem((Integer) v.getTag()).getSlot().getChannel();
                } else {
                    channel = ((FeedObject) adapter.getItem((Integer) v.getTag()).getItems().get(0)).getMoment().getChannel();
                }
                Intent channelIntent = new Intent(adapter.context, OZChannelActivity.class);
                channelIntent.putExtra("CHANNEL", (Parcelable) channel);
                adapter.context.startActivity(channelIntent);
            } else {
                v.setEnabled(true);
                Toast.makeText(adapter.context, adapter.context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            }
        }

    }
