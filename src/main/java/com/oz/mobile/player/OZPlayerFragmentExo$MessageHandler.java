/*
 * Handler for progress updates that keeps only a weak reference to the fragment. On message 2 it
 * refreshes the progress display and, while the player is playing and the user is not dragging,
 * schedules the next message 2.
 */
package com.oz.mobile.player;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class OZPlayerFragmentExo$MessageHandler extends Handler {
    private final WeakReference<OZPlayerFragmentExo> mFragment;


    OZPlayerFragmentExo$MessageHandler(OZPlayerFragmentExo fragment) {
        super();
        this.mFragment = new WeakReference<>(fragment);
    }

    @Override  // android.os.Handler
    public void handleMessage(Message message) {
        OZPlayerFragmentExo fragment = this.mFragment.get();
        if(fragment != null && fragment.player != null) {
            if(message.what == 2) {
                int progress = fragment.setProgress();
                if(!fragment.dragging && fragment.player.getPlayerControl().isPlaying()) {
                    // The delay lands the next update on a whole second: if setProgress returns
                    // 3250, the next message comes 750 ms later.
                    this.sendMessageDelayed(this.obtainMessage(2), (1000L - ((long)(progress % 1000))));
                }
            }
        }
    }
}
