/*
 * Holds one comment record. parse fills id, message, momentId, userId, title, three timestamps and
 * an optional embedded user from JSON. The Parcel constructor and writeToParcel move the user,
 * strings and dates through an Android Parcel in one shared fixed order, with dates written as
 * longs and -1 standing for null. equals and hashCode use the same field list.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.util.OZDateUtil;
import com.oz.api.util.OZUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONObject;

public class Comment extends OZObject2 implements Parcelable {
	private static final String TAG = Post.class.getSimpleName();
	
	private User user;
	private String title;
	private String message;
	private String id;
	private Date createdAt;
	private Date updatedAt;
	private Date deletedAt;
	private String momentId;
	
	private String postId;
	private String userId;

	/**
	 * Starts empty; parse and the Parcel path leave it untouched, so it holds only what setLikes
	 * supplies or what callers add to the returned list.
	 */
	private ArrayList<String> likes = new ArrayList<String>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	/**
	 * Android finds this field by name when rebuilding a Comment from a Parcel.
	 */
	public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();
	
	public Comment() {
	}

	/**
	 * Reads in the exact order writeToParcel writes: user, title, message, id, the three dates,
	 * then momentId, postId and userId. Any change to one side must be made to the other.
	 */
	public Comment(Parcel parcel) {
		user = (User)parcel.readValue(User.class.getClassLoader());
		title = parcel.readString();
		message = parcel.readString();
		id = parcel.readString();
		// A null date was written as -1 and is read back as null.
		createdAt = readDate(parcel);
		updatedAt = readDate(parcel);
		deletedAt = readDate(parcel);
		momentId = parcel.readString();
		postId = parcel.readString();
		userId = parcel.readString();
	}
	
	/**
	 * Because -1 marks absence, a real date of exactly one millisecond before the epoch also reads
	 * back as null.
	 */
	private static Date readDate(final Parcel parcel) {
		final long time = parcel.readLong();
		return time != -1L ? new Date(time) : null;
	}
	
	/**
	 * Null when user is missing or not a JSON object; the embedded user is parsed without a data
	 * wrapper.
	 */
	private User parseIncludedUser(final JSONObject json) {
		User user = null;
		if (json.optJSONObject("user") != null) {
			user = new User().parse(json.optJSONObject("user"), false, null);
		}
		return user;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Compares the user, every string and date field, and additionalProperties; likes does not
	 * affect equality.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Comment) == false) {
			return false;
		}
		final Comment rhs = ((Comment)other);
		return new EqualsBuilder().append(user, rhs.user).append(title, rhs.title).append(message, rhs.message).append(id, rhs.id).append(createdAt, rhs.createdAt)
				.append(updatedAt, rhs.updatedAt)
				.append(deletedAt, rhs.deletedAt)
				.append(momentId, rhs.momentId)
				.append(postId, rhs.postId)
				.append(userId, rhs.userId)
				.append(additionalProperties, rhs.additionalProperties).isEquals();
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}
	
	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getDeletedAt() {
		return deletedAt;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getLikes() {
		return likes;
	}

	public String getMessage() {
		return message;
	}

	public String getMomentId() {
		return momentId;
	}

	public String getTitle() {
		return title;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public User getUser() {
		return user;
	}
	
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Uses the same fields as equals, so the two stay consistent.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(user).append(title).append(message).append(id).append(createdAt)
				.append(updatedAt)
				.append(deletedAt)
				.append(momentId)
				.append(postId)
				.append(userId)
				.append(additionalProperties).toHashCode();
	}

	/**
	 * Reads from json itself, or from its data child when forDataWrapper is true. An exception at
	 * any step stops parsing there and is swallowed; for example, a data value that is not an
	 * object fails the cast, and every field keeps its previous value.
	 */
	public Comment parse(final JSONObject json, boolean forDataWrapper) {
		try {
			JSONObject data = json;
			if (forDataWrapper) {
				data = (JSONObject) json.get("data");
			}
			
			setId(OZUtil.jsonNullableOptString(data, "id"));
			setMessage(OZUtil.jsonNullableOptString(data, "message"));
			
			setMomentId(OZUtil.jsonNullableOptString(data, "momentId"));
			setUserId(OZUtil.jsonNullableOptString(data, "userId"));
			
			// Dates are parsed before title and user, so if a date step throws, title and user
			// stay unset.
			setCreatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "createdAt")));
			setUpdatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "updatedAt")));
			setDeletedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "deletedAt")));
			
			setTitle(OZUtil.jsonNullableOptString(data, "title"));
			
			// The embedded user is parsed last.
			setUser(parseIncludedUser(data));
			
		} catch (Exception e) {
		}

		return this;
	}


	public void setAdditionalProperty(final String name, final Object value) {
		additionalProperties.put(name, value);
	}

	public void setCreatedAt(final Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setDeletedAt(final Date deletedAt) {
		this.deletedAt = deletedAt;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setLikes(final ArrayList<String> likes) {
		this.likes = likes;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setMomentId(final String momentId) {
		this.momentId = momentId;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setUpdatedAt(final Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUser(final User user) {
		this.user = user;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Dates are written as epoch milliseconds, with -1 for null, which matches readDate on the
	 * reading side.
	 */
	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		parcel.writeValue(user);
		parcel.writeString(title);
		parcel.writeString(message);
		parcel.writeString(id);
		parcel.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		parcel.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
		parcel.writeLong(deletedAt != null ? deletedAt.getTime() : -1L);
		parcel.writeString(momentId);
		parcel.writeString(postId);
		parcel.writeString(userId);
	}
}
