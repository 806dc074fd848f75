/*
 * Decodes a value of type T from raw JSON bytes.
 */
package io.rollout.analytics.serialization;

import org.json.JSONException;

public interface JsonSerializer<T> {
    T fromJson(byte[] bytes) throws JSONException;
}
