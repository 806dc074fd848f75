/*
 * Static helpers that read optional fields from org.json objects, mapping a missing object, an
 * absent key or JSON null to Java null.
 */
package com.oz.api.util;

import org.json.JSONObject;

/**
 * JSON helpers for the data classes: optString and optInt give "null" and 0 for JSON null, these
 * give null instead.
 */
public class OZUtil
{
    /**
     * The string under key, or null when the object is null or the key is absent or JSON null.
     */
    public static String jsonNullableOptString(JSONObject json, String key)
    {
        if (json == null || json.isNull(key))
        {
            return null;
        }
        // optString converts other types to text, so {"a":5} gives "5".
        return json.optString(key);
    }

    /**
     * The integer under key, or null when the object is null or the key is absent or JSON null.
     */
    public static Integer jsonNullableOptInteger(JSONObject json, String key)
    {
        if (json == null || json.isNull(key))
        {
            return null;
        }
        // optInt coerces numeric strings, so "7" gives 7, while a non-numeric value gives 0.
        return json.optInt(key);
    }
}
