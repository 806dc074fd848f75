/*
 * Shows the notifications returned by OZAPI2.getUserNotifications in a vertical recycler list,
 * inside a swipe-to-refresh container, with a divider under each row and a footer view. The
 * fragment registers on the default EventBus in onCreate and unregisters in onDestroy, so
 * OZUpdateActivityListEvent updates reach the adapter between those two calls. Loading runs
 * through OZActivityDataTask. On the main thread it first shows the preloader. It then stores the
 * fetch result in the fragment's notifications field from a background thread. Back on the main
 * thread it fills the adapter and shows the list, error or empty layout. The notifications field
 * is also saved to and restored from the instance-state bundle under the key NOTIFICATIONS.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.query.ViewQuery;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.oz.api.OZAPI2;
import com.oz.api.data.Notifications;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZUpdateActivityListEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZActivityAdapter;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

public class OZActivityListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    static final String TAG = OZHomeListView.class
        .getSimpleName();

    /**
     * Root of the inflated layout; the data task finds all its views through it, so a task must
     * not start before onCreateView has run.
     */
    View contentView;
    View empty;
    OZActivityAdapter listAdapter;
    /**
     * Last fetched or restored notifications. It is written on the task's background thread and
     * read on the main thread by onPostExecute and onSaveInstanceState.
     */
    Notifications notifications;
    Typeface fontSemiBold;
    Typeface fontRegularCondensed;
    SwipeRefreshLayout swipeRefreshLayout;
    private OZRecyclerView recyclerView;
    /**
     * Most recently started load, kept so that starting another one can cancel it.
     */
    private OZActivityDataTask dataTask;
    private LinearLayoutManager layoutManager;
    private View footer;
    ViewQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive list updates; it stays in force until
        // onDestroy.
        EventBus.getDefault().register(this);
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.sidebar_recycler_list, container, false);
        recyclerView = (OZRecyclerView) contentView.findViewById(R.id.recycler_list);
        // Adds one divider below every visible row (see SimpleDividerItemDecoration).
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, getActivity()));

        aQuery = new ViewQuery(contentView);
        // Both fonts are reloaded on each view creation and are used only by the empty-list
        // layout.
        fontRegularCondensed = Typeface.createFromAsset(getActivity().getAssets(),getString(R.string.font_regular_condensed));
        fontSemiBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        empty = contentView.findViewById(R.id.empty);
        // The adapter survives view recreation on a retained fragment instance; only the first
        // onCreateView creates it, and every new recycler view gets it attached.
        if (listAdapter == null) {
            listAdapter = new OZActivityAdapter(getActivity());
        }
        recyclerView.setAdapter(listAdapter);


        // Inflated against the recycler view for its layout params but not attached;
        // OZRecyclerView's own footer mechanism adds it.
        footer = inflater.inflate(R.layout.sidebar_list_footer, recyclerView, false);
        recyclerView.addFooterView(footer);

        // State is restored only when the bundle holds a non-null Notifications. If the restored
        // list is non-empty, onResume then skips the network fetch.
        if (savedInstanceState != null) {
            Notifications savedData = savedInstanceState.getParcelable("NOTIFICATIONS");
            if (savedData != null) {
                this.notifications = savedData;
                listAdapter.initData(notifications.getNotifications());
            }
        }

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // notifications is still null if no load has finished; the null check on restore covers
        // that case.
        outState.putParcelable("NOTIFICATIONS", notifications);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main_activity_menu, menu);
        // Binds the Cast button to the media_route_menu_item entry, using the application context.
        CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), menu,
            R.id.media_route_menu_item);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Does nothing until a view exists. It passes refreshing=true, so the full-screen preloader
     * stays hidden and the swipe spinner is the only indicator.
     */
    final void refresh() {
        if (recyclerView != null) {
            startSinglesDataTask(true);
        }
    }

    /**
     * The task calls this at the end of every run, whatever the outcome, so the spinner always
     * stops.
     */
    final void onRefreshComplete () {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only when the adapter is empty; otherwise it just rebinds the existing rows. For
        // example, the first resume after creation sees count 0 and loads with the preloader,
        // while a return to the screen with 15 rows only calls notifyDataSetChanged.
        if(listAdapter.getCount() == 0 && recyclerView != null){
            startSinglesDataTask(false);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest run
     * updates the views.
     */
    private void startSinglesDataTask(boolean refreshing) {
        if (dataTask != null)
            dataTask.cancel(true);
        dataTask = new OZActivityDataTask(this, refreshing);
        // executeOnExecutor exists only from API 11; older versions fall back to execute().
        if (Build.VERSION.SDK_INT > 10) {
            dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refreshing);
        } else {
            dataTask.execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        final Context context = getActivity();
        // When offline, no task runs that could call onRefreshComplete, so the spinner is stopped
        // here directly.
        if(OZNetworkMonitor.isConnected(context)){
            refresh();
        } else {
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on the main thread because the adapter updates views. Only the adapter changes, not the
     * notifications field, so saved state still holds the last fetched list.
     */
    public void onEventMainThread(OZUpdateActivityListEvent event) {
        listAdapter.updateData(event.getNotifications());
    }

    /**
     * Static nested class, so it reaches the fragment only through listView. onPreExecute resets
     * the error and empty layouts and sets up the preloader, doInBackground fetches, and
     * onPostExecute picks the visible state.
     */
    static class OZActivityDataTask extends AsyncTask<Boolean, Void, Boolean> {

        final OZActivityListView listView;

        private boolean refreshing;
        ProgressBar progressIndicator;
        private View preloadIcon;
        private LinearLayout emptyNotifications;
        private RelativeLayout errorLayout;
        private AnimationDrawable infoLoadingAnimation;

        public OZActivityDataTask(OZActivityListView listView, boolean refreshing) {
            this.listView = listView;
            this.refreshing = refreshing;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyNotifications = (LinearLayout) listView.contentView.findViewById(R.id.empty_list_activity);
            emptyNotifications.setVisibility(View.GONE);
            errorLayout = (RelativeLayout) listView.contentView.findViewById(R.id.loading_error_layout);
            errorLayout.setVisibility(View.GONE);
            preloadIcon = listView.contentView
                .findViewById(R.id.info_loading_indicator);
            preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
            infoLoadingAnimation = (AnimationDrawable) preloadIcon
                .getBackground();
            // On a pull refresh the current list stays on screen. On a first load the empty
            // container covers it and the preloader animates.
            if (!refreshing) {
                listView.empty.setVisibility(View.VISIBLE);
                preloadIcon.setVisibility(View.VISIBLE);
                infoLoadingAnimation.start();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // The result goes straight into the fragment field; the returned true is constant and
            // unused.
            listView.notifications = OZAPI2.getUserNotifications();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The adapter receives the fetched list before the branch, so every outcome passes
            // through initData.
            listView.listAdapter.initData(listView.notifications.getNotifications());
            // Three outcomes follow. Any rows hide the empty container. No rows with an error go
            // to error handling, and only while the fragment is attached, since getActivity is
            // otherwise unavailable. No rows and no error show the empty-list message.
            if(listView.notifications.getNotifications() != null && listView.notifications.getNotifications().size() > 0){
                listView.empty.setVisibility(View.GONE);
            } else if (listView.notifications.getError() != null) {
                if(listView.isAdded()) {
                    OZUtils.handleError(listView.contentView, listView.notifications.getError(), listView.getActivity(), "Home");
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                displayEmptyListLayout();
            }
            // Runs in every branch: the preloader is hidden and the swipe spinner stopped.
            preloadIcon.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }

        /**
         * Shows the empty container with its message child, and applies both fonts through
         * ViewQuery each time.
         */
        private void displayEmptyListLayout() {
            listView.empty.setVisibility(View.VISIBLE);
            emptyNotifications.setVisibility(View.VISIBLE);
            listView.aQuery.id(R.id.empty_activity_title).typeface(listView.fontSemiBold);
            listView.aQuery.id(R.id.empty_activity_text).typeface(listView.fontRegularCondensed);
        }
    }

    static class OZActivityOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        final OZActivityListView listView;

        private OZActivityOnRefreshListener(OZActivityListView listView) {
            this.listView = listView;
        }

        @Override
        public void onRefresh() {
            final Context context = listView.getActivity();
            if(OZNetworkMonitor.isConnected(context)){
                listView.refresh();
            } else {
                Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
                listView.swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * onDrawOver runs after the children are drawn, so dividers paint on top of row content.
     */
    public static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(OZActivityListView view, Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.sidebar_list_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Each divider spans the recycler view's width minus its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For example, a child bottom of 120 with a bottom margin of 4 and a 2-pixel
                // intrinsic height draws the divider from 124 to 126. Every visible child, the
                // last included, gets one.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
