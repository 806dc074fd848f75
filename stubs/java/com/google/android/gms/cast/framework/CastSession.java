// Stand-in for the Cast framework's CastSession (Google Cast, not served): a session with a Cast device; the
// stand-in CastContext never has one.
package com.google.android.gms.cast.framework;

public class CastSession {
}
