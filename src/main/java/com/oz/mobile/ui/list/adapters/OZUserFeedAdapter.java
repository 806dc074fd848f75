/*
 * Builds a delegation adapter for a user's feed whose only registered delegate is an
 * OZMomentAdapterDelegate. The delegate receives the context, recycler view, fragment, this
 * adapter, the recycle flag and the user.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.oz.api.data.OZObject2;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.delegates.OZMomentAdapterDelegate;

import java.util.ArrayList;

/**
 * OZUserFeedAdapter
 * <p>
 * Adapter for listing moments in a user feed.
 *
 */
public class OZUserFeedAdapter extends OZDelegationAdapter<ArrayList<? extends OZObject2>> {

    public OZUserFeedAdapter(Context context, OZRecyclerView recyclerView, Fragment fragment, String user, boolean recycle) {
        delegatesManager.addDelegate(new OZMomentAdapterDelegate(1, context, recyclerView, fragment, this, recycle, user));
    }
}
