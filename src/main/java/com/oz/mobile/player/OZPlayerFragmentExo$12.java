/*
 * While the fragment is attached, clears the player view's forced orientation if the activity was
 * pinned to portrait (1) or landscape (0), then hands orientation back to the sensor (4).
 */
package com.oz.mobile.player;

class OZPlayerFragmentExo$12 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$12(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.isAdded()) {
            if(this.fragment.getActivity().getRequestedOrientation() == 1 || this.fragment.getActivity().getRequestedOrientation() == 0) {
                this.fragment.playerView.forcedOrientation(false);
            }

            this.fragment.getActivity().setRequestedOrientation(4);
        }
    }
}
