/*
 * Reads a list response whose top-level "data" array holds schedule items, parsing each one into a
 * ScheduleItem. When the response is not a success, it records an OZError instead. The list and
 * the extra-properties map start empty in an instance initializer. As a result, a fresh instance,
 * or one whose response has no data, returns an empty list rather than null.
 */
package com.oz.api.data;

import com.oz.api.OZResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleItems extends OZPagination
{
   private static final String           TAG = ScheduleItems.class.getSimpleName();
   private OZError                       error;
   private ArrayList<ScheduleItem>       scheduleItems;
   private Map<String, Object>           additionalProperties;
   {
      additionalProperties = new HashMap<String, Object>();
      scheduleItems = new ArrayList<ScheduleItem>();
   }

   public ScheduleItems()
   {
   }


   @Override
   public boolean equals(final java.lang.Object other)
   {
      if (other == this)
      {
         return true;
      }
      if ((other instanceof ScheduleItems) == false)
      {
         return false;
      }
      final ScheduleItems rhs = ((ScheduleItems) other);
      // Compares the item lists, which applies ScheduleItem.equals to each element, and the extra
      // map. The error is ignored.
      return new EqualsBuilder().append(this.scheduleItems, rhs.scheduleItems).append(this.additionalProperties, rhs.additionalProperties).isEquals();
   }

   public Map<String, Object> getAdditionalProperties()
   {
      return this.additionalProperties;
   }
   
   public OZError getError()
   {
      return error;
   }
   
   public ArrayList<ScheduleItem> getScheduleItems()
   {
      return scheduleItems;
   }

   @Override
   public int hashCode()
   {
      return new HashCodeBuilder().append(this.scheduleItems).append(this.additionalProperties).toHashCode();
   }
   public ScheduleItems parse(OZResponseData responseData)
   {
      try
      {
         if (responseData.isSuccessResponse())
         {
            final JSONObject jsonData = responseData.getJsonData();
            JSONArray array = null;
            // A null or missing "data" keeps the current list, which is the initial empty one on a
            // fresh instance.
            if (!jsonData.isNull("data"))
            {
               array = jsonData.getJSONArray("data");
               ArrayList<ScheduleItem> list = new ArrayList<ScheduleItem>();
               for (int i = 0; i < array.length(); i++)
               {
                  list.add(new ScheduleItem().parse(array.getJSONObject(i), false));
               }
               // The list is stored only after the whole loop. If any element throws, say the
               // third of five is not an object, the previous list stays in place instead of a
               // partial one.
               setScheduleItems(list);
            }
         }
         else
         {
            setError(responseData);
         }
      }
      catch (Exception e)
      {
      }
      return this;
   }

   public void setAdditionalProperty(final java.lang.String name, final java.lang.Object value)
   {
      this.additionalProperties.put(name, value);
   }

   /**
    * The status code is always recorded. The "code" field is read only if the body parses as JSON.
    */
   public void setError(OZResponseData responseData)
   {
      error = new OZError();
      error.setStatusCode(responseData.getStatus().getCode());
      final String body = responseData.getStatus().getBody();
      try
      {
         JSONObject json = new JSONObject(body);
         error.setErrorCode(json.optString("code"));
      }
      catch (Exception ex)
      {
      }
   }
   
   public void setScheduleItems(ArrayList<ScheduleItem> scheduleItems)
   {
      this.scheduleItems = scheduleItems;
   }

   @Override
   public java.lang.String toString()
   {
      // The reflection output includes the error as well as the items.
      return ToStringBuilder.reflectionToString(this);
   }
}
