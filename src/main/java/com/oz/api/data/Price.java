/*
 * Parses a price: amount, currency, symbol and nested Plans. parse sets each field in turn from
 * one JSON object and returns this. additionalProperties holds extra name/value pairs but plays no
 * part in equals or hashCode, which compare amount, currency, symbol and plans.
 */
package com.oz.api.data;

import com.oz.api.util.OZUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONObject;

public class Price extends OZObject2
{
    private static final String TAG = Price.class.getSimpleName();

    private String currency, symbol;
    private Double amount;
    private Plans plans;

    /**
     * Created in the constructor and filled only through setAdditionalProperty.
     */
    private Map<String, Object> additionalProperties;

    public Price()
    {
        super();
        additionalProperties = new HashMap<String, Object>();
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if ((other instanceof Price) == false)
        {
            return false;
        }
        Price rhs = ((Price) other);
        // additionalProperties is left out here and in hashCode, so two prices that differ only in
        // extra pairs are equal.
        return new EqualsBuilder().append(amount, rhs.amount).append(currency, rhs.currency).append(symbol, rhs.symbol)
                .append(plans, rhs.plans).isEquals();
    }

    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    public Double getAmount()
    {
        return amount;
    }

    public String getCurrency()
    {
        return currency;
    }

    public Plans getPlans()
    {
        return plans;
    }

    public String getSymbol()
    {
        return symbol;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(amount).append(currency).append(symbol).append(plans).toHashCode();
    }

    /**
     * The explicit default makes a missing "amount" 0 rather than NaN, so {"currency":"EUR"} gives
     * 0.0. setPlans gets a new Plans even without a "plans" object: optJSONObject gives null,
     * Plans.parse swallows the resulting exception, and both plan amounts stay null. A null json
     * throws at the first step and leaves every field unset.
     */
    public Price parse(JSONObject json)
    {
        try
        {
            setAmount(json.optDouble("amount", 0));
            setCurrency(OZUtil.jsonNullableOptString(json, "currency"));
            setSymbol(OZUtil.jsonNullableOptString(json, "symbol"));
            setPlans(new Plans().parse(json.optJSONObject("plans")));
        }
        catch (Exception e)
        {

        }

        return this;
    }

    public void setAdditionalProperty(String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

    public void setAmount(Double amount)
    {
        this.amount = amount;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setPlans(Plans plans)
    {
        this.plans = plans;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

}
