/*
 * Forwards Cast session events to the fragment. A started or resumed session is stored in
 * fragment.mCastSession and reported with onApplicationConnected. A failed start or resume, or an
 * ended session, calls onApplicationDisconnected. The starting, ending, resuming and suspended
 * callbacks do nothing.
 */
package com.oz.mobile.player;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

class OZPlayerFragmentExo$SessionManagerListenerImpl
    implements SessionManagerListener<CastSession> {

  OZPlayerFragmentExo$SessionManagerListenerImpl(OZPlayerFragmentExo fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSessionStarting(CastSession session) {
  }

  @Override
  public void onSessionStarted(CastSession session, String sessionId) {
    fragment.getActivity().invalidateOptionsMenu();
    fragment.mCastSession=session;
    fragment.onApplicationConnected();
  }

  @Override
  public void onSessionStartFailed(CastSession session, int error) {
    fragment.onApplicationDisconnected();
  }

  @Override
  public void onSessionEnding(CastSession session) {
  }

  @Override
  public void onSessionEnded(CastSession session, int error) {
    // The stored session is cleared only if it is the one that ended, so an end event for an older
    // session leaves a newer one in place.
    if (session == fragment.mCastSession) {
      fragment.mCastSession = null;
    }
    fragment.onApplicationDisconnected();
  }

  @Override
  public void onSessionResuming(CastSession session, String sessionId) {
  }

  @Override
  public void onSessionResumed(CastSession session, boolean wasSuspended) {
    fragment.mCastSession=session;
    fragment.onApplicationConnected();
  }

  @Override
  public void onSessionResumeFailed(CastSession session, int error) {
    fragment.onApplicationDisconnected();
  }

  @Override
  public void onSessionSuspended(CastSession session, int reason) {
  }

  private final OZPlayerFragmentExo fragment;
}
