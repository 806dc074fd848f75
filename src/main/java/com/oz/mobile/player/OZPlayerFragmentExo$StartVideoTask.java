/*
 * Switches the view between remote and local playback on the UI thread. doInBackground returns an
 * empty string at once, so all the work happens in onPostExecute. For REMOTE playback the surface
 * view is hidden; otherwise it is shown and the local player is rebuilt.
 */
package com.oz.mobile.player;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.View;

import com.oz.api.OZDataSingleton2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.metrics.OZTracker;

class OZPlayerFragmentExo$StartVideoTask extends AsyncTask<String, String, String> {

  OZPlayerFragmentExo$StartVideoTask(OZPlayerFragmentExo fragment) {
    this.fragment = fragment;
  }

  @Override
  protected String doInBackground(String... params) {
    return "";
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);

    if (fragment.mLocation == OZPlayerFragmentExo$PlaybackLocation.REMOTE) {
      fragment.contentView.findViewById(R.id.surface_view).setVisibility(View.GONE);
    } else {
      fragment.contentView.findViewById(R.id.surface_view).setVisibility(View.VISIBLE);

      // Any exception from rebuilding the player or sending the start event is tracked. It then
      // triggers the teardown below: hide the spinner, release the player, restore the preview and
      // lock orientation with NOSENSOR.
      try {
        // clean up what we had going first
        fragment.releasePlayer();
        // get player ready
        fragment.preparePlayer();
        // only signed-in users report the playback start
        if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
          fragment.triggerPlaybackStartedEvent();
        }
      } catch (Exception e) {
        OZTracker.trackPlayBackError(fragment.video, fragment.channel);
        fragment.hideSpinner();
        fragment.releasePlayer();
        fragment.setPreviewData();
        fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      }
    }
  }

  private final OZPlayerFragmentExo fragment;
}
