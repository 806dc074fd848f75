/*
 * Holds one time slot from the API: its ids, start and end times, creation, update and deletion
 * times, links, type, and optional nested video, channel, stream URL and meta. parse fills it from
 * a JSON object and reads every stored field except the extra-properties map. writeToParcel and
 * the Parcel constructor copy it between Android components in one fixed field order. Schedule and
 * SlotSection build their slot lists by calling parse with isDataObject false on each array
 * element.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.util.OZDateUtil;
import com.oz.api.util.OZUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class Slot extends OZObject2 implements Parcelable
{
   private static final String TAG = Slot.class.getSimpleName();

   private Channel                                channel;
   private String                                 channelId;
   private Date                                   createdAt;
   private Date                                   deletedAt;
   private String                                 externalId;
   private Date                                   from;
   private String                                 id;
   private Links                                  links;
   private Meta                                   meta;
   private StreamUrl                              streamUrl;
   private String                                 type;
   private Date                                   until;
   private Date                                   updatedAt;
   private Video                                  video;
   private String                                 videoId;
   /**
    * This map is never filled by parse. It counts in equals and hashCode but is not parcelled, so
    * it is empty on a slot read back from a Parcel.
    */
   private Map<java.lang.String, Object>          additionalProperties = new HashMap<java.lang.String, Object>();

   public Slot(final Parcel in)
   {
      // Mirrors writeToParcel step for step. A new field must be added at the same position in
      // both methods, or every later read picks up the wrong data.
      this.links = (Links) in.readValue(Links.class.getClassLoader());
      this.meta = (Meta) in.readValue(Meta.class.getClassLoader());
      this.video = (Video) in.readValue(Video.class.getClassLoader());
      this.channel = (Channel) in.readValue(Channel.class.getClassLoader());
      this.streamUrl = (StreamUrl) in.readValue(StreamUrl.class.getClassLoader());
      this.externalId = in.readString();
      this.id = in.readString();
      this.channelId = in.readString();
      this.videoId = in.readString();
      this.from = readDate(in);
      this.until = readDate(in);
      this.createdAt = readDate(in);
      this.updatedAt = readDate(in);
      this.deletedAt = readDate(in);
      this.type = in.readString();
   }

   /**
    * parse starts from this empty constructor: every field is null and the map is empty until
    * parse runs.
    */
   public Slot()
   {
   }

   // -1 is written for a missing date
   private static Date readDate(final Parcel in)
   {
      long time = in.readLong();
      // The -1 marker turns back into null, so a genuine Date of exactly -1 ms cannot survive the
      // round trip.
      return time != -1 ? new Date(time) : null;
   }

   private Channel parseIncludedChannel(JSONObject jsonObject)
   {
      // A missing or non-object "channel" gives null. A present one is parsed as a bare object,
      // not unwrapped from "data".
      return (jsonObject.optJSONObject("channel") != null) ? new Channel().parse(jsonObject.optJSONObject("channel"), false) : null;
   }

   private StreamUrl parseIncludedStreamUrl(JSONObject jsonObject)
   {
      // The same rule applies to "streamUrl": if it is absent or not an object, the result is
      // null.
      return (jsonObject.optJSONObject("streamUrl") != null) ? new StreamUrl().parse(jsonObject.optJSONObject("streamUrl"), false) : null;
   }

   private Video parseIncludedVideo(JSONObject jsonObject)
   {
      return (jsonObject.optJSONObject("video") != null) ? new Video().parse(jsonObject.optJSONObject("video"), false) : null;
   }

   private Meta parseMeta(JSONObject jsonObject)
   {
      // Meta.parse takes only the object, without the data flag used by the other nested types.
      return (jsonObject.optJSONObject("_meta") != null) ? new Meta().parse(jsonObject.optJSONObject("_meta")) : null;
   }

   @Override
   public int describeContents()
   {
      // Zero: no file descriptors go into the parcel.
      return 0;
   }

   @Override
   public boolean equals(final java.lang.Object other)
   {
      if (other == this)
      {
         return true;
      }
      if ((other instanceof Slot) == false)
      {
         return false;
      }
      final Slot rhs = ((Slot) other);
      // Leaves out type, meta, video, channel and streamUrl. Slots that share ids, links, dates
      // and extra properties therefore compare equal even if those other fields differ.
      return new EqualsBuilder().append(this.links, rhs.links).append(this.externalId, rhs.externalId).append(this.id, rhs.id).append(this.channelId, rhs.channelId).append(this.videoId, rhs.videoId).append(this.from, rhs.from).append(this.until, rhs.until).append(this.createdAt, rhs.createdAt).append(this.updatedAt, rhs.updatedAt).append(this.deletedAt, rhs.deletedAt).append(this.additionalProperties, rhs.additionalProperties).isEquals();
   }

   public Map<java.lang.String, Object> getAdditionalProperties()
   {
      // The map itself is returned, so edits made through it change equality.
      return this.additionalProperties;
   }

   public Channel getChannel()
   {
      return this.channel;
   }

   public String getChannelId()
   {
      return this.channelId;
   }

   public Date getCreatedAt()
   {
      return this.createdAt;
   }

   public Date getDeletedAt()
   {
      return this.deletedAt;
   }

   public String getExternalId()
   {
      return this.externalId;
   }

   public Date getFrom()
   {
      return this.from;
   }

   public String getId()
   {
      return this.id;
   }

   public Links getLinks()
   {
      return this.links;
   }

   public Meta getMeta()
   {
      return this.meta;
   }

   public StreamUrl getStreamUrl()
   {
      return this.streamUrl;
   }

   public String getType()
   {
      return this.type;
   }

   public Date getUntil()
   {
      return this.until;
   }

   public Date getUpdatedAt()
   {
      return this.updatedAt;
   }

   public Video getVideo()
   {
      return this.video;
   }

   public String getVideoId()
   {
      return this.videoId;
   }

   @Override
   public int hashCode()
   {
      // Uses the same field list as equals, which keeps hashCode consistent with it.
      return new HashCodeBuilder().append(this.links).append(this.externalId).append(this.id).append(this.channelId).append(this.videoId).append(this.from).append(this.until).append(this.createdAt).append(this.updatedAt).append(this.deletedAt).append(this.additionalProperties).toHashCode();
   }

   public Slot parse(JSONObject jsonObject, boolean isDataObject)
   {
      try
      {
         if (isDataObject == true)
         {
            // Unwraps the "data" member first. A missing key throws JSONException, which is caught
            // below. A non-object value fails the cast with ClassCastException, which this method
            // does not catch.
            jsonObject = (JSONObject) jsonObject.get("data");
         }
         setId(OZUtil.jsonNullableOptString(jsonObject, "id"));
         setExternalId(OZUtil.jsonNullableOptString(jsonObject, "externalId"));
         // startTime and endTime map to from and until. The three audit times follow, each through
         // OZDateUtil.parseDate.
         setFrom(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(jsonObject, "startTime")));
         setUntil(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(jsonObject, "endTime")));
         setChannelId(OZUtil.jsonNullableOptString(jsonObject, "channelId"));
         setVideoId(OZUtil.jsonNullableOptString(jsonObject, "videoId"));
         setCreatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(jsonObject, "createdAt")));
         setUpdatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(jsonObject, "updatedAt")));
         setDeletedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(jsonObject, "deletedAt")));

         // _links is always passed to Links.parse, even when optJSONObject gives null for a
         // missing or non-object value.
         setLinks(new Links().parse(jsonObject.optJSONObject("_links")));
         setMeta(parseMeta(jsonObject));
         setType(OZUtil.jsonNullableOptString(jsonObject, "type"));
         setVideo(parseIncludedVideo(jsonObject));
         setChannel(parseIncludedChannel(jsonObject));
         setStreamUrl(parseIncludedStreamUrl(jsonObject));
      }
      catch (JSONException e)
      {
      }
      // A JSONException stops parsing and keeps the fields read so far. This slot is returned
      // either way.
      return this;
   }

   public void setAdditionalProperty(final java.lang.String name, final java.lang.Object value)
   {
      this.additionalProperties.put(name, value);
   }

   public void setChannel(final Channel channel)
   {
      this.channel = channel;
   }

   public void setChannelId(final String channelId)
   {
      this.channelId = channelId;
   }

   public void setCreatedAt(final Date createdAt)
   {
      this.createdAt = createdAt;
   }

   public void setDeletedAt(final Date deletedAt)
   {
      this.deletedAt = deletedAt;
   }

   public void setExternalId(final String externalId)
   {
      this.externalId = externalId;
   }

   public void setFrom(final Date from)
   {
      this.from = from;
   }

   public void setId(final String id)
   {
      this.id = id;
   }

   public void setLinks(Links links)
   {
      this.links = links;
   }

   public void setMeta(Meta meta)
   {
      this.meta = meta;
   }

   public void setStreamUrl(final StreamUrl streamUrl)
   {
      this.streamUrl = streamUrl;
   }

   public void setType(final String type)
   {
      this.type = type;
   }

   public void setUntil(final Date until)
   {
      this.until = until;
   }

   public void setUpdatedAt(final Date updatedAt)
   {
      this.updatedAt = updatedAt;
   }

   public void setVideo(Video video)
   {
      this.video = video;
   }

   public void setVideoId(final String videoId)
   {
      this.videoId = videoId;
   }

   @Override
   public java.lang.String toString()
   {
      // Reflection includes every field, among them the nested objects that equals skips.
      return ToStringBuilder.reflectionToString(this);
   }

   @Override
   public void writeToParcel(Parcel dest, int arg1)
   {
      // writeValue records each value's type and allows null, which the constructor's readValue
      // calls rely on.
      dest.writeValue(this.links);
      dest.writeValue(this.meta);
      dest.writeValue(this.video);
      dest.writeValue(this.channel);
      dest.writeValue(this.streamUrl);
      dest.writeString(this.externalId);
      dest.writeString(this.id);
      dest.writeString(this.channelId);
      dest.writeString(this.videoId);
      // Each null date becomes -1 here, and readDate restores null from it.
      dest.writeLong(this.from != null ? this.from.getTime() : -1);
      dest.writeLong(this.until != null ? this.until.getTime() : -1);
      dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
      dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
      dest.writeLong(this.deletedAt != null ? this.deletedAt.getTime() : -1);
      // This is the last write, matched by the constructor's last read.
      dest.writeString(this.type);
   }

   /**
    * Android finds this static CREATOR by name when unparcelling slots or slot arrays.
    */
   public static final Parcelable.Creator<Slot>   CREATOR = new Parcelable.Creator<Slot>()
   {

     public final Slot createFromParcel(Parcel paramParcel)
     {
       return new Slot(paramParcel);
     }
     
     public final Slot[] newArray(int paramInt)
     {
       return new Slot[paramInt];
     }
   };
}
