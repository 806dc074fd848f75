/*
 * Holds a response status code and a server error code string for a failed request; statusCode
 * starts at 0 and errorCode at "".
 */
package com.oz.api.data;

public class OZError
{

    private int statusCode;
    private String errorCode = "";

    public String getErrorCode()
    {
        return errorCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }
}
