/*
 * Holds one video record decoded from a JSON object and lets Android pass it between components as
 * a Parcelable. parse copies each JSON key into a field through the setters, building nested
 * Metadata, UserInfo, Links, Channel, Collection and StreamUrl objects along the way; Videos calls
 * it once for each element of a list response. writeToParcel and the Parcel constructor walk the
 * fields in one shared order, storing each Date as epoch milliseconds, so the two must change
 * together. equals and hashCode are built from one common field list through the commons-lang
 * builders, and toString reflects over the instance fields.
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

/**
 * Extends OZObject2, from which parse takes getJsonDataStringArray to read the genres and
 * playbackCountries arrays.
 */
public class Video extends OZObject2 implements Parcelable {
    
	private static final String TAG = "Video";
	
    private Links links;

    private UserInfo userInfo;

    private String collectionId;

    private String channelId;

    private Date createdAt;

    private Date updatedAt;

    private Date deletedAt;

    /**
     * Starts as an empty list so that the Parcel constructor's readStringList has a list to fill;
     * setGenres and parse may later replace it with another list.
     */
    private ArrayList<String> genres = new ArrayList<String>();

    private String posterUrl;

    private Date vodFrom;

    private String ingestionStatus;

    private String transcodingId;

    private String sourceType;

    private String contentType;

    private String legacyContentId;

    private String externalId;

    private String id;

    private Date vodUntil;

    private Date liveFrom;

    private Date liveUntil;

    private String originalFileUrl;

    private Metadata metadata;

    /**
     * Stays 0.0 when the JSON has no usable duration, because parse gives optDouble a default of
     * 0.
     */
    private double duration;

    /**
     * Also starts as an empty list, for the same reason as genres: the Parcel constructor fills it
     * in place.
     */
    private ArrayList<String> playbackCountries = new ArrayList<String>();

    /**
     * Crosses a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean allowMoments;

    /**
     * Filled only through setAdditionalProperty; it takes part in equals, hashCode and toString.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    private Channels channels;

    private Channel channel;

    private Collection collection;

    private StreamUrl streamUrl;
    
    private String title;
    
    /**
     * Leaves every field at its default so that parse or the setters can fill it in, as Videos
     * does with new Video().parse(...).
     */
    public Video(){}

    /**
     * Rebuilds a Video by reading fields in exactly the order writeToParcel wrote them; reading
     * one out of place would shift every later value onto the wrong field or type. Each nested
     * object is read with its own class's loader so that Parcel can recreate that type.
     */
    public Video(Parcel in) {
    	links = (Links) in.readValue(Links.class.getClassLoader());
    	userInfo = (UserInfo) in.readValue(UserInfo.class.getClassLoader());
    	collectionId = in.readString();
    	channelId = in.readString();
    	// Dates come back through readDate, which turns the -1 written for a null Date back into
    	// null.
    	createdAt = readDate(in);
    	updatedAt = readDate(in);
    	deletedAt = readDate(in);
    	// Fills the list created by the field initializer rather than assigning a new one.
    	in.readStringList(genres);
    	posterUrl = in.readString();
    	vodFrom = readDate(in);
    	ingestionStatus = in.readString();
    	transcodingId = in.readString();
    	sourceType = in.readString();
    	contentType = in.readString();
    	legacyContentId = in.readString();
    	externalId = in.readString();
    	id = in.readString();
    	vodUntil = readDate(in);
    	liveFrom = readDate(in);
    	liveUntil = readDate(in);
    	originalFileUrl = in.readString();
    	metadata = (Metadata) in.readValue(Metadata.class.getClassLoader());
    	duration = in.readDouble();
    	in.readStringList(playbackCountries);
    	// Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel stores.
    	allowMoments = in.readByte() != 0;;
    	channels = (Channels) in.readValue(Channels.class.getClassLoader());
    	channel = (Channel) in.readValue(Channel.class.getClassLoader());
    	collection = (Collection) in.readValue(Collection.class.getClassLoader());
    	streamUrl = (StreamUrl) in.readValue(StreamUrl.class.getClassLoader());
    	title = in.readString();
    }

