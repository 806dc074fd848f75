/*
 * Feed adapter for one channel page that registers the moment, post, schedule-item and
 * video-collection delegates under the shared view types. The moment delegate alone gets true as
 * its last flag. updateNowPlayingSlot follows live schedule changes: it finds each now-playing
 * card still showing the previous slot and swaps in the current one.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.oz.api.data.FeedObject;
import com.oz.api.data.OZObject2;
import com.oz.api.data.Slot;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.delegates.OZMomentAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZPostAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZScheduleItemAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZVideoCollectionAdapterDelegate;

import java.util.ArrayList;

/**
 * OZChannelFeedAdapter
 * <p>
 * Adapter for a channel's feed page. Its now-playing card follows the channel's live schedule.
 */
public class OZChannelFeedAdapter extends OZDelegationAdapter<ArrayList<? extends OZObject2>> {

    public OZChannelFeedAdapter(Context context, OZRecyclerView recyclerView, Fragment fragment) {
        delegatesManager.addDelegate(new OZMomentAdapterDelegate(MOMENT_VIEW_TYPE, context, recyclerView, fragment, this, true));
        delegatesManager.addDelegate(new OZPostAdapterDelegate(POST_VIEW_TYPE, context, recyclerView, fragment, this, false));
        delegatesManager.addDelegate(new OZScheduleItemAdapterDelegate(SCHEDULE_ITEM_VIEW_TYPE, context, recyclerView, fragment, this, false));
        delegatesManager.addDelegate(new OZVideoCollectionAdapterDelegate(VIDEO_COLLECTION_VIEW_TYPE, context, recyclerView, fragment, this, false));
    }

    /**
     * Puts the slot now playing in place of the one that played before it.
     */
    public void updateNowPlayingSlot(Slot previous, Slot current) {
        // Every item is scanned, so each matching card is updated, not just the first one.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FeedObject) {
                FeedObject feedObject = (FeedObject) items.get(i);
                Slot slot = feedObject.getSlot();
                // Matching is by slot id, not object identity, so a freshly parsed Slot with the
                // same id still matches; a null previous slot matches nothing.
                if ("now-playing-linear".equals(feedObject.getType()) && slot != null && previous != null
                        && slot.getId().equals(previous.getId())) {
                    feedObject.setSlot(current);
                    // Only the changed row is rebound, which leaves the other rows and their
                    // playback alone.
                    notifyItemChanged(i);
                }
            }
        }
    }
}
