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
import org.json.JSONObject;

/**
 * A wrapper class that describes an Notification
 */
public class Notification extends OZObject2 implements Parcelable {
	
	private static final String TAG = Post.class.getSimpleName();
	
	private Links links;
	private User firstActor;
	private Moment moment;
	private String text; 
	private String textMarkdown; 
	private String iconUrl;
	private String type;
	private Date time;
	private boolean isRead;
	private boolean isSeen;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Notification() {
		
	}

	/**
	 * The Parcelable Constructor that will use the Parcel data to populate the respective member variables
	 * @param p The Parcel to read the object's data from
	 */
	public Notification(Parcel p) {
		// Fields are read in the order writeToParcel writes them, so keep the two in sync.
		links = (Links)p.readValue(Links.class.getClassLoader());
		firstActor = (User)p.readValue(User.class.getClassLoader());
		moment = (Moment)p.readValue(Moment.class.getClassLoader());
		text = p.readString();
		textMarkdown = p.readString();
		iconUrl = p.readString(); 
		type = p.readString();
		// -1 marks a time that was null when written
		long tmpTime = p.readLong();
		time = tmpTime != -1 ? new Date(tmpTime) : null;
		// The booleans are stored as single bytes, and any non-zero byte reads back as true.
		isRead = (p.readByte() != 0); 
		isSeen = (p.readByte() != 0);
	}

	/**
	 * Parses a notification
	 * @param response The JSONObject containing the notification information
	 * @param parseHasDataPrefix Whether the notification is wrapped in a "data" object
	 */
	public Notification parse(JSONObject response, boolean parseHasDataPrefix) {

		try {
			
			if (parseHasDataPrefix) {
				// A missing or non-object "data" entry throws here, and nothing is parsed.
				response = (JSONObject)response.get("data");
			}

			// The actor is parsed first. If it throws, none of the other fields are set.
			setFirstActor(parseIncludedActor(response));
			setText(OZUtil.jsonNullableOptString(response, "text"));
			setTextMarkdown(OZUtil.jsonNullableOptString(response, "textMarkdown"));
			setIconUrl(OZUtil.jsonNullableOptString(response, "iconUrl"));
			setType(OZUtil.jsonNullableOptString(response, "type"));
			setTime(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(response, "time")));
			setMoment(parseIncludedMoment(response));
			setLinks(parseIncludedLinks(response));
			
		} catch (Exception e) {
					
		}
		return this;
	}
	
	/**
	 * Parses the links object at the top level of a JSONObject
	 * @param response The JSONOBject that contains the links
	 * @return Links The parsed links object or null if there is none
	 */
	private Links parseIncludedLinks(JSONObject response) {
		
		if (response.optJSONObject("_links") != null) {
			return new Links().parse(response.optJSONObject("_links"));
		}
		
		return null;
	}
	
	/**
	 * Extracts the first actor of the notification
	 * @param response The response that contains the actor to parse
	 * @return The parsed actor or null if there is none
	 */
	private User parseIncludedActor(JSONObject response) {
		
		if (response.optJSONObject("firstActor") != null) {
			return new User().parse(response.optJSONObject("firstActor"), false, null);
		}
		
		return null;
	}
	
	/**
	 * Parses the moment object at the top level of a JSONObject
	 * @param response The JSONOBject that contains the moment
	 * @return The parsed Moment or null if there is none
	 */
	private Moment parseIncludedMoment(JSONObject response) {
		
		if (response.optJSONObject("moment") != null) {
			return new Moment().parse(response.optJSONObject("moment"), false);
		}
		
		return null;
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links link) {
		this.links = link;
	}

	public User getFirstActor() {
		return firstActor;
	}

	public void setFirstActor(User actor) {
		this.firstActor = actor;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getTextMarkdown() {
		return textMarkdown;
	}

	public void setTextMarkdown(String textMarkdown) {
		this.textMarkdown = textMarkdown;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Moment getMoment() {
		return moment;
	}

	public void setMoment(Moment moment) {
		this.moment = moment;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	/**
	 * Unboxes the argument into a primitive boolean, so passing null throws NullPointerException.
	 * The same holds for setIsSeen.
	 */
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public Boolean getIsSeen() {
		return isSeen;
	}

	public void setIsSeen(Boolean isSeen) {
		this.isSeen = isSeen;
	}

	@Override
	public String toString() {
		
		// Shows only the type and the moment id, not the full contents.
		String text =  "Type; " + this.type;
		
		Moment moment = this.getMoment();
		if (moment != null) {
			String momentId = getMoment().getId();
			text += ",  momentId: " + momentId;
		}
		return text;
	}
	
	@Override
	public int hashCode()  {
	  // Equality and the hash leave out links, textMarkdown, iconUrl and time, so notifications
	  // that differ only in those fields compare equal.
	  return new HashCodeBuilder().append(firstActor).append(moment).append(text).append(isRead).append(isSeen).append(type).append(additionalProperties).toHashCode();
	}

	/**
	 * Described in JavaDoc of Object
	 * @param other The object which this object is being compared to
	 * @return True if objects are semantically equal otherwise false
	 */
	@Override
	public boolean equals(Object other) {
	  if (other == this) {
	    return true;
	  }
	  if (!(other instanceof Notification)) {
	    return false;
	  }
	  Notification rhs = ((Notification) other);
	  return new EqualsBuilder().append(firstActor, rhs.firstActor).append(moment, rhs.moment).append(text, rhs.text).append(isRead, rhs.isRead).append(isSeen, rhs.isSeen).append(type, rhs.type).append(additionalProperties, rhs.additionalProperties).isEquals();
	}
	
	/**
	 * Describe the kinds of special objects contained in this Parcelable's marshaled representation
	 * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
	 */
	public int describeContents() {
		return 0;
	}
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}
	
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * Flatten this object in to a Parcel
	 * @param dest The Parcel in which the object should be written
	 * @param flags Additional flags about how the object should be written. May be 0 or {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(links);
		dest.writeValue(firstActor);
		dest.writeValue(moment);
		dest.writeString(text);
		dest.writeString(textMarkdown);
		dest.writeString(iconUrl);
		dest.writeString(type);
		// -1 stands for a null time, matching the decoding in the Parcel constructor.
		dest.writeLong(time != null ? time.getTime() : -1);
		dest.writeByte((byte)(isRead ? 1 : 0));
		dest.writeByte((byte)(isSeen ? 1 : 0));
	}
	
	/**
   * Used to regenerate the object. All Parcelables must have a CREATOR that implements these two methods
   */
	public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>()
	{
		public Notification createFromParcel(Parcel p)
		{
			return new Notification(p);
		}
		
		public Notification[] newArray(int size)
		{
			return new Notification[size];
		}
	};
}
