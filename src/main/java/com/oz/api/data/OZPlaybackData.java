/*
 * Carries the outcome of a playback request: a URL read from a JSON object, or an error parsed
 * from a JSON error body. Both parse methods write fields in place and return nothing. playbackUrl
 * starts as "" and playbackError as null, so a non-null playbackError means parsePlaybackError has
 * run or setPlaybackError was called.
 */
package com.oz.api.data;

import org.json.JSONObject;

public class OZPlaybackData extends OZObject2
{
    private static final String TAG = OZPlaybackData.class.getSimpleName();
    private static final long serialVersionUID = -2500501100964623916L;

    private String playbackUrl = "";
    private OZPlaybackError playbackError = null;

    public OZPlaybackError getPlaybackError()
    {
        return playbackError;
    }

    public String getPlaybackUrl()
    {
        return playbackUrl;
    }

    /**
     * A new OZPlaybackError is assigned before any parsing, so even a body that is not JSON leaves
     * a non-null error whose fields stay "". optString gives "" for absent keys, so {"code":"X"}
     * yields an empty message and an empty country.
     */
    public void parsePlaybackError(String playbackError)
    {

        this.playbackError = new OZPlaybackError();
        JSONObject json;
        try
        {
            json = new JSONObject(playbackError);
            this.playbackError.setErrorCode(json.optString("code"));
            this.playbackError.setErrorMessage(json.optString("message"));
            this.playbackError.setErrorAgentCountry(json.optString("agent_country"));
        }
        catch (Exception e)
        {
            // silently ignore an unparsable error body
        }
    }

    /**
     * optString gives "" when "url" is absent; a null json throws inside the try, which leaves
     * playbackUrl unchanged.
     */
    public void parsePlaybackUrl(JSONObject json)
    {
        try
        {
            playbackUrl = json.optString("url");
        }
        catch (Exception e)
        {
        }
    }

    public void setPlaybackError(OZPlaybackError value)
    {
        this.playbackError = value;

    }

    public void setPlaybackUrl(String playbackUrl)
    {
        this.playbackUrl = playbackUrl;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing OZPlaybackData; its
     * three strings default to "" until parsePlaybackError sets them.
     */
    public class OZPlaybackError extends OZObject2
    {
        private static final long serialVersionUID = 92180666131471933L;

        private String errorCode = "";
        private String errorMessage = "";
        private String errorAgentCountry = "";

        public String getErrorAgentCountry()
        {
            return errorAgentCountry;
        }

        public String getErrorCode()
        {
            return errorCode;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }

        public void setErrorAgentCountry(String errorAgentCountry)
        {
            this.errorAgentCountry = errorAgentCountry;
        }

        public void setErrorCode(String errorCode)
        {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }
    }

}
