/*
 * Feed adapter that registers only a moment delegate, under MOMENT_VIEW_TYPE, with its last flag
 * set to true. Only items the manager maps to that type have a delegate here.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.oz.api.data.OZObject2;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.delegates.OZMomentAdapterDelegate;

import java.util.ArrayList;

/**
 * OZHashtagFeedAdapter
 * <p>
 * Adapter for the moments that carry one hashtag.
 */
public class OZHashtagFeedAdapter extends OZDelegationAdapter<ArrayList<? extends OZObject2>> {

    public OZHashtagFeedAdapter(Context context, OZRecyclerView recyclerView, Fragment fragment) {
        delegatesManager.addDelegate(new OZMomentAdapterDelegate(MOMENT_VIEW_TYPE, context, recyclerView, fragment, this, true));
    }
}
