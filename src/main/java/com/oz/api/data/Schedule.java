/*
 * Turns an API response into a schedule whose payload takes one of two shapes, chosen by the
 * "type" string inside the response's "data" object. When the type is "schedule" the payload
 * becomes a list of SlotSection groups, and for any other type it becomes a flat list of Slot
 * entries. A failed response fills an OZError instead. parse fills this instance and returns it,
 * so on a fresh instance a call sets at most one of the two lists or the error.
 */
package com.oz.api.data;

import com.oz.api.OZResponseData;
import com.oz.api.util.OZUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends OZPagination implements Serializable
{
   private static final String TAG = Schedule.class.getSimpleName();

   private OZError                  error;
   private ArrayList<SlotSection>   slotSections;
   private ArrayList<Slot>          slots;
   private String                   type;

   /**
    * Each element is parsed as a bare Slot. An element that is not an object throws, and the catch
    * returns the slots parsed before it, so a bad third element yields two slots.
    */
   private ArrayList<Slot> parseIncludedSlots(JSONArray jsonArray)
   {
      ArrayList<Slot> result = new ArrayList<Slot>();
      try
      {
         for (int i = 0; i < jsonArray.length(); i++)
         {
            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            Slot slot = new Slot().parse(jsonObject2, false);
            result.add(slot);
         }
      }
      catch (Exception e)
      {
      }
      return result;
   }

   public OZError getError()
   {
      return error;
   }

   public ArrayList<SlotSection> getSlotSections()
   {
      return slotSections;
   }

   public ArrayList<Slot> getSlots()
   {
      return slots;
   }

   public String getType()
   {
      return type;
   }

   public Schedule parse(OZResponseData responseData)
   {
      JSONArray jsonArray;
      try
      {
         if (responseData.isSuccessResponse())
         {
            final JSONObject jsonData = responseData.getJsonData();
            // The payload sits one level down: the response "data" object holds the type and a
            // nested "data" array. A non-object value here fails the cast, and the catch below
            // ends parsing.
            JSONObject jsonObject = (JSONObject) jsonData.get("data");
            setType(OZUtil.jsonNullableOptString(jsonObject, "type"));
            // A null or missing inner array leaves both lists null, but the type is still
            // recorded.
            if (!jsonObject.isNull("data"))
            {
               jsonArray = jsonObject.getJSONArray("data");
               if (type.equals("schedule"))
               {
                  ArrayList<SlotSection> list = new ArrayList<SlotSection>();
                  for (int i = 0; i < jsonArray.length(); i++)
                  {
                     SlotSection section = new SlotSection().parse(jsonArray.getJSONObject(i), false);
                     list.add(section);
                  }
                  setSlotSections(list);
               }
               else
               {
                  setSlots(parseIncludedSlots(jsonArray));
               }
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
      // Any exception ends parsing quietly. Fields set before it keep their values, and this
      // instance is returned either way.
      return this;
   }

   /**
    * The status code is always kept. If the body does not parse as JSON, the error code stays
    * unset.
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

   public void setSlotSections(ArrayList<SlotSection> slotSections)
   {
      this.slotSections = slotSections;
   }

   public void setSlots(ArrayList<Slot> slots)
   {
      this.slots = slots;
   }

   public void setType(String type)
   {
      this.type = type;
   }
}
