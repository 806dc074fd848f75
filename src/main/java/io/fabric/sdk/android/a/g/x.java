/*
 * Turns a JSONObject, together with a provider argument, into a settings object v, and may throw
 * JSONException.
 */
package io.fabric.sdk.android.a.g;

import org.json.JSONException;
import org.json.JSONObject;

public interface x {
   v a(io.fabric.sdk.android.a.b.q provider, JSONObject json)throws JSONException;
}
