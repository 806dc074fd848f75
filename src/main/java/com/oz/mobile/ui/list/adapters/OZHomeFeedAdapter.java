/*
 * Home feed adapter that registers four delegates under the shared view types: moment, post,
 * schedule item and video collection. Data, counts and moment playback are all handled by the base
 * class.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.oz.api.data.OZObject2;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.delegates.OZMomentAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZPostAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZScheduleItemAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZVideoCollectionAdapterDelegate;

import java.util.ArrayList;

/**
 * OZHomeFeedAdapter
 * <p>
 * Adapter for the home feed: moments, posts, schedule items and videos or collections.
 */
public class OZHomeFeedAdapter extends OZDelegationAdapter<ArrayList<? extends OZObject2>> {

    public OZHomeFeedAdapter(Context context, OZRecyclerView recyclerView, Fragment fragment) {
        // Each delegate gets this adapter and the recycler view; the moment delegate alone gets
        // true as its last flag, as on the channel page.
        delegatesManager.addDelegate(new OZMomentAdapterDelegate(MOMENT_VIEW_TYPE, context, recyclerView, fragment, this, true));
        delegatesManager.addDelegate(new OZPostAdapterDelegate(POST_VIEW_TYPE, context, recyclerView, fragment, this, false));
        delegatesManager.addDelegate(new OZScheduleItemAdapterDelegate(SCHEDULE_ITEM_VIEW_TYPE, context, recyclerView, fragment, this, false));
        delegatesManager.addDelegate(new OZVideoCollectionAdapterDelegate(VIDEO_COLLECTION_VIEW_TYPE, context, recyclerView, fragment, this, false));
    }
}
