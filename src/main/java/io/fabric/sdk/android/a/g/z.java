/*
 * Maps a y request object to a JSONObject.
 */
package io.fabric.sdk.android.a.g;

import org.json.JSONObject;

public interface z {
   JSONObject a(y request);
}
