/*
 * Shows channels in a ListView with swipe-to-refresh and drives loads through OZClubDataTask. That
 * task reads and writes contentView, clubListView, clubListAdapter, myClubs and swipeRefreshLayout
 * directly, so onCreateView must set them before any load starts. Loads start on resume when the
 * adapter is empty, on a swipe while connected, and on two EventBus events, and each new load
 * cancels the previous one. myClubs survives recreation as a Parcelable in the saved-state bundle.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.oz.api.data.Channel;
import com.oz.api.data.Channels;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZFollowListUpdated;
import com.oz.mobile.event.OZRefreshSubscribedChannelEvent;
import com.oz.mobile.event.OZUpdateChannelsListEvent;
import com.oz.mobile.ui.list.adapters.OZChannelListAdapter;
import com.oz.mobile.util.OZNetworkMonitor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class OZClubListView extends Fragment implements
        OnRefreshListener {
    private static final String TAG = "OZClubListView";

    /**
     * Package-private so OZClubDataTask in the same package can reach them.
     */
    View contentView;
    ListView clubListView;
    OZChannelListAdapter clubListAdapter;
    /**
     * Null until the first load finishes or a saved list is restored.
     */
    Channels myClubs;

    private OZClubDataTask clubDataTask;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.sidebar_list, container, false);
        clubListView = (ListView) contentView.findViewById(android.R.id.list);
        View footerGrey = inflater.inflate(R.layout.sidebar_list_footer, clubListView, false);
        clubListView.addFooterView(footerGrey);
        // The adapter is created only once per fragment instance, so rows it holds survive a view
        // rebuild; each new list view gets it attached.
        if (clubListAdapter == null) {
            clubListAdapter = new OZChannelListAdapter(getActivity());
        }
        clubListView.setAdapter(clubListAdapter);

        // A restored non-empty list fills the adapter, so onResume sees a non-zero count and skips
        // the fetch.
        if (savedInstanceState != null) {
            Channels savedClubList = savedInstanceState.getParcelable("MY_CHANNELS");
            if (savedClubList != null) {
                myClubs = savedClubList;
                clubListAdapter.initData(myClubs.getChannels());
            }
        }

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("MY_CHANNELS", myClubs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        Context context = getActivity();
        // No task runs when offline, so the spinner has to be stopped here.
        if (OZNetworkMonitor.isConnected(context)) {
            refresh();
        } else {
            Toast mToast = Toast.makeText(context,
                    context.getString(R.string.no_network_available), Toast.LENGTH_SHORT);
            mToast.show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void refresh() {
        startClubDataTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps register from hitting a subscriber that is already registered
        // since onCreate.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        if (clubListAdapter.getCount() == 0) {
            startClubDataTask();
        } else {
            clubListAdapter.notifyDataSetChanged();

        }

    }

    private void startClubDataTask() {
        if (clubDataTask != null) {
            // Only the latest task is kept; on a cancelled AsyncTask, onCancelled runs instead of
            // onPostExecute.
            clubDataTask.cancel(true);
        }
        clubDataTask = new OZClubDataTask(this);
        // The thread pool executor runs the task in parallel with other AsyncTasks instead of
        // queuing it on the serial default executor.
        clubDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both events reload through the same path as a swipe, without the connectivity check.
     */
    public void onEvent(OZFollowListUpdated event) {
        refresh();
    }

    public void onEvent(OZRefreshSubscribedChannelEvent event) {
        refresh();
    }

    /**
     * The MainThread suffix makes EventBus deliver this event on the UI thread, which the adapter
     * updates need.
     */
    public void onEventMainThread(final OZUpdateChannelsListEvent event) {
        ArrayList<Channel> filteredChannels = filteredClubList(event.getChannels());
        clubListAdapter.updateData(filteredChannels);
        clubListAdapter.notifyDataSetChanged();
    }

    // Keeps only the channels listed in R.array.channel_list; an empty array keeps all of them.
    final ArrayList<Channel> filteredClubList(ArrayList<Channel> channels) {
        ArrayList<Channel> filteredChannels = new ArrayList<Channel>();
        String[] visibleClubsList = getResources().getStringArray(R.array.channel_list);
        // For example, with channel_list {"a","b"} and channel ids a and c, only a is kept; null
        // channels take the else branch and come back as null.
        if (visibleClubsList.length > 0 && channels != null) {
            for (Channel channel : channels) {
                if (Arrays.asList(visibleClubsList).contains(channel.getId())) {
                    filteredChannels.add(channel);
                }
            }
        } else {
            return channels;
        }
        return filteredChannels;
    }

}
