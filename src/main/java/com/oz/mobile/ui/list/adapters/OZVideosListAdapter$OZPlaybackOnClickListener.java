package com.oz.mobile.ui.list.adapters;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.oz.api.data.Collection;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.ui.OZSeriesActivity;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.metrics.OZTrackerEvent;

import de.greenrobot.event.EventBus;

/**
 * Handles a tap on a card: collections open OZSeriesActivity, videos are posted on the EventBus to
 * start playback.
 */
class OZVideosListAdapter$OZPlaybackOnClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    // With no network, nothing is opened; a short toast is shown instead.
    if (OZNetworkMonitor.isConnected(adapter.context)) {
      OZTrackerEvent.getInstance().setContext("Videos");
      // The tag holds the position the card was last bound to, so the item is looked up by that
      // position at tap time.
      if (adapter.getItem((Integer) v.getTag()).getCollection() != null) {
        Collection collectionItem = adapter.getItem((Integer) v.getTag()).getCollection();
        // The adapter's current channel is attached to the item before it leaves the list.
        collectionItem.setChannel(adapter.channel);
        Intent i = new Intent(adapter.context, OZSeriesActivity.class);
        i.putExtra("CHANNEL", (Parcelable) adapter.channel);
        i.putExtra("COLLECTION", (Parcelable) collectionItem);
        adapter.context.startActivity(i);
      } else {
        // Any item without a collection is treated as a video here.
        Video video = adapter.getItem((Integer) v.getTag()).getVideo();
        video.setChannel(adapter.channel);
        String url = video.getLinks().getStreamUrl();
        OZStartPlaylistExecutorEvent2 event = new OZStartPlaylistExecutorEvent2(video, url);
        EventBus.getDefault().post(event);
      }
    } else {
      Toast.makeText(adapter.context, adapter.context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
    }
  }
  final OZVideosListAdapter adapter;
  OZVideosListAdapter$OZPlaybackOnClickListener(OZVideosListAdapter adapter) {
    this.adapter = adapter;
  }
}
