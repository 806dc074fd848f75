/*
 * Opens the profile screen of the moment's author when the footer user image box is tapped. The
 * row position comes from the view's tag. The User goes to OZProfileActivity as a Parcelable
 * "USER" extra. Offline, the view is enabled again and a toast is shown instead.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZProfileActivity;
import com.oz.mobile.util.OZNetworkMonitor;

class OZHomeListAdapter$OZProfileOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZProfileOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View v) {

            if (OZNetworkMonitor.isConnected(adapter.context)) {
                v.setEnabled(false);
                // Unlike the other listeners, this reads getMoment() on the FeedObject itself
                // rather than on the first element of getItems().
                User user = adapter.getItem((Integer) v.getTag()).getMoment().getUser();
                Intent userProfileIntent = new Intent(adapter.context, OZProfileActivity.class);
                userProfileIntent.putExtra("USER", (Parcelable) user);
                adapter.context.startActivity(userProfileIntent);
            } else {
                v.setEnabled(true);
                Toast.makeText(adapter.context, adapter.context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            }
        }
    }
