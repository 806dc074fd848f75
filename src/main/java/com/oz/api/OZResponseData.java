/*
 * Holds one exchange's code, raw body and message in a Status that never changes, and derives the
 * success flag and the JSON view from them on demand. getJsonData parses the body anew on each
 * call, so two calls cost two parses and return separate objects.
 */
package com.oz.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP exchange with the API: its status (code, raw body, message) and the body as JSON.
 */
public class OZResponseData
{
    private final Status status;

    public OZResponseData(int code, String body, String message)
    {
        this.status = new Status(code, body, message);
    }

    public Status getStatus()
    {
        return status;
    }

    /**
     * True for a 2xx answer.
     */
    public boolean isSuccessResponse()
    {
        // 204 counts as success. Status -1 from a failed exchange, and every 3xx, 4xx and 5xx,
        // count as failure.
        return status.code >= 200 && status.code < 300;
    }

    /**
     * The body as a JSON object, or null when it is empty or not an object.
     */
    public JSONObject getJsonData()
    {
        try
        {
            // An array body such as [1] throws JSONException here and also gives null.
            return status.body == null || status.body.isEmpty() ? null : new JSONObject(status.body);
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Status code, raw body and a human-readable message of the exchange.
     */
    public static class Status
    {
        private final int code;
        private final String body;
        private final String message;

        Status(int code, String body, String message)
        {
            this.code = code;
            this.body = body;
            this.message = message;
        }

        public int getCode()
        {
            return code;
        }

        /**
         * Returns the same value as getCode.
         */
        public int getStatusCode()
        {
            return code;
        }

        public String getBody()
        {
            return body;
        }

        /**
         * The server's "message" when the body has one, otherwise the message the exchange was made with.
         */
        public String getMessage()
        {
            try
            {
                // A null body makes this constructor throw, and the catch absorbs that too, so the
                // exchange message is returned.
                JSONObject json = new JSONObject(body);
                // isNull is also true for an absent key, so a JSON body without "message" falls
                // back as well.
                if (!json.isNull("message"))
                {
                    return json.getString("message");
                }
            }
            catch (Exception e)
            {
                // not a JSON body
            }
            return message;
        }
    }
}