    // writeToParcel stores -1 for a null date
    private static Date readDate(Parcel in) {
    	// Reads the stored epoch milliseconds: a stored 1000 gives a Date one second after the
    	// epoch, while the -1 sentinel gives null.
    	long time = in.readLong();
    	return time != -1 ? new Date(time) : null;
    }

    /**
     *
     * @return
     *     The links
     */
    public Links getLinks() {
        return links;
    }

    /**
     *
     * @return
     *     The userInfo
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     *
     * @return
     *     The collectionId
     */
    public String getCollectionId() {
        return collectionId;
    }

    /**
     *
     * @return
     *     The channelId
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     *
     * @return
     *     The createdAt
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     *
     * @return
     *     The updatedAt
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     *
     * @return
     *     The deletedAt
     */
    public Date getDeletedAt() {
        return deletedAt;
    }

    /**
     *
     * @return
     *     The genres
     */
    public ArrayList<String> getGenres() {
        // Returns the held list itself, so changes made through the result show up in this Video.
        return genres;
    }

    /**
     *
     * @return
     *     The posterUrl
     */
    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     *
     * @return
     *     The vodFrom
     */
    public Date getVodFrom() {
        return vodFrom;
    }

    /**
     *
     * @return
     *     The ingestionStatus
     */
    public String getIngestionStatus() {
        return ingestionStatus;
    }

    /**
     *
     * @return
     *     The transcodingId
     */
    public String getTranscodingId() {
        return transcodingId;
    }

    /**
     *
     * @return
     *     The sourceType
     */
    public String getSourceType() {
        return sourceType;
    }

    /**
     *
     * @return
     *     The contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     *
     * @return
     *     The legacyContentId
     */
    public String getLegacyContentId() {
        return legacyContentId;
    }

    /**
     *
     * @return
     *     The externalId
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     *
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @return
     *     The vodUntil
     */
    public Date getVodUntil() {
        return vodUntil;
    }

    /**
     *
     * @return
     *     The liveFrom
     */
    public Date getLiveFrom() {
        return liveFrom;
    }

    /**
     *
     * @return
     *     The liveUntil
     */
    public Date getLiveUntil() {
        return liveUntil;
    }

    /**
     *
     * @return
     *     The originalFileUrl
     */
    public String getOriginalFileUrl() {
        return originalFileUrl;
    }

    /**
     *
     * @return
     *     The metadata
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     *
     * @return
     *     The duration
     */
    public double getDuration() {
        return duration;
    }

    /**
     *
     * @return
     *     The playbackCountries
     */
    public ArrayList<String> getPlaybackCountries() {
        // Returns the held list itself, as getGenres does.
        return playbackCountries;
    }

    /**
     *
     * @return
     *     The allowMoments
     */
    public boolean isAllowMoments() {
        return allowMoments;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the value stored earlier under that name.
        this.additionalProperties.put(name, value);
    }
    
    public Channels getChannels() {
        return channels;
    }

    /**
     *
     * @return
     *     The channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     *
     * @return
     *     The collection
     */
    public Collection getCollection() {
        return collection;
    }

    /**
     *
     * @return
     *     The streamUrl
     */
    public StreamUrl getStreamUrl() {
        return streamUrl;
    }
    
    public String getTitle() {
		return title;
	}
    
    /**
     * Returns null when the record has no "channel" key or its value is not a JSON object, since
     * optJSONObject yields null then; otherwise parses the nested object, passing false as Videos
     * does for each array element.
     */
    private Channel parseIncludedChannel(JSONObject jObject) {
    	Channel mChannel = null;
    	if(jObject.optJSONObject("channel") != null){
    		mChannel = new Channel().parse(jObject.optJSONObject("channel"), false);
    	}
    	return mChannel;
    }
    
