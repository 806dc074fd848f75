/*
 * Writes the video's duration, formatted by OZUtils.runtimeFormat, into the end-time label and
 * makes the begin-time label, the end-time label and the time divider visible.
 */
package com.oz.mobile.player;

import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

class OZPlayerFragmentExo$PrepareStreamTask$3 implements Runnable {
    final  OZPlayerFragmentExo$PrepareStreamTask task;

    OZPlayerFragmentExo$PrepareStreamTask$3(OZPlayerFragmentExo$PrepareStreamTask task) {
        this.task = task;
    }

    @Override  // java.lang.Runnable
    public void run() {
        this.task.fragment.endTime.setText(OZUtils.runtimeFormat(Double.valueOf(this.task.fragment.video.getDuration())));
        this.task.fragment.aQuery.id(R.id.begintime).visible();
        this.task.fragment.aQuery.id(R.id.endtime).visible();
        this.task.fragment.aQuery.id(R.id.time_divider).visible();
    }
}
