/*
 * Holds one collection record from the API. It is filled either from a JSON object by parse or
 * from an Android Parcel by the reading constructor, and writeToParcel writes it back to a Parcel.
 * parse reads the plain string, boolean and date fields first, then nested metadata, _links and
 * _meta, and finally an optional embedded channel and parent collection, each handed to its own
 * type's parse. The Parcel path writes and reads the same fields in one fixed order, with dates
 * packed as longs. equals and hashCode are built from the same field set, so they stay consistent.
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

public class Collection extends OZObject2 implements Parcelable {
	private static final String TAG = Collection.class.getSimpleName();
	
	private String name;
	private String id;
	private String externalId;
	private String type;
	private String description;
	private String posterUrl;
	private String channelId;
	private String parentId;
	private Date createdAt;
	private Date updatedAt;
	private Date deletedAt;
	
	private boolean published;
	
	private Metadata metadata;
	private Links links;
	private Meta meta;
	private UserInfo userInfo;

	private Channel channel;
	private Collection parentCollection;
	
	/**
	 * Starts as an empty list so the Parcel constructor can read straight into it; setGenres
	 * replaces the whole list rather than copying into it.
	 */
	private ArrayList<String> genres = new ArrayList<String>();
	
	/**
	 * Extra key/value pairs added through setAdditionalProperty; they take part in equals and
	 * hashCode.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel; it hands each
	 * Parcel to the reading constructor.
	 */
	public static final Parcelable.Creator<Collection> CREATOR = new CollectionCreator();
	
	public Collection() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing a
	 * read on either side shifts every later field; for example, dropping the meta read would make
	 * every following read, starting with name, pick up the wrong bytes.
	 */
	public Collection(final Parcel parcel) {
		links = (Links)parcel.readValue(Links.class.getClassLoader());
		meta = (Meta)parcel.readValue(Meta.class.getClassLoader());
		
		name = parcel.readString();
		userInfo = (UserInfo)parcel.readValue(UserInfo.class.getClassLoader());
		
		// A null date is written as -1 and is read back as null.
		createdAt = readDate(parcel);
		updatedAt = readDate(parcel);
		deletedAt = readDate(parcel);
		
		id = parcel.readString();
		channelId = parcel.readString();
		parentId = parcel.readString();
		externalId = parcel.readString();
		type = parcel.readString();
		description = parcel.readString();
		metadata = (Metadata)parcel.readValue(Metadata.class.getClassLoader());
		posterUrl = parcel.readString();
		
		// Fills the existing genres list, which the field initializer has already created before
		// this constructor body runs.
		parcel.readStringList(genres);
		published = parcel.readByte() != 0;
		
		channel = (Channel) parcel.readValue(Channel.class.getClassLoader());
		// A parent collection is rebuilt recursively through this same constructor, one level for
		// each parent in the written chain.
		parentCollection = (Collection) parcel.readValue(Collection.class.getClassLoader());
	}
	
	/**
	 * Because -1 is the absent marker, a real date of exactly one millisecond before the epoch
	 * also reads back as null.
	 */
	private static Date readDate(final Parcel parcel) {
		final long time = parcel.readLong();
		return time != -1L ? new Date(time) : null;
	}
	
	/**
	 * Returns null when the channel key is missing or does not hold a JSON object; otherwise the
	 * object is parsed as-is, not from under a data wrapper.
	 */
	private Channel parseIncludedChannel(final JSONObject json) {
		Channel channel = null;
		if (json.optJSONObject("channel") != null) {
			channel = new Channel().parse(json.optJSONObject("channel"), false);
		}
		return channel;
	}
	
	/**
	 * The same rule applies to an embedded parent collection; the recursion ends at the first
	 * level that has no collection object.
	 */
	private Collection parseIncludedParentCollection(final JSONObject json) {
		Collection collection = null;
		if (json.optJSONObject("collection") != null) {
			collection = new Collection().parse(json.optJSONObject("collection"), false);
		}
		return collection;
	}
	
	/**
	 * Null when metadata is missing or is not an object; Metadata's parse takes the object alone,
	 * with no wrapper flag.
	 */
	private Metadata parseMetadata(JSONObject json) {
		Metadata metadata = null;
		if (json.optJSONObject("metadata") != null) {
			metadata = new Metadata().parse(json.optJSONObject("metadata"));
		}
		return metadata;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares links, the three dates, id, channelId, parentId, externalId, type, description,
	 * metadata, posterUrl and additionalProperties. name, published, genres, meta, userInfo,
	 * channel and parentCollection do not affect equality.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Collection) == false) {
			return false;
		}
		final Collection rhs = ((Collection)other);
		return new EqualsBuilder().append(links, rhs.links).append(deletedAt, rhs.deletedAt).append(updatedAt, rhs.updatedAt).append(createdAt, rhs.createdAt).append(id, rhs.id)
				.append(channelId, rhs.channelId)
				.append(parentId, rhs.parentId)
				.append(externalId, rhs.externalId)
				.append(type, rhs.type)
				.append(description, rhs.description)
				.append(metadata, rhs.metadata)
				.append(posterUrl, rhs.posterUrl)
				.append(additionalProperties, rhs.additionalProperties).isEquals();
	}
	
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}
	
	public Channel getChannel() {
		return channel;
	}

	public String getChannelId() {
		return channelId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
	
	public Date getDeletedAt() {
		return deletedAt;
	}

	public String getDescription() {
		return description;
	}

	public String getExternalId() {
		return externalId;
	}

	public ArrayList<String> getGenres() {
		return genres;
	}

	public String getId() {
		return id;
	}

	public Links getLinks() {
		return links;
	}
	
	public Meta getMeta() {
		return meta;
	}
	
	public Metadata getMetadata() {
		return metadata;
	}
	
	public String getName() {
		return name;
	}
	
	public Collection getParentCollection() {
		return parentCollection;
	}
	
	public String getParentId() {
		return parentId;
	}
	
	public String getPosterUrl() {
		return posterUrl;
	}
	
	public String getType() {
		return type;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal collections get equal hash codes; a
	 * field added to one list must be added to the other.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(links).append(deletedAt).append(updatedAt).append(createdAt).append(id).append(channelId)
				.append(parentId)
				.append(externalId)
				.append(type)
				.append(description)
				.append(metadata)
				.append(posterUrl)
				.append(additionalProperties).toHashCode();
	}

	public boolean isPublished() {
		return published;
	}

	/**
	 * With forDataWrapper true the fields come from the object under data; otherwise json itself
	 * holds them. Fields are set one at a time, and any exception stops parsing at that step and
	 * is swallowed, so the fields already set are kept and this is returned. For example, a
	 * missing data key with forDataWrapper true makes json.get throw before any field is set.
	 */
	public Collection parse(final JSONObject json, boolean forDataWrapper) {
		try {
			JSONObject data = json;
			if (forDataWrapper) {
				data = (JSONObject) json.get("data");
			}
			
			setId(OZUtil.jsonNullableOptString(data, "id"));
			
			setExternalId(OZUtil.jsonNullableOptString(data, "externalId"));
			setType(OZUtil.jsonNullableOptString(data, "type"));
			setName(OZUtil.jsonNullableOptString(data, "name"));
			setPosterUrl(OZUtil.jsonNullableOptString(data, "posterUrl"));
			setDescription(OZUtil.jsonNullableOptString(data, "description"));
			setGenres(getJsonDataStringArray("genres", data));
			// A missing published key gives false.
			setPublished(data.optBoolean("published", false));
			setChannelId(OZUtil.jsonNullableOptString(data, "channelId"));
			setParentId(OZUtil.jsonNullableOptString(data, "parentId"));
		
			// Dates are parsed after the plain fields, so if a date step throws, the strings above
			// are already set and everything below is skipped.
			setCreatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "createdAt")));
			setUpdatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "updatedAt")));
			setDeletedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "deletedAt")));
			
			setMetadata(parseMetadata(data));

			// optJSONObject yields null when _links or _meta is absent or not an object, and that
			// null is passed on to the parse call.
			setLinks(new Links().parse(data.optJSONObject("_links")));
			setMeta(new Meta().parse(data.optJSONObject("_meta")));

			// Embedded objects are parsed last, and a parent chain costs one nested parse per
			// level.
			setChannel(parseIncludedChannel(data));
			setParentCollection(parseIncludedParentCollection(data));
		} catch (Exception e) {
		}

		return this;
	}
	
	public void setAdditionalProperty(final String name, final Object value) {
		additionalProperties.put(name, value);
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	
	public void setChannelId(final String channelId) {
		this.channelId = channelId;
	}

	public void setCreatedAt(final Date createdAt) {
		this.createdAt = createdAt;
	}
	
	public void setDeletedAt(final Date deletedAt) {
		this.deletedAt = deletedAt;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setExternalId(final String externalId) {
		this.externalId = externalId;
	}

	public void setGenres(final ArrayList<String> genres) {
		this.genres = genres;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setLinks(final Links links) {
		this.links = links;
	}
	
	public void setMeta(final Meta meta) {
		this.meta = meta;
	}
	
	public void setMetadata(final Metadata metadata) {
		this.metadata = metadata;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public void setParentCollection(final Collection parentCollection) {
		this.parentCollection = parentCollection;
	}
	
	public void setParentId(final String parentId) {
		this.parentId = parentId;
	}
	
	public void setPosterUrl(final String posterUrl) {
		this.posterUrl = posterUrl;
	}
	
	public void setPublished(final boolean published) {
		this.published = published;
	}
	
	public void setType(final String type) {
		this.type = type;
	}
	
	public void setUpdatedAt(final Date updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	public void setUserInfo(final UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * The order of writes here is the layout the Parcel constructor reads, so keep both in step.
	 * writeValue tags each nested value, including null, so that readValue can rebuild it.
	 */
	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		parcel.writeValue(links);
		parcel.writeValue(meta);
		
		parcel.writeString(name);
		parcel.writeValue(userInfo);
		
		// -1 marks a null date; the reading constructor turns it back into null.
		parcel.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		parcel.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
		parcel.writeLong(deletedAt != null ? deletedAt.getTime() : -1L);
		
		parcel.writeString(id);
		parcel.writeString(channelId);
		parcel.writeString(parentId);
		parcel.writeString(externalId);
		parcel.writeString(type);
		parcel.writeString(description);
		parcel.writeValue(metadata);
		parcel.writeString(posterUrl);
		parcel.writeStringList(genres);
		// published is stored as a single byte, 1 or 0, because the reader turns any non-zero byte
		// into true.
		parcel.writeByte((byte) (published ? 1 : 0));
		
		parcel.writeValue(channel);
		parcel.writeValue(parentCollection);
	}
}
