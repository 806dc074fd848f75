/*
 * Shows the episodes of one series in a sticky-header list, under a header built from the
 * collection and its channel. onCreateView inflates the layout, restores channel and collection
 * from saved state, builds the adapter once and fills the header. onResume registers with EventBus
 * and, when the adapter is empty, starts OZSeriesEpisodesListTask. That task fetches the combined
 * videos off the main thread, then fills the adapter, attaches an endless-scroll listener and
 * either posts an empty-list event or shows an error. Update events tagged with TAG add objects to
 * the adapter, and refresh events swap the collection and reload it.
 */
package com.oz.mobile.ui.list;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.OZAPI2;
import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.api.data.CombinedVideoObjects;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZEmptySeriesEpisodeListEvent;
import com.oz.mobile.event.OZRefreshListViewEvent;
import com.oz.mobile.event.OZUpdateCombinedVideoListEvent;
import com.oz.mobile.ui.components.OZPopupWindow;
import com.oz.mobile.ui.list.adapters.OZSeriesEpisodeListAdapter;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OZSeriesEpisodesListView extends Fragment {
    /**
     * Used to filter OZUpdateCombinedVideoListEvent and passed to OZEndlessScrollListener, so
     * update events only match this fragment when the same tag travels with them.
     */
    static final String TAG = "OZSeriesEpisodesListView";
    View view;
    private ViewQuery viewQuery;
    Collection collection;
    Channel channel;
    /**
     * Written by the task's doInBackground on a worker thread and read back in onPostExecute on
     * the main thread.
     */
    CombinedVideoObjects objects;
    OZSeriesEpisodeListAdapter listAdapter;
    StickyListHeadersListView listView;
    private View seriesHeaderView;
    private Typeface fontSemiBoldCondensed;
    private Typeface fontRegularCondensed;
    private Typeface fontLightCondensed;
    OZEndlessScrollListener scrollListener;
    ProgressBar progressIndicator;
    private OZSeriesEpisodesListTask initialTask;
    private MenuItem mediaRouteMenuItem;

    private PopupWindow popupWindow;
    /**
     * Only set by the three-argument constructor and not saved in the bundle, so after the system
     * recreates the fragment it stays 0; it tags the header image.
     */
    private int position;

    /**
     * Touches a view, so it must run on the main thread.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The framework uses this constructor when it recreates the fragment, leaving channel and
     * collection null until onCreateView reads them back from the saved bundle.
     */
    public OZSeriesEpisodesListView() {
    }

    public OZSeriesEpisodesListView(Collection collection, Channel channel, int position) {
    	this.collection = collection;
    	this.channel = channel;
    	this.position = position;
    }
  


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cards_list_sticky, container, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        seriesHeaderView = inflater.inflate(R.layout.series_header, null);
        progressIndicator = (ProgressBar) view.findViewById(R.id.cards_list_progress);
        fontSemiBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_semi_bold_condensed));
        fontRegularCondensed = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_regular_condensed));
        fontLightCondensed = Typeface.createFromAsset(getResources().getAssets(), getString(R.string.font_light_condensed));

        // Saved values replace whatever the constructor set; the keys must match those written in
        // onSaveInstanceState.
        if(savedInstanceState != null){
        	channel = savedInstanceState.getParcelable("CHANNEL");
        	collection = (Collection) savedInstanceState.getParcelable("COLLECTION");
        }
        
        // The adapter is built once per fragment instance; on a view recreation it keeps its data,
        // which lets onResume skip reloading when the count is above zero. Each new list view gets
        // the header and the adapter.
        if (listAdapter == null) {
            listAdapter = new OZSeriesEpisodeListAdapter(getActivity(), 
            		channel, collection, false);
        }
        // The header needs both objects, because populateSeriesHeader dereferences each one;
        // without them the list shows with no header.
        if (channel != null && collection != null) {
            populateSeriesHeader();
        }
        this.listView.setAdapter(listAdapter);
        return view;
    }
    
	/**
	 * Save current state
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putParcelable("CHANNEL", channel);
		bundle.putParcelable("COLLECTION", collection);
		super.onSaveInstanceState(bundle);
	}
	
	/**
	 * Returns an empty string for zero so the header hides the description; for example 1 gives "1
	 * EPISODE" and 12 gives "12 EPISODES".
	 */
	private String getEpisodeCount(Collection collection){
		int episodeCount = collection.getMeta().getEpisodeCount();
		if(episodeCount == 0)
			return "";
		return episodeCount == 1 ? episodeCount+" "+"EPISODE":episodeCount+" "+"EPISODES";
	}
	
	
	/**
	 * Prefers the collection poster and falls back to the channel poster only when the
	 * collection's is empty. If neither is set it returns "". The collection poster URL must not
	 * be null, since isEmpty is called on it directly.
	 */
	private String getStillImageUrl(){
		String url = "";
		if(collection.getPosterUrl().isEmpty()){
			if(channel != null && channel.getPosterUrl() != null && !channel.getPosterUrl().isEmpty()){
				String trans = "w_750,h_750,c_fill";
				url = OZCloudinaryUtil.transform(channel.getPosterUrl(), trans);
			}
		}else{
			String trans = "w_750,h_750,c_fill";
			url = OZCloudinaryUtil.transform(collection.getPosterUrl(), trans);
		}
		return url;
	}

    private void populateSeriesHeader() {
    	viewQuery = new ViewQuery(seriesHeaderView);
    	
		/**
		 * Set series poster
		 */
		String posterUrl = getStillImageUrl();		
		// The image view is tagged with the fragment's position before the load starts.
		viewQuery.id(R.id.series_header_image)
					.tag(Integer.valueOf(position))
					.image(posterUrl, true, true, 0, 0, null, -2);
    	/**
    	 *  Set channel logo
    	 */
    	String logoUrl = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_400");
    	viewQuery.id(R.id.channel_logo).image(logoUrl);
    	
    	/**
    	 *  Set series title
    	 */
    	viewQuery.id(R.id.content_name).text(collection.getName()).typeface(fontSemiBoldCondensed);
    	
    	/**
    	 *  Set episode count
    	 */
    	String episodeCount = getEpisodeCount(collection);
    	// With no episodes the description view is removed from layout instead of showing empty
    	// text.
    	if(episodeCount.isEmpty()){
    		viewQuery.id(R.id.content_description).gone();
    	}else{
    		viewQuery.id(R.id.content_description).text(episodeCount).typeface(fontSemiBoldCondensed);
    	}
    	// The subscribe label is made visible only for an unpurchased channel; otherwise it keeps
    	// its layout default.
    	if(!channel.getUserInfo().isPurchased()){
    		viewQuery.id(R.id.subscribe).visible();
    	}
    	/**
    	 *  Set series tag
    	 */
    	viewQuery.id(R.id.series_tag).typeface(fontRegularCondensed);
		
		// The header is added to the list; the views below are looked up in the header itself,
		// which is not yet attached to the fragment's view.
		listView.addHeaderView(seriesHeaderView);  
		// Both the whole header and the subscribe label get a listener, and each click checks the
		// purchase state again at click time, so a channel bought later no longer opens the popup.
		RelativeLayout seriesHeader = (RelativeLayout)seriesHeaderView.findViewById(R.id.series_header);
		seriesHeader.setOnClickListener(new OZChannelSubscriptionOnClickListener(this));
		TextView subscribe = (TextView)seriesHeaderView.findViewById(R.id.subscribe);
    	subscribe.setOnClickListener(new OZChannelSubscriptionOnClickListener(this));
    }
    
    /**
     * A static class holding an explicit fragment reference, rather than an inner class.
     */
    static class OZChannelSubscriptionOnClickListener implements View.OnClickListener{
    	final OZSeriesEpisodesListView fragment;
    	OZChannelSubscriptionOnClickListener(OZSeriesEpisodesListView fragment) {
    		this.fragment = fragment;
        } 	
    	@Override
		public void onClick(View v) {
		    if(!fragment.channel.getUserInfo().isPurchased()){
		    	fragment.showPopup();
		    }
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first means that a second onResume with no onStop in between does not
        // register the same subscriber twice.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        
        // The adapter survives view recreation, so data is only fetched when nothing has been
        // loaded yet.
        if(listAdapter.getCount() == 0)
			startInitialTask();
    }
    
	
	/**
	 * Start the episodes list task
	 */
	private void startInitialTask(){
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale load never
		// fills the adapter after a newer one has started.
		if(initialTask != null) initialTask.cancel(true);
        initialTask = new OZSeriesEpisodesListTask(this);
        // Above API 10, the thread-pool executor lets this load run alongside other AsyncTasks
        // instead of waiting in the serial default queue.
        if (Build.VERSION.SDK_INT > 10) {
            initialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{});
        } else {
            initialTask.execute(new Boolean[]{});
        }
	}

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; events posted while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Events meant for other fragments, and empty
     * batches, are ignored.
     */
    public void onEventMainThread(OZUpdateCombinedVideoListEvent event) {
        if (event.getFragmentTag().equals(TAG)) {
            if (event.getObjects().size() > 0) {
                listAdapter.updateData(event.getObjects());
                listAdapter.notifyDataSetChanged();
            }

        }
    }
    
    /**
     * Keeps a strong reference to the fragment and reads and writes its fields directly, including
     * view, objects, listAdapter and scrollListener.
     */
    static class OZSeriesEpisodesListTask extends AsyncTask<Boolean, Void, Boolean> {
    	final OZSeriesEpisodesListView fragment;
        private RelativeLayout empty;
        private RelativeLayout errorLayout;
        private AnimationDrawable preloadAnimation;
        private View preloadIcon;

        OZSeriesEpisodesListTask(OZSeriesEpisodesListView fragment) {
            super();
            this.fragment = fragment;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch. It shows the empty layout with the loading
            // animation and hides any earlier error.
            empty = (RelativeLayout)fragment.view.findViewById(R.id.cards_empty);
        	empty.setVisibility(View.VISIBLE);
            
            //Hide the error layout and show loading animation
            errorLayout = (RelativeLayout) fragment.view.findViewById(R.id.loading_error_layout);
            errorLayout.setVisibility(View.GONE);
            preloadIcon = fragment.view.findViewById(R.id.info_loading_indicator);
            preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
            preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();
            preloadIcon.setVisibility(View.VISIBLE);
            preloadAnimation.start();
        }

        @Override
        protected Boolean doInBackground(Boolean... dummy) {
        	// Returning false makes onPostExecute do nothing, so the loading animation stays
        	// visible.
        	if(fragment.collection == null) return false;
        	// A blocking network call, which is why it runs here; the result replaces
        	// fragment.objects.
        	fragment.objects = OZAPI2.getCombinedVideosUsingUrl(fragment.collection.getLinks().getVideosCollections());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // A fragment that has been detached from its activity, or a failed load, leaves the
            // views untouched.
            if (!fragment.isAdded() || !success) {
            	//Nothing
            } else {
            	fragment.listView.setAdapter(fragment.listAdapter);
                fragment.listAdapter.initData(fragment.objects.getObjects());
                // A new scroll listener is built for each load, so it works on the objects just
                // fetched.
                fragment.scrollListener = new OZEndlessScrollListener(fragment.objects, TAG);
                fragment.listView.setOnScrollListener(fragment.scrollListener);        
                preloadIcon.setVisibility(View.GONE);
                // A non-empty list hides the empty layout and posts false. Otherwise the empty
                // layout stays, any API error is handed to OZUtils, and the offline error layout
                // is shown when there is no network.
                if(fragment.listAdapter != null && fragment.listAdapter.getCount() > 0){
                	empty.setVisibility(View.GONE);
                	 EventBus.getDefault().post(new OZEmptySeriesEpisodeListEvent(false));
                }else{
                	 if (fragment.objects.getError() != null && fragment.isAdded()) {
         	            OZUtils.handleError(fragment.view, fragment.objects.getError(), fragment.getActivity(), "series");
         	        }
                     if (!OZNetworkMonitor.isConnected(fragment.getActivity())) {
                    	//Show No network to collections
                         errorLayout.setVisibility(View.VISIBLE);
                     }
                }
            }
        }
    }
    
    /**
     * Shows popup to buy a channel
     */
	final void showPopup() {
		// The popup is kept in popupWindow and centered over the fragment's root view, so the view
		// must exist when this is called.
		OZPopupWindow popup = new OZPopupWindow(getActivity().getLayoutInflater(), getActivity());
		popupWindow = popup.showBuyChannelPopup(channel);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	 /**
	  * A null video is ignored. A video with a collection switches this fragment to that
	  * collection and reloads it, while one without a collection posts an empty-list event with
	  * true.
	  */
	 public void onEvent(OZRefreshListViewEvent event) {
		 if(event.getVideo() != null){
			 if(event.getVideo().getCollection() != null){
				 collection = event.getVideo().getCollection();
				 startInitialTask();
			 }else{
				 EventBus.getDefault().post(new OZEmptySeriesEpisodeListEvent(true));
			 }
		 }
	 }

}
