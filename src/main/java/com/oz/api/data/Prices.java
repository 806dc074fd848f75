/*
 * Holds only a free-form map of name/value pairs, created in the constructor and filled through
 * setAdditionalProperty. equals and hashCode both compare that map, so two Prices with the same
 * entries are equal and hash alike.
 */
package com.oz.api.data;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Prices
{

    private Map<String, Object> additionalProperties;

    public Prices()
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
        if ((other instanceof Prices) == false)
        {
            return false;
        }
        Prices rhs = ((Prices) other);
        return new EqualsBuilder().append(additionalProperties, rhs.additionalProperties).isEquals();
    }

    /**
     * Returns the live map, so changes made through it alter equality and the hash code of this
     * object.
     */
    public Map<String, Object> getAdditionalProperties()
    {
        return additionalProperties;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(additionalProperties).toHashCode();
    }

    public void setAdditionalProperty(String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

}
