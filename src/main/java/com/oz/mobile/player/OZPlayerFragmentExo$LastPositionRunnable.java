/*
 * Runnable that reschedules itself: for a non-anonymous user it records the playback position and
 * reposts itself on lastPositionHandler after lastPositionDelay. For an anonymous user it does
 * nothing, which ends the loop.
 */
package com.oz.mobile.player;

import com.oz.api.OZDataSingleton2;

public class OZPlayerFragmentExo$LastPositionRunnable implements Runnable {
    final  OZPlayerFragmentExo fragment;


    public OZPlayerFragmentExo$LastPositionRunnable(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override  // java.lang.Runnable
    public void run() {
        if(!OZDataSingleton2.getInstance().getIsAnonymous()) {
            this.fragment.recordLastPosition();
            this.fragment.lastPositionHandler.postDelayed(this, this.fragment.lastPositionDelay);
        }
    }
}
