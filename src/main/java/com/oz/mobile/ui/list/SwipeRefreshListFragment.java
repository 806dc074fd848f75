package com.oz.mobile.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZMainActivity;

/**
 * A ListFragment whose content is a SwipeRefreshLayout that contains the list layout.
 */
public class SwipeRefreshListFragment extends ListFragment {
    /**
     * Root view of the fragment; it wraps the inflated list layout.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The Fragment's root View is a SwipeRefreshLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        final View root = inflater.inflate(R.layout.cards_list, container, false);
        // The SwipeRefreshLayout wraps the inflated layout so the pull gesture applies to the
        // whole list content.
        mSwipeRefreshLayout = new ListFragmentSwipeRefreshLayout(this, container.getContext());
        mSwipeRefreshLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In these two activities the refresh spinner is moved to end 500 px down, with the scale
        // animation enabled.
        if(getActivity() instanceof OZChannelActivity || getActivity() instanceof OZMainActivity){
        	mSwipeRefreshLayout.setProgressViewOffset(true, 0, 500);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * Set the {@link android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener} to listen for
     * refresh requests.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Returns whether the {@link android.support.v4.widget.SwipeRefreshLayout} is currently
     * refreshing or not.
     */
    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Set whether the {@link android.support.v4.widget.SwipeRefreshLayout} is currently
     * refreshing or not.
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Set the four colors used in the progress animation to the color scheme color parameters. No
     * more than four colors need to be specified; for a smaller number of colors, repeat the list
     * of colors.
     */
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        mSwipeRefreshLayout.setColorSchemeResources(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    /**
     * Returns the {@link android.support.v4.widget.SwipeRefreshLayout} being used by this Fragment.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }


    /**
     * Tells SwipeRefreshLayout when the list can still scroll up, so a downward pull scrolls the
     * list instead of starting a refresh.
     */
    static class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
        final SwipeRefreshListFragment fragment;
        public ListFragmentSwipeRefreshLayout(SwipeRefreshListFragment fragment, Context context) {
        	super(context);
        	this.fragment = fragment;
        }

        /**
         * Overridden to properly signal when a 'swipe-to-refresh' is possible.
         * @return true if the {@link android.widget.ListView} is visible and can scroll up.
         */
        @Override
        public boolean canChildScrollUp() {
        	final ListView listView = fragment.getListView();
            // When the list is hidden, for example while an empty view shows, a pull always counts
            // as a refresh.
            if (listView.getVisibility() == View.VISIBLE) {
            	return canListViewScrollUp(listView);
            } else {
                return false;
            }
        }
    }

    /**
     * Utility method to check whether a {@link ListView} can scroll up from it's current position.
     * Handles platform version differences, providing backwards compatible functionality where
     * needed.
     */
    static boolean canListViewScrollUp(ListView listView) {
        // Before API 14, the list can scroll up when the first visible item is past position 0 or
        // the first child sits above the top padding; an empty list never can.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // For ICS and above we can call canScrollVertically() to determine this
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            // Pre-ICS we need to manually check the first visible item and the child view's top
            // value
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0
                            || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
    }

}