    /**
     * Same pattern as parseIncludedChannel, applied to the "collection" key.
     */
    private Collection parseIncludedCollection(JSONObject jObject) {
    	Collection mCollection = null;
    	if(jObject.optJSONObject("collection") != null){
    		mCollection = new Collection().parse(jObject.optJSONObject("collection"),false);
    	}
    	return mCollection;
    }
    
    /**
     * Same pattern again, applied to the "streamUrl" key.
     */
    private StreamUrl parseIncludedStreamUrl(JSONObject jObject) {
    	StreamUrl mStreamUrl = null;
    	if(jObject.optJSONObject("streamUrl") != null){
    		mStreamUrl = new StreamUrl().parse(jObject.optJSONObject("streamUrl"), false);
    	}
    	return mStreamUrl;
    }
    
    /**
     * Metadata is parsed with a single argument and stays null when the "metadata" object is
     * absent.
     */
    private Metadata parseMetadata(JSONObject jObject) {
    	Metadata mMetadata = null;
    	if(jObject.optJSONObject("metadata") != null){
    		mMetadata = new Metadata().parse(jObject.optJSONObject("metadata"));
    	}
    	return mMetadata;
    }
    
    /**
     * Fills this Video from jObject and returns this for chaining. Every step runs in order inside
     * one try, so if a step throws, fields set before it keep their new values, later fields keep
     * their old ones, and this is still returned.
     */
    public Video parse(JSONObject jObject, boolean isOpenZiggyResp) {
    	try {
    		JSONObject data = null;
    		// With the flag true, the record sits under the "data" key; get throws when that key
    		// is absent, so no field is set. With false, jObject is the record itself.
    		if(isOpenZiggyResp){
    			// get returns an Object; a "data" value that is not a JSON object throws
    			// ClassCastException here, and the catch below handles it like any other failure.
    			data = (JSONObject) jObject.get("data");
    		} else {
    			data = jObject;
    		}
    		
    		setId(OZUtil.jsonNullableOptString(data, "id"));
    		setChannelId(OZUtil.jsonNullableOptString(data, "channelId"));
    		setCollectionId(OZUtil.jsonNullableOptString(data, "collectionId"));
    		setExternalId(OZUtil.jsonNullableOptString(data, "externalId"));
    		setLegacyContentId(OZUtil.jsonNullableOptString(data, "legacyContentId"));
    		setContentType(OZUtil.jsonNullableOptString(data, "contentType"));
    	    setSourceType(OZUtil.jsonNullableOptString(data, "sourceType"));
    	    setTranscodingId(OZUtil.jsonNullableOptString(data, "transcodingId"));
    	    setIngestionStatus(OZUtil.jsonNullableOptString(data, "ingestionStatus"));
    	    // Date keys are read as strings first and then converted by OZDateUtil.parseDate.
    	    setVodFrom(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "vodFrom")));
    	    setVodUntil(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "vodUntil")));
    	    setLiveFrom(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "liveFrom")));
    	    setLiveUntil(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "liveUntil")));
    	    setOriginalFileUrl(OZUtil.jsonNullableOptString(data, "originalFileUrl"));
    		// optDouble falls back to 0 when the key is missing or not numeric, so a record
    		// without a duration reads as 0.0.
    		setDuration(data.optDouble("duration", 0d));
    		setPlaybackCountries(getJsonDataStringArray("playbackCountries",data));
    		// A missing allowMoments reads as false.
    		setAllowMoments(data.optBoolean("allowMoments", false));
    	    setCreatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "createdAt")));
    	    setUpdatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "updatedAt")));
    	    setDeletedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(data, "deletedAt")));
    	    setPosterUrl(OZUtil.jsonNullableOptString(data, "posterUrl"));
    	    setGenres(getJsonDataStringArray("genres",data));
    	    setTitle(OZUtil.jsonNullableOptString(data, "title"));
    	    setMetadata(parseMetadata(data));
	    	// Unlike the channel, collection and streamUrl lookups below, UserInfo and Links are
	    	// always constructed and given the result of optJSONObject, which is null when the key
	    	// is missing or not an object.
	    	setUserInfo(new UserInfo().parse(data.optJSONObject("_userInfo")));
	    	setLinks(new Links().parse(data.optJSONObject("_links")));
	        // These three stay null unless the record embeds the matching object.
	        setChannel(parseIncludedChannel(data));
	        setCollection(parseIncludedCollection(data));
	        setStreamUrl(parseIncludedStreamUrl(data));
    	    
    	} catch(Exception e) {
    	}
    	return this;
	}

    /**
     *
     * @param links
     *     The links
     */
    public void setLinks(Links links) {
        this.links = links;
    }

    /**
     *
     * @param userInfo
     *     The userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     *
     * @param collectionId
     *     The collectionId
     */
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     *
     * @param channelId
     *     The channelId
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     *
     * @param createdAt
     *     The createdAt
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     *
     * @param updatedAt
     *     The updatedAt
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     *
     * @param deletedAt
     *     The deletedAt
     */
    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     *
     * @param genres
     *     The genres
     */
    public void setGenres(ArrayList<String> genres) {
        this.genres = genres;
    }

    /**
     *
     * @param posterUrl
     *     The posterUrl
     */
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     *
     * @param vodFrom
     *     The vodFrom
     */
    public void setVodFrom(Date vodFrom) {
        this.vodFrom = vodFrom;
    }

    /**
     *
     * @param ingestionStatus
     *     The ingestionStatus
     */
    public void setIngestionStatus(String ingestionStatus) {
        this.ingestionStatus = ingestionStatus;
    }

    /**
     *
     * @param transcodingId
     *     The transcodingId
     */
    public void setTranscodingId(String transcodingId) {
        this.transcodingId = transcodingId;
    }

    /**
     *
     * @param sourceType
     *     The sourceType
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     *
     * @param contentType
     *     The contentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     *
     * @param legacyContentId
     *     The legacyContentId
     */
    public void setLegacyContentId(String legacyContentId) {
        this.legacyContentId = legacyContentId;
    }

    /**
     *
     * @param externalId
     *     The externalId
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     *
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @param vodUntil
     *     The vodUntil
     */
    public void setVodUntil(Date vodUntil) {
        this.vodUntil = vodUntil;
    }

    /**
     *
     * @param liveFrom
     *     The liveFrom
     */
    public void setLiveFrom(Date liveFrom) {
        this.liveFrom = liveFrom;
    }

    /**
     *
     * @param liveUntil
     *     The liveUntil
     */
    public void setLiveUntil(Date liveUntil) {
        this.liveUntil = liveUntil;
    }

    /**
     *
     * @param originalFileUrl
     *     The originalFileUrl
     */
    public void setOriginalFileUrl(String originalFileUrl) {
        this.originalFileUrl = originalFileUrl;
    }

    /**
     *
     * @param metadata
     *     The metadata
     */
    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     *
     * @param duration
     *     The duration
     */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     *
     * @param playbackCountries
     *     The playbackCountries
     */
    public void setPlaybackCountries(ArrayList<String> playbackCountries) {
        this.playbackCountries = playbackCountries;
    }

    /**
     *
     * @param allowMoments
     *     The allowMoments
     */
    public void setAllowMoments(boolean allowMoments) {
        this.allowMoments = allowMoments;
    }

    public void setChannels(Channels channels) {
        this.channels = channels;
    }
    
    /**
     *
     * @param channel
     *     The channel
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     *
     * @param collection
     *     The collection
     */
    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    /**
     *
     * @param streamUrl
     *     The streamUrl
     */
    public void setStreamUrl(StreamUrl streamUrl) {
        this.streamUrl = streamUrl;
    }
    
    public void setTitle(String title) {
		this.title = title;
	}

    @Override
    public String toString() {
        // Lists the instance fields through reflection, including nested objects and
        // additionalProperties.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Combines the same fields, in the same order, that equals compares, so equal Videos give
        // equal hash codes; a field added to one method must also be added to the other.
        return new HashCodeBuilder().append(links).append(collectionId).append(channelId).append(deletedAt).append(updatedAt)
                .append(createdAt).append(genres).append(posterUrl).append(vodFrom).append(ingestionStatus).append(transcodingId)
                .append(sourceType).append(contentType).append(legacyContentId).append(externalId).append(id).append(vodUntil)
                .append(liveFrom).append(liveUntil).append(originalFileUrl).append(metadata).append(duration).append(playbackCountries)
                .append(allowMoments).append(additionalProperties).append(channels).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false here.
        if ((other instanceof Video) == false) {
            return false;
        }
        Video rhs = ((Video) other);
        return new EqualsBuilder().append(links, rhs.links).append(collectionId, rhs.collectionId).append(channelId, rhs.channelId)
        		.append(deletedAt, rhs.deletedAt).append(updatedAt, rhs.updatedAt).append(createdAt, rhs.createdAt).append(genres, rhs.genres)
        		.append(posterUrl, rhs.posterUrl).append(vodFrom, rhs.vodFrom).append(ingestionStatus, rhs.ingestionStatus)
                .append(transcodingId, rhs.transcodingId).append(sourceType, rhs.sourceType).append(contentType, rhs.contentType)
                .append(legacyContentId, rhs.legacyContentId).append(externalId, rhs.externalId).append(id, rhs.id).append(vodUntil, rhs.vodUntil)
                .append(liveFrom, rhs.liveFrom).append(liveUntil, rhs.liveUntil).append(originalFileUrl, rhs.originalFileUrl)
                .append(metadata, rhs.metadata).append(duration, rhs.duration).append(playbackCountries, rhs.playbackCountries)
                .append(allowMoments, rhs.allowMoments).append(additionalProperties, rhs.additionalProperties)
                .append(channels, rhs.channels).isEquals();
    }

	@Override
	public int describeContents() {
		// Returns 0, meaning the parcelled form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fields in the order the Parcel constructor reads them back, so the two lists must
		// stay aligned field by field.
		dest.writeValue(links);
		dest.writeValue(userInfo);
		dest.writeString(collectionId);
		dest.writeString(channelId);
		// A Date at 2500 ms is written as 2500, and a null Date as -1, which readDate maps back to
		// null.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1);
		dest.writeLong(deletedAt != null ? deletedAt.getTime() : -1);
		// writeStringList keeps the element order, and readStringList restores it into the
		// receiving list.
		dest.writeStringList(genres);
		dest.writeString(posterUrl);
		dest.writeLong(vodFrom != null ? vodFrom.getTime() : -1);
		dest.writeString(ingestionStatus);
		dest.writeString(transcodingId);
		dest.writeString(sourceType);
		dest.writeString(contentType);
		dest.writeString(legacyContentId);
		dest.writeString(externalId);
		dest.writeString(id);
		dest.writeLong(vodUntil != null ? vodUntil.getTime() : -1);
		dest.writeLong(liveFrom != null ? liveFrom.getTime() : -1);
		dest.writeLong(liveUntil != null ? liveUntil.getTime() : -1);
		dest.writeString(originalFileUrl);
		dest.writeValue(metadata);
		dest.writeDouble(duration);
		dest.writeStringList(playbackCountries);
		// Stored as 1 or 0 because the Parcel constructor reads it back with readByte.
		dest.writeByte((byte) (allowMoments ? 1 : 0));
		dest.writeValue(channels);
		dest.writeValue(channel);
		dest.writeValue(collection);
		dest.writeValue(streamUrl);
		dest.writeString(title);
	}
	
	/**
	 * Android looks up this static field by name to rebuild Videos from a Parcel: createFromParcel
	 * hands off to the Parcel constructor, and newArray returns an array of nulls of the requested
	 * size.
	 */
	public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
    
}
