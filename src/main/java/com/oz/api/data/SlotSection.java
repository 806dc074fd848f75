/*
 * Groups slots under a date and a link, the form Schedule uses when its type is "schedule". parse
 * reads the two strings and then the "slots" array, parsing each element into a Slot.
 */
package com.oz.api.data;

import com.oz.api.util.OZUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotSection extends OZObject2
{
   private static final String         TAG = SlotSection.class.getSimpleName();

   private String  date;
   private String  link;
   private ArrayList<Slot>   slots;

   {
      slots = new ArrayList<Slot>();
   }

   public SlotSection()
   {
   }

   private ArrayList<Slot> parseIncludedSlots(JSONObject jsonObject)
   {
      ArrayList<Slot> result = new ArrayList<Slot>();
      try
      {
         // Without a "slots" array the result stays empty, and parse then replaces any earlier
         // slots with that empty list.
         if (jsonObject.optJSONArray("slots") != null)
         {
            JSONArray jsonArray = jsonObject.optJSONArray("slots");
            for (int i = 0; i < jsonArray.length(); i++)
            {
               // An element that is not an object throws. The catch returns the slots parsed
               // before it, so a bad third entry yields two.
               JSONObject jsonObject2 = jsonArray.getJSONObject(i);
               Slot slot = new Slot().parse(jsonObject2,false);
               result.add(slot);
            }
            setSlots(result);
         }
      }
      catch (Exception e)
      {
      }
      return result;
   }

   public String getDate()
   {
      return date;
   }


   public String getLink()
   {
      return link;
   }


   public ArrayList<Slot> getSlots()
   {
      return slots;
   }

   public SlotSection parse(JSONObject jsonObject, boolean isDataObject)
   {
      try
      {
         if (isDataObject == true)
         {
            // With isDataObject true, a missing "data" object throws, and the catch leaves date,
            // link and slots unchanged.
            jsonObject = jsonObject.getJSONObject("data");
         }
         setDate(OZUtil.jsonNullableOptString(jsonObject,"date"));
         setLink(OZUtil.jsonNullableOptString(jsonObject,"link"));
         setSlots(parseIncludedSlots(jsonObject));
      }
      catch (JSONException e)
      {
      }
      return this;
   }

   public void setDate(String date)
   {
      this.date = date;
   }

   public void setLink(String link)
   {
      this.link = link;
   }

   public void setSlots(ArrayList<Slot> slots)
   {
      this.slots = slots;
   }

}
