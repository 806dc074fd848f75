/*
 * Reads either a stream URL or an error message from a JSON object, with parse returning the same
 * instance so it can be chained.
 */
package com.oz.api.data;

import com.oz.api.util.OZUtil;

import org.json.JSONObject;

public class StreamUrl extends OZObject2 {
    private static final String TAG = "StreamUrl";

    private String url;
    private String errorMessage;


    public String getUrl() {
        return url;
    }


    public String getErrorMessage() {
        return errorMessage;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    public StreamUrl parse(JSONObject json, boolean data) {
        try {

            // A non-null message field wins: the error message is set and the URL is left
            // untouched even if one is present. Otherwise, with data true, the URL is read from
            // the nested data object.
            if (!json.isNull("message")) {

                // set error message
                String error = json.optString("message", "");
                setErrorMessage(error);

            } else {
                if (data) {
                    json = (JSONObject) json.get("data");
                }

                // set url
                String url = OZUtil.jsonNullableOptString(json, "url");
                setUrl(url);
            }
        } catch (Exception e) {

        }

        return this;
    }
}
