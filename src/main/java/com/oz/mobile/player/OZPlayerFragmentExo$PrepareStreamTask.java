/*
 * Resolves which stream the owning fragment will play, off the UI thread, and hands the result
 * back to it. doInBackground parses the profile list from the URL in params[0] and picks a profile
 * by network type, passing 2500 to getClosest on Wi-Fi and 1000 otherwise. It then parses that
 * profile's playlist and writes the playlist, segment count, live flag and both playback URLs into
 * fragment fields, posting view changes to the UI thread. onPostExecute stores the returned URL
 * and calls onStreamReady.
 */
package com.oz.mobile.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSProfile;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.metrics.OZTracker;

import java.io.IOException;

class OZPlayerFragmentExo$PrepareStreamTask extends AsyncTask<String, String, String> {

  OZPlayerFragmentExo$PrepareStreamTask(OZPlayerFragmentExo fragment) {
    this.fragment = fragment;
  }

  @Override
  protected String doInBackground(String... params) {
    OZHLSProfile stream;
    try {
      fragment.profiles = OZHLSParser.parseProfiles(params[0]);
    } catch (IOException e) {
      return "";
    }

    // choose which stream we will use depending on network type
    if (OZNetworkMonitor.isConnectedWifi(fragment.context)) {
      stream = fragment.profiles.getClosest(2500);
    } else {
      stream = fragment.profiles.getClosest(1000);
    }

    try {
      fragment.currentPlaylist = OZHLSParser.parsePlaylist(stream.geturl());
      fragment.currentSegmentCount = fragment.currentPlaylist.getSegmentCount();
      fragment.liveStream = fragment.currentPlaylist.isLive();
      if (fragment.liveStream && fragment.isAdded()) {
        fragment.getActivity().runOnUiThread(() -> fragment.seekBar.setVisibility(View.GONE));
      } else {
        // The seek bar maximum is set only when playback starts from segment 0; a total duration
        // of 120 gives (int)(120 / 60.0 * 59 + 1) = 119.
        if (fragment.currentStartSegment == 0 && fragment.isAdded()) {
          fragment.getActivity()
                  .runOnUiThread(
                          () -> {
                            try {
                              fragment.seekBar.setMax((int)(
                                      ((fragment.currentPlaylist.getTotalDuration() / 60.0) * 59) + 1));
                            } catch (NullPointerException e) {
                              // ignore
                            }
                          });
        }
        if (fragment.isAdded()) {
          fragment.getActivity()
                  .runOnUiThread(
                          () -> fragment.resumePositionView.setVisibility(View.VISIBLE));
        }
      }
    } catch (IOException e) {
      OZTracker.trackPlayBackError(fragment.video, fragment.channel);
      // A main-looper Handler is used instead of getActivity().runOnUiThread, so the cleanup is
      // still posted when the fragment has lost its activity.
      new Handler(Looper.getMainLooper()).post(() -> {
        fragment.releasePlayer();
        fragment.setPreviewData();
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
      });
      return "";
    }

    // With a resume segment of 5, "&offset=5" is appended to both URLs. A live playlist starting
    // at 0 gets "&offset=3", and on-demand playback from 0 keeps both URLs unchanged.
    if (fragment.currentStartSegment != 0) {
      fragment.LOCAL_SERVER = stream.geturl() + "&offset=" + fragment.currentStartSegment;
      fragment.chromeCastStream = fragment.streamURL + "&offset=" + fragment.currentStartSegment;
    } else if (fragment.currentPlaylist.isLive()) {
      fragment.LOCAL_SERVER = stream.geturl() + "&offset=3";
      fragment.chromeCastStream = fragment.streamURL + "&offset=3";
    } else {
      fragment.LOCAL_SERVER = stream.geturl();
      fragment.chromeCastStream = fragment.streamURL;
    }

    return stream.geturl();
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    // Either failure path returns an empty string, which still reaches here. An
    // IllegalArgumentException or IllegalStateException gets the same teardown as a playlist
    // failure.
    try {
      fragment.profileStream = result;
      fragment.onStreamReady();
      fragment.handler.sendEmptyMessage(2);
      new StringBuilder("&&&&&&&&& Have gotten the tokenized url at: \t").append(System.currentTimeMillis());
      new StringBuilder("&& the url being: ").append(result);
    } catch (IllegalArgumentException e) {
      fragment.releasePlayer();
      fragment.setPreviewData();
      fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      e.printStackTrace();
    } catch (IllegalStateException e) {
      fragment.releasePlayer();
      fragment.setPreviewData();
      fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      e.printStackTrace();
    }
  }

  private final OZPlayerFragmentExo fragment;

}
