/*
 * Turns API timestamp strings into Date objects, mapping absent values and text that Joda cannot
 * read to null.
 */
package com.oz.api.util;

import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;

/**
 * Dates of the API, which are ISO-8601 timestamps.
 */
public class OZDateUtil
{
    /**
     * Parses an ISO-8601 timestamp; null for null, empty, "null" or an unreadable text.
     */
    public static Date parseDate(String date)
    {
        if (date == null || date.isEmpty() || "null".equals(date))
        {
            return null;
        }
        try
        {
            // Text without a zone offset is read in Joda's default time zone.
            return ISODateTimeFormat.dateTimeParser().parseDateTime(date).toDate();
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
