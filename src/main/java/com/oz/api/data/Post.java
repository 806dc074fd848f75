/*
 * Models a post: title, markdown text and image, the owning user and channel, three timestamps,
 * likes, and embedded links, meta and user info. parse fills it from one JSON object, unwrapping a
 * "data" member first when asked, and builds nested objects through the private parseIncluded
 * helpers and the nested types' own parse methods. writeToParcel and the Parcel constructor must
 * keep the same field order, because Parcel reads are positional. Dates cross the Parcel as epoch
 * milliseconds, with -1 standing for null. PostCreator, exposed as CREATOR, rebuilds a Post from a
 * Parcel.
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

public class Post extends OZSocialObject implements Parcelable {

	private static final String TAG = Post.class.getSimpleName();
	public static final Creator<Post> CREATOR = new PostCreator();
	private User user;
	private Channel channel;
	private String title;
	private String markdown;
	private String imageUrl;
	private String id;
	private Date createdAt;
	private Date updatedAt;
	private Date deletedAt;
	private String channelId;
	private String userId;
	private Links links;
	private UserInfo userInfo;
	/**
	 * Starts as an empty list so the Parcel constructor has a list for readStringList to read
	 * into.
	 */
	private ArrayList<String> likes = new ArrayList<String>();
	private Meta meta;
	/**
	 * Counts in equals and hashCode but is not written to a Parcel, so it is empty after a round
	 * trip.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Post() {
        super();
    }
	/**
	 * Each read must match the position of the matching write in writeToParcel; swapping two
	 * writes without swapping the reads shifts values into the wrong fields. readValue is given
	 * each type's class loader so it can recreate the nested objects.
	 */
	public Post(Parcel in) {
		user = (User) in.readValue(User.class.getClassLoader());
		channel = (Channel) in.readValue(Channel.class.getClassLoader());
		title = in.readString();
		markdown = in.readString();
		imageUrl = in.readString();
		id = in.readString();
		// -1 marks a date that was null when written
		long createdTime = in.readLong();
		createdAt = createdTime != -1 ? new Date(createdTime) : null;
		long updatedTime = in.readLong();
		updatedAt = updatedTime != -1 ? new Date(updatedTime) : null;
		long deletedTime = in.readLong();
		deletedAt = deletedTime != -1 ? new Date(deletedTime) : null;
		channelId = in.readString();
		userId = in.readString();
		links = (Links) in.readValue(Links.class.getClassLoader());
		userInfo = (UserInfo) in.readValue(UserInfo.class.getClassLoader());
		in.readStringList(likes);
		meta = (Meta) in.readValue(Meta.class.getClassLoader());
	}


    /**
     * Returns null when "channel" is absent or not an object; otherwise it returns the result of
     * Channel.parse called with false.
     */
    private Channel parseIncludedChannel(JSONObject item) {

        return (item.optJSONObject("channel") != null) ? new Channel()
                .parse(item.optJSONObject("channel"), false) : null;
    }

    /**
     * Follows the same null-when-absent rule for "_links" and keeps whatever Links.parse returns
     * rather than the instance it was called on.
     */
    private Links parseIncludedLinks(JSONObject item) {

        if (item.optJSONObject("_links") != null) {
            Links links = new Links();
            links = links.parse(item.optJSONObject("_links"));
            return links;
        } else {
            return null;
        }
    }

    /**
     * Returns null without a "user" object; otherwise it returns what User.parse gives for it with
     * false and a null third argument.
     */
    private User parseIncludedUser(JSONObject item) {

        return (item.optJSONObject("user") != null) ? new User().parse(
                item.optJSONObject("user"), false, null) : null;
    }

    /**
     * Returns a Video parsed from the "video" object, or null when there is none.
     */
    private Video parseIncludedVideo(JSONObject item) {
        return (item.optJSONObject("video") != null) ? new Video().parse(
                item.optJSONObject("video"), false) : null;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Post) == false) {
			return false;
		}
		Post rhs = ((Post) other);
		// Compares every stored field, additionalProperties included; hashCode appends the same
		// fields, so equal posts hash alike.
		return new EqualsBuilder().append(user, rhs.user)
				.append(channel, rhs.channel).append(title, rhs.title)
				.append(markdown, rhs.markdown).append(id, rhs.id)
				.append(createdAt, rhs.createdAt)
				.append(updatedAt, rhs.updatedAt)
				.append(deletedAt, rhs.deletedAt)
				.append(channelId, rhs.channelId).append(userId, rhs.userId)
				.append(links, rhs.links).append(likes, rhs.likes)
				.append(userInfo, rhs.userInfo)
				.append(meta, rhs.meta).append(imageUrl, rhs.imageUrl)
				.append(additionalProperties, rhs.additionalProperties)
				.isEquals();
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

	@Override
	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ArrayList<String> getLikes() {
		return likes;
	}

	public Links getLinks() {
		return links;
	}

	public String getMarkdown() {
		return markdown;
	}

	public Meta getMeta() {
		return meta;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the same value as getTitle, so it is null whenever the title is.
	 */
	@Override
	public String getToolbarTitle() {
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

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(user).append(channel).append(title)
				.append(markdown).append(id).append(createdAt)
				.append(updatedAt).append(deletedAt).append(channelId)
				.append(userId).append(links).append(likes)
				.append(userInfo).append(meta).append(imageUrl)
				.append(additionalProperties).toHashCode();
	}

	/**
	 * With dataWrapped true, fields are read from the "data" member; a missing or non-object
	 * "data" throws, and the post is left unchanged. The steps run in order, and the first
	 * exception stops the rest. For example, a "likes" value that is not an array throws after id
	 * through title are set, leaving links, user info, meta, channel and user as they were.
	 * Returns this.
	 */
	public Post parse(JSONObject json, boolean dataWrapped) {
		try {
			if (dataWrapped) {
				json = (JSONObject) json.get("data");
			}

			setId(OZUtil.jsonNullableOptString(json, "id"));
			setMarkdown(OZUtil.jsonNullableOptString(json, "markdown"));
            setImageUrl(OZUtil.jsonNullableOptString(json, "imageUrl"));
			setChannelId(OZUtil.jsonNullableOptString(json, "channelId"));
			setUserId(OZUtil.jsonNullableOptString(json, "userId"));
			setCreatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json,
					"createdAt")));
			setUpdatedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json,
					"updatedAt")));
			setDeletedAt(OZDateUtil.parseDate(OZUtil.jsonNullableOptString(json,
					"deletedAt")));
			setTitle(OZUtil.jsonNullableOptString(json, "title"));
			setLikes(getJsonDataStringArray("likes", json));
			setLinks(parseIncludedLinks(json));
			// UserInfo and Meta are created here even when "_userInfo" or "_meta" is absent and
			// optJSONObject passes null; whatever their parse returns is stored.
			setUserInfo(new UserInfo().parse(json.optJSONObject("_userInfo")));
			setMeta(new Meta().parse(json.optJSONObject("_meta")));
			setChannel(parseIncludedChannel(json));
			setUser(parseIncludedUser(json));
		} catch (Exception ignore) {

		}

		return this;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setDeletedAt(Date deletedAt) {
		this.deletedAt = deletedAt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLikes(ArrayList<String> likes) {
		this.likes = likes;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public void setMarkdown(String markdown) {
		this.markdown = markdown;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them; additionalProperties is not
	 * written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(user);
		dest.writeValue(channel);
		dest.writeString(title);
		dest.writeString(markdown);
		dest.writeString(imageUrl);
		dest.writeString(id);
		// A date 1,500 ms after the epoch is written as 1500, and a null date as -1, which the
		// reader turns back into null.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1);
		dest.writeLong(deletedAt != null ? deletedAt.getTime() : -1);
		dest.writeString(channelId);
		dest.writeString(userId);
		dest.writeValue(links);
		dest.writeValue(userInfo);
		dest.writeStringList(likes);
		dest.writeValue(meta);

	}
}
