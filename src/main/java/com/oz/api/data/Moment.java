/*
 * Holds one moment record built from a JSON response, with nested user, video, channel, links,
 * meta and user-info objects alongside flat ids, URLs, caption text, genres, likes and timestamps.
 * parse fills the fields through the setters and hands each nested object to its own parse method,
 * so one call populates the whole tree. The Parcel constructor and writeToParcel carry the same
 * fields in the same order, so a moment can be passed between Android components, and CREATOR ties
 * them to the framework. equals and hashCode compare one shared list of fields through the
 * commons-lang builders.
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

public class Moment extends OZSocialObject implements Parcelable {
	
	private static final String TAG = Moment.class.getSimpleName();
	
	private User user;
	private Video video;
	private Channel channel;
	private int offset;
	private int duration;
	private String ingestionStatus;
	private String transcodingId;
	private String previewImageUrl;
	private String previewImageUrlLandscape;
	private String videoFileUrl;
	private String videoFileUrlLandscape;
	private String caption;
	private String captionMarkdown;
	private String id;
	/**
	 * Created here, before any constructor body runs, because the Parcel constructor reads into
	 * this list rather than assigning it; likes relies on the same initializer.
	 */
	private ArrayList<String> genres = new ArrayList<String>();
	private Date createdAt;
	private Date updatedAt;
	private Date deletedAt;
	private String channelId;
	private String userId;
	private String videoId;
	private Links links;
	private ArrayList<String> likes = new ArrayList<String>();
	private Meta meta;
	private UserInfo userInfo;
	/**
	 * Free-form name/value pairs added through setAdditionalProperty and counted in equals and
	 * hashCode.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	
	/**
	 * Leaves every field at its default so that parse or the setters can fill it; the two lists
	 * start empty rather than null.
	 */
	public Moment() {
		
	}

	/**
	 * The Parcelable Constructor that will use the Parcel data to populate the respective member variables
	 * @param p The Parcel to read the object's data from
	 */
	public Moment(Parcel p) {
		// Reads must stay in exactly the order writeToParcel writes; moving or adding a field on
		// one side only shifts every later read onto the wrong data. readValue gets each nested
		// class's loader so the Parcel can rebuild that type, and it gives back null where null
		// was written.
		user  = (User)p.readValue(User.class.getClassLoader());
		video  = (Video)p.readValue(Video.class.getClassLoader());
		channel  = (Channel)p.readValue(Channel.class.getClassLoader());
		offset = p.readInt();
		duration = p.readInt();
		ingestionStatus = p.readString();
		transcodingId = p.readString();
		previewImageUrl = p.readString();
		previewImageUrlLandscape = p.readString();
		videoFileUrl = p.readString();
		videoFileUrlLandscape = p.readString();
		caption = p.readString();
		captionMarkdown = p.readString();
		id = p.readString();
		// Fills the list made by the field initializer with the strings that writeStringList
		// wrote.
		p.readStringList(genres);
		// -1 marks a date that was null when written
		long tmpCreatedAt = p.readLong();
		createdAt = tmpCreatedAt != -1 ? new Date(tmpCreatedAt) : null;
		long tmpUpdatedAt = p.readLong();
		updatedAt = tmpUpdatedAt != -1 ? new Date(tmpUpdatedAt) : null;
		long tmpDeletedAt = p.readLong();
		deletedAt = tmpDeletedAt != -1 ? new Date(tmpDeletedAt) : null;
		channelId = p.readString();
		userId = p.readString();
		videoId = p.readString();
		links = (Links)p.readValue(Links.class.getClassLoader());
		p.readStringList(likes);
		meta =  (Meta)p.readValue(Meta.class.getClassLoader());
		userInfo =  (UserInfo)p.readValue(UserInfo.class.getClassLoader());
	}

	/**
	 * Fills this moment from one JSON object and returns this, so it can be chained as new
	 * Moment().parse(json, false). When parseHasDataPrefix is true, the record is read from the
	 * nested "data" object instead. Any exception stops parsing at that step, keeps the fields
	 * already set, and still returns this.
	 */
	public Moment parse(JSONObject response, boolean parseHasDataPrefix) {
		
		try {
			
			if (parseHasDataPrefix) {
				// A missing "data" key makes get throw, and a non-object value fails the cast;
				// either way the catch below returns the moment with nothing set.
				response = (JSONObject)response.get("data");
			}
			setId(OZUtil.jsonNullableOptString(response, "id"));
			setCaption(OZUtil.jsonNullableOptString(response, "caption"));
			setCaptionMarkdown(OZUtil.jsonNullableOptString(response, "captionMarkdown"));
			setTranscodingId(OZUtil.jsonNullableOptString(response, "transcodingId"));
			setIngestionStatus(OZUtil.jsonNullableOptString(response, "ingestionStatus"));
			// optInt gives 0 when the key is absent or not numeric, so a moment without "duration"
			// reads as duration 0; offset behaves the same way.
			setDuration(response.optInt("duration"));
			setOffset(response.optInt("offset"));
			setChannelId(OZUtil.jsonNullableOptString(response, "channelId"));
			setVideoId(OZUtil.jsonNullableOptString(response, "videoId"));
			setUserId(OZUtil.jsonNullableOptString(response, "userId"));
			
			// Genres and likes are both read as string arrays by the same inherited helper.
			ArrayList<String> arrayStrings = getJsonDataStringArray("genres", response);
			setGenres(arrayStrings);
			// Dates arrive as strings and go through OZDateUtil.parseDate; the three timestamps
			// are parsed the same way.
			setCreatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(response, "createdAt")));
			setUpdatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(response, "updatedAt")));
			setDeletedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(response, "deletedAt")));
			setVideoFileUrl(OZUtil.jsonNullableOptString(response, "videoFileUrl"));
			setVideoFileUrlLandscape(OZUtil.jsonNullableOptString(response, "videoFileUrlLandscape"));
			setPreviewImageUrl(OZUtil.jsonNullableOptString(response, "previewImageUrl"));
			setPreviewImageUrlLandscape(OZUtil.jsonNullableOptString(response, "previewImageUrlLandscape"));
			setLikes(getJsonDataStringArray("likes", response));

			// Unlike links, channel, video and user, these two are set to a fresh instance even
			// when the key is missing. In that case their parse receives the null that
			// optJSONObject returns for an absent or non-object value.
			setUserInfo(new UserInfo().parse(response.optJSONObject("_userInfo")));
			setMeta(new Meta().parse(response.optJSONObject("_meta")));
			// The nested objects are parsed last, so a failure inside one of them still leaves all
			// the flat fields above already set.
			setLinks(parseIncludedLinks(response));
			setChannel(parseIncludedChannel(response));
			setVideo(parseIncludedVideo(response));
			setUser(parseIncludedUser(response));
			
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
		
		// optJSONObject is null both for a missing key and for a value that is not an object, such
		// as "_links": "x", and the method returns null in either case; the channel, video and
		// user helpers follow the same pattern.
		if (response.optJSONObject("_links") != null) {
			return new Links().parse(response.optJSONObject("_links"));
		}
		
		return null;
	}
	
	/**
	 * Parses the channel object at the top level of a JSONObject
	 * @param response The JSONOBject that contains the channel
	 * @return The parsed Channel or null if there is none
	 */
	private Channel parseIncludedChannel(JSONObject response) {
		
		if (response.optJSONObject("channel") != null) {
			return new Channel().parse(response.optJSONObject("channel"), false);
		}
		
		return null;
	}
	
	/**
	 * Parses the video object at the top level of a JSONObject
	 * @param response The JSONOBject that contains the video
	 * @return The parsed Video or null if there is none
	 */
	private Video parseIncludedVideo(JSONObject response) {
		
		if (response.optJSONObject("video") != null) {
			return new Video().parse(response.optJSONObject("video"), false);
		}
		
		return null;
	}
	
	/**
	 * Parses the user object at the top level of a JSONObject
	 * @param response The JSONOBject that contains the user
	 * @return The parsed User or null if there is none
	 */
	private User parseIncludedUser(JSONObject response) {
		
		if (response.optJSONObject("user") != null) {
			return new User().parse(response.optJSONObject("user"), false, null);
		}
		
		return null;
	}
	
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIngestionStatus() {
		return ingestionStatus;
	}

	public void setIngestionStatus(String ingestionStatus) {
		this.ingestionStatus = ingestionStatus;
	}
	
	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}

	public String getPreviewImageUrlLandscape() {
		return previewImageUrlLandscape;
	}

	public void setPreviewImageUrlLandscape(String previewImageUrlLandscape) {
		this.previewImageUrlLandscape = previewImageUrlLandscape;
	}
	
	public String getVideoFileUrl() {
		return videoFileUrl;
	}

	public void setVideoFileUrl(String videoFileUrl) {
		this.videoFileUrl = videoFileUrl;
	}

	public String getVideoFileUrlLandscape() {
		return videoFileUrlLandscape;
	}

	public void setVideoFileUrlLandscape(String videoFileUrlLandscape) {
		this.videoFileUrlLandscape = videoFileUrlLandscape;
	}
	
	public String getTranscodingId() {
		return transcodingId;
	}

	public void setTranscodingId(String transcodingId) {
		this.transcodingId = transcodingId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public Date getDeletedAt() {
		return deletedAt;
	}

	public void setDeletedAt(Date deletedAt) {
		this.deletedAt = deletedAt;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	@Override
	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	
	@Override
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	@Override
	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaptionMarkdown() {
		return captionMarkdown;
	}

	public void setCaptionMarkdown(String captionMarkdown) {
		this.captionMarkdown = captionMarkdown;
	}

	public ArrayList<String> getGenres() {
		return genres;
	}

	public void setGenres(ArrayList<String> genres) {
		this.genres = genres;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public ArrayList<String> getLikes() {
		return likes;
	}

	public void setLikes(ArrayList<String> likes) {
		this.likes = likes;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	/**
	 * Builds the text by reflection over every field of this object, with nested objects shown
	 * through their own toString.
	 */
	@Override
	public String toString()
	  {
	    return ToStringBuilder.reflectionToString(this);
	  }

	  @Override
	  public int hashCode()
	  {
	    // Uses exactly the fields that equals compares, so moments that are equal produce the same
	    // hash.
	    return new HashCodeBuilder().append(user).append(video).append(channel).append(offset).append(duration).append(ingestionStatus).append(transcodingId).append(previewImageUrl).append(videoFileUrl).append(caption).append(captionMarkdown).append(id).append(genres).append(createdAt).append(updatedAt).append(deletedAt).append(channelId).append(userId).append(videoId).append(links).append(likes).append(meta).append(userInfo).append(additionalProperties).toHashCode();
	  }

	  @Override
	  public boolean equals(Object other)
	  {
	    if (other == this) {
	      return true;
	    }
	    // instanceof also accepts subclasses and rejects null, so equals(null) returns false.
	    if (!(other instanceof Moment)) {
	      return false;
	    }
	    Moment rhs = ((Moment) other);
	    // Compares field by field; lists and the map compare by content, and dates compare by
	    // their time value.
	    return new EqualsBuilder().append(user, rhs.user).append(video, rhs.video).append(channel, rhs.channel).append(offset, rhs.offset).append(duration, rhs.duration).append(ingestionStatus, rhs.ingestionStatus).append(transcodingId, rhs.transcodingId).append(previewImageUrl, rhs.previewImageUrl).append(videoFileUrl, rhs.videoFileUrl).append(caption, rhs.caption).append(captionMarkdown, rhs.captionMarkdown).append(id, rhs.id).append(genres, rhs.genres).append(createdAt, rhs.createdAt).append(updatedAt, rhs.updatedAt).append(deletedAt, rhs.deletedAt).append(channelId, rhs.channelId).append(userId, rhs.userId).append(videoId, rhs.videoId).append(links, rhs.links).append(likes, rhs.likes).append(meta, rhs.meta).append(userInfo, rhs.userInfo).append(additionalProperties, rhs.additionalProperties).isEquals();
	  }
	  
	  @Override
	  public String getToolbarTitle() {
	  	// Returns null when no video was included in the parsed response.
	  	return getVideo() != null ? getVideo().getTitle() : null;
	  }

		/**
		 * Describe the kinds of special objects contained in this Parcelable's marshaled representation
		 * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
		 */
		public int describeContents() {
			// Returns 0 because no file descriptors are written into the parcel.
			return 0;
		}
		
		public Map<String, Object> getAdditionalProperties() {
			// Returns the live map, so changes made by the caller show up in this moment's equals
			// and hashCode.
			return this.additionalProperties;
		}
		
		public void setAdditionalProperty(String name, Object value) {
			// A second call with the same name replaces the earlier value.
			this.additionalProperties.put(name, value);
		}

		/**
		 * Flatten this object in to a Parcel
		 * @param dest The Parcel in which the object should be written
		 * @param flags Additional flags about how the object should be written. May be 0 or {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// writeValue writes a type marker before each nested object and accepts null, which
			// the Parcel constructor's readValue turns back into null.
			dest.writeValue(user);
			dest.writeValue(video);
			dest.writeValue(channel);
			dest.writeInt(offset);
			dest.writeInt(duration);
			dest.writeString(ingestionStatus);
			dest.writeString(transcodingId);
			dest.writeString(previewImageUrl);
			dest.writeString(previewImageUrlLandscape);
			dest.writeString(videoFileUrl);
			dest.writeString(videoFileUrlLandscape);
			dest.writeString(caption);
			dest.writeString(captionMarkdown);
			dest.writeString(id);
			dest.writeStringList(genres);
			// Null dates are written as -1. For example, a createdAt of 1500 ms writes 1500 and is
			// read back as new Date(1500), while a null createdAt writes -1 and is read back as
			// null.
			dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
			dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1);
			dest.writeLong(deletedAt != null ? deletedAt.getTime() : -1);
			dest.writeString(channelId);
			dest.writeString(userId);
			dest.writeString(videoId);
			dest.writeValue(links);
			dest.writeStringList(likes);
			dest.writeValue(meta);
			dest.writeValue(userInfo);
		}
		
		/**
	   * Used to regenerate the object. All Parcelables must have a CREATOR that implements these two methods
	   */
		public static final Parcelable.Creator<Moment> CREATOR = new Parcelable.Creator<Moment>()
		{
			// Called by the Android framework when unparcelling; it delegates to the Parcel
			// constructor, so the field order lives in one place.
			public Moment createFromParcel(Parcel p)
			{
				return new Moment(p);
			}
			
			public Moment[] newArray(int size)
			{
				// Returns an array of nulls of the requested length for the framework to fill.
				return new Moment[size];
			}
		};
}
