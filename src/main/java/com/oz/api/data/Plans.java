/*
 * Reads a price's plans object and stores the recurring and day-pass amounts. Each amount stays
 * null when its sub-object is absent, and hasRecurringPlan and hasDayPassPlan test exactly that.
 */
package com.oz.api.data;

import org.json.JSONObject;

public class Plans extends OZObject2
{
    @SuppressWarnings("unused")
    private static final String TAG = Plans.class.getSimpleName();

    private Double recurringAmount, daypassAmount;

    public Double getDaypassAmount()
    {
        return daypassAmount;
    }

    public Double getRecurringAmount()
    {
        return recurringAmount;
    }

    public boolean hasDayPassPlan()
    {
        return daypassAmount != null;
    }

    public boolean hasRecurringPlan()
    {
        return recurringAmount != null;
    }

    /**
     * A null json throws inside the try and is swallowed, leaving both amounts null. optDouble
     * gives NaN when "amount" is missing, so {"dayPass":{}} makes hasDayPassPlan true with a NaN
     * amount. Returns this.
     */
    public Plans parse(JSONObject json)
    {
        try
        {
            if (json.optJSONObject("recurring") != null)
            {
                setRecurringAmount(json.optJSONObject("recurring").optDouble("amount"));
            }

            if (json.optJSONObject("dayPass") != null)
            {
                setDaypassAmount(json.optJSONObject("dayPass").optDouble("amount"));
            }
        }
        catch (Exception e)
        {

        }
        return this;
    }

    public void setDaypassAmount(Double daypassAmount)
    {
        this.daypassAmount = daypassAmount;
    }

    public void setRecurringAmount(Double recurringAmount)
    {
        this.recurringAmount = recurringAmount;
    }

}
