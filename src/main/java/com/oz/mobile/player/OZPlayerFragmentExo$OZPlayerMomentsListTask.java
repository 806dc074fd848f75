/*
 * Loads the current video's moments in the background and shows them in the fragment's list.
 * doInBackground fetches the moments from the video's moments link into the fragment's moments
 * field. onPostExecute then either shows an empty layout, refills the adapter, or sets up the
 * adapter and endless scrolling. It finally adjusts the loading footer and the scroll callbacks.
 * The refresh flag chooses between refilling an existing adapter and first-time setup.
 */
package com.oz.mobile.player;

import android.os.AsyncTask;

import com.oz.api.OZAPI2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.list.OZEndlessScrollListener;

class OZPlayerFragmentExo$OZPlayerMomentsListTask extends AsyncTask<Void, Void, Void> {
    final  OZPlayerFragmentExo fragment;
    private boolean refresh;


    public OZPlayerFragmentExo$OZPlayerMomentsListTask(OZPlayerFragmentExo fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With no video the fetch is skipped, and moments keeps its earlier value.
        if(this.fragment.video == null) {
            return null;
        }

        this.fragment.moments = OZAPI2.getMomentsUsingUrl(this.fragment.video.getLinks().getMoments());
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if(this.fragment.moments == null || this.fragment.moments.getMoments() == null || this.fragment.moments.getMoments().size() <= 0) {
            // When there are no moments, the empty layout appears only if the video is playable
            // and allows moments.
            if(!this.fragment.isPlayable() || !this.fragment.video.isAllowMoments()) {
                return;
            }

            this.fragment.displayEmptyLayout();
        } else {
            if(this.refresh) {
                this.fragment.listAdapter.initData(this.fragment.moments.getMoments(), true);
                this.fragment.listAdapter.notifyDataSetChanged();
            } else {
                // On first load it attaches the adapter and an endless-scroll listener built on
                // the moments, then marks the adapter as initialized.
                this.fragment.listView.setAdapter(this.fragment.listAdapter);
                OZEndlessScrollListener endless = new OZEndlessScrollListener(this.fragment.moments, true);
                fragment.listView.setOnScrollListener(endless);
                this.fragment.listAdapter.initData(this.fragment.moments.getMoments(), this.fragment.isPlayable());
                this.fragment.adapterInitialized = true;
            }

            this.setLoadingIndicatorFooter();
            if(this.fragment.moments.getMoments().size() > 0) {
                this.fragment.calculateContentViewHeight();
                this.fragment.setScrollViewCallbacks();
            }
        }
    }

    private void setLoadingIndicatorFooter() {
        if(this.fragment.isAdded()) {
            if(this.fragment.listView.getFooterViewsCount() == 0) {
                this.fragment.listView.addLoadingIndicatorFooter(this.fragment.getActivity());
            }

            // With fewer than 20 moments the loading indicator is hidden. A single moment also
            // gets a fixed footer height taken from resources.
            if(this.fragment.moments.getMoments().size() < 20) {
                this.fragment.listView.hideLoadingIndicator();
                if(this.fragment.moments.getMoments().size() == 1) {
                    int height = ((int)this.fragment.getResources().getDimension(R.dimen.single_clip_footer_height));
                    this.fragment.listView.setLoadingIndicatorFooterHeight(height);
                }
            } else {
                this.fragment.listView.showLoadingIndicator();
            }
        }
    }
}
