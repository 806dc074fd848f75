package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Moment;
import com.oz.api.data.Video;

/**
 * Starts playback of the tapped moment's video after copying the moment's channel onto it.
 */
class OZMomentAdapterDelegate$OZPlaybackOnClickListener implements View.OnClickListener {
    final OZMomentAdapterDelegate delegate;

    OZMomentAdapterDelegate$OZPlaybackOnClickListener(OZMomentAdapterDelegate pDelegate) {
        this.delegate = pDelegate;
    }

    @Override
    public void onClick(View view) {
        final int adapterPosition = delegate.getRealRecyclerViewItemPosition(view);
        final Object item = delegate.listAdapter.getItem(adapterPosition);
        final Moment moment = delegate.getMoment(item);

        if (moment != null) {
            final Video previewVideo = moment.getVideo();
            // This mutates the shared Video so that playback sees the channel. A moment without
            // video would throw here.
            previewVideo.setChannel(moment.getChannel());
            delegate.startPlayback(previewVideo);
        }
    }
}
