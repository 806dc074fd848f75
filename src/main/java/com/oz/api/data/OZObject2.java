/*
 * Serializable base for the JSON-backed data classes, giving them a helper that turns a JSON
 * string array into a list.
 */
package com.oz.api.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OZObject2 implements Serializable
{
    private static final long serialVersionUID = 3630608414262214269L;
    protected String jsonData;

    /**
     * Returns an empty list when the key is absent or JSON null; otherwise it copies every
     * element, so {"likes":["a","b"]} gives [a, b]. A value that is not an array makes
     * getJSONArray throw JSONException to the caller.
     */
    protected ArrayList<String> getJsonDataStringArray(String str, JSONObject json) throws JSONException
    {
        ArrayList<String> aStr = new ArrayList<String>();
        if (!json.isNull(str))
        {
            JSONArray jsonArray = json.getJSONArray(str);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++)
            {
                aStr.add(json.getJSONArray(str).getString(i));
            }
        }
        return aStr;
    }
}
