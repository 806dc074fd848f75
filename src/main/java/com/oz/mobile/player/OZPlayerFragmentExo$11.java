/*
 * Cast media listener that acts only on a status update while the fragment is attached. It then
 * opens the expanded controls screen, unregisters itself from the remote media client and finishes
 * the current activity. Every other callback does nothing.
 */
package com.oz.mobile.player;

import android.content.Intent;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.oz.mobile.ExpandedControlsActivity;

class OZPlayerFragmentExo$11 implements RemoteMediaClient.Listener {
    final  OZPlayerFragmentExo fragment;
    final RemoteMediaClient remoteMediaClient;


    OZPlayerFragmentExo$11(OZPlayerFragmentExo fragment, RemoteMediaClient remoteMediaClient) {
        this.fragment = fragment;
        this.remoteMediaClient = remoteMediaClient;
    }

    @Override
    public void onAdBreakStatusUpdated() {
    }

    @Override
    public void onMetadataUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onStatusUpdated() {
        if(this.fragment.isAdded()) {
            Intent intent = new Intent(this.fragment.getActivity(), ExpandedControlsActivity.class);
            this.fragment.startActivity(intent);
            // Unregistering here means later status updates do not start the expanded controls
            // screen again.
            this.remoteMediaClient.removeListener(this);
            this.fragment.getActivity().finish();
        }
    }
}
