/*
 * Holds one channel record from the API. parse copies fields out of a JSON object through the
 * setters. The Parcelable pair, writeToParcel and the Channel(Parcel) constructor, moves the same
 * fields between Android components. Those two must write and read fields in exactly the same
 * order and with matching types, because a parcel carries no field names. equals and hashCode use
 * one shared set of fields, so equal channels hash alike. ChannelCreator, reached through CREATOR,
 * is what Android calls to rebuild a Channel from a parcel.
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

public class Channel extends OZObject2 implements Parcelable {

    private static final String TAG = "Channel";

	private String id;
    private String brandColor;
    private String description;
    /**
     * Starts as an empty list so the parcel constructor can fill it in place with readStringList;
     * setGenres may replace it, and the same holds for purchaseCountries and tags.
     */
    private ArrayList<String> genres = new ArrayList<>();
    private Links links;
    private Price price;
    /**
     * Untyped and never set by parse. It is compared in equals and written with writeValue, so
     * whatever is stored here must be null or a type Parcel can write.
     */
    private Object prices;    
    private String promoBannerPhrase;
    private String promoUrl;
    private String logoUrl;
    private String callToActionHeadline;
    private String callToActionText;
    private String coverUrl;
    private String posterUrl;
    private String iconUrl;
    private String statsUrl;
    private String customUrl;
    private String name;
    private String language;
    private String slug;

    /**
     * parse never reads this; only setActiveMarkupId sets it, and the same is true of
     * configuration.
     */
    private String activeMarkupId;

    private ArrayList<String> purchaseCountries = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private String configuration;
    private boolean published;
    private boolean connectable;
    private boolean daypassEnabled;
    private boolean isLinear;

    /**
     * Stays null when the JSON gives no usable date; a null date is written to a parcel as -1.
     */
    private Date deletedAt;
    private Date updatedAt;
    private Date createdAt;

    private UserInfo userInfo;
    /**
     * Filled only through setAdditionalProperty. parse does not populate it and writeToParcel does
     * not write it, so a channel rebuilt from a parcel has an empty map here.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


	/**
	 * Creates an empty channel for parse to fill: the lists and map start empty and every other
	 * field is null or false.
	 */
	public Channel() {
    }
    
    /**
     * Fills this channel from a channel JSON object and returns this for chaining. With fromData
     * true, the channel is first taken from the "data" key, as in {"data": {...}}. With false,
     * paramJSON itself is the channel, which is how Channels parses each array element. Exceptions
     * are swallowed, so after a failure the fields set before it keep their new values and the
     * rest keep what they had.
     */
    public Channel parse(JSONObject paramJSON, boolean fromData) {

        JSONObject json = paramJSON;
        try {
            if (fromData) {
                // get throws when "data" is absent, and the cast fails when it is not an object;
                // either way the catch ends parsing before any field is set.
                json = (JSONObject) json.get("data");
            }

            setId(OZUtil.jsonNullableOptString(json, "id"));
            setSlug(OZUtil.jsonNullableOptString(json, "slug"));
            setName(OZUtil.jsonNullableOptString(json, "name"));
            setTags(getJsonDataStringArray("tags", json));

            setDescription(OZUtil.jsonNullableOptString(json, "description"));
            setPurchaseCountries(getJsonDataStringArray("purchaseCountries", json));
            // Missing flags read as false. The JSON keys for two of them are isConnectable and
            // isLinear, which differ from the setter names.
            setPublished(json.optBoolean("published", false));
            setConnectable(json.optBoolean("isConnectable", false));
            setLinear(json.optBoolean("isLinear", false));
            setDaypassEnabled(json.optBoolean("daypassEnabled", false));
            setGenres(getJsonDataStringArray("genres", json));
            setLanguage(OZUtil.jsonNullableOptString(json, "language"));
            setBrandColor(OZUtil.jsonNullableOptString(json, "brandColor"));

            setCallToActionText(OZUtil.jsonNullableOptString(json, "callToActionText"));
            setCallToActionHeadline(OZUtil.jsonNullableOptString(json, "callToActionHeadline"));
            setPromoBannerPhrase(OZUtil.jsonNullableOptString(json, "promoBannerPhrase"));  	
            setCoverUrl(OZUtil.jsonNullableOptString(json, "coverUrl"));
            setPosterUrl(OZUtil.jsonNullableOptString(json, "posterUrl"));
            setIconUrl(OZUtil.jsonNullableOptString(json, "iconUrl"));

            setPromoUrl(OZUtil.jsonNullableOptString(json, "promoUrl"));
            setLogoUrl(OZUtil.jsonNullableOptString(json, "logoUrl"));
            setStatsUrl(OZUtil.jsonNullableOptString(json, "statsUrl"));
            setCustomUrl(OZUtil.jsonNullableOptString(json, "customUrl"));

            // optJSONObject yields null when "price" is missing or not an object, and that value
            // is handed to Price.parse as is.
            setPrice(new Price().parse(json.optJSONObject("price")));

            // A missing date key is passed on as an empty string rather than null.
            setCreatedAt(OZDateUtil.parseDate(json.optString("createdAt", "")));
            setUpdatedAt(OZDateUtil.parseDate(json.optString("updatedAt", "")));
            setDeletedAt(OZDateUtil.parseDate(json.optString("deletedAt", "")));

            // The underscore-prefixed keys _userInfo and _links hold the nested user info and
            // links objects.
            setUserInfo(new UserInfo().parse(json.optJSONObject("_userInfo")));
            setLinks(new Links().parse(json.optJSONObject("_links")));
            
        } catch (Exception e) {
        }
        // Returned even after a swallowed exception, so callers get a possibly partly filled
        // channel with no error signal.
        return this;
    }
	
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    /**
     * Compares 30 fields with EqualsBuilder, including list contents, dates and the
     * additional-properties map. price, statsUrl and customUrl take no part, so two channels that
     * differ only there are equal. Any Channel subclass instance also passes the instanceof check.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Channel) == false) {
            return false;
        }
        Channel rhs = ((Channel) other);
        return new EqualsBuilder().append(this.links, rhs.links).append(this.userInfo, rhs.userInfo).append(this.isLinear, rhs.isLinear).append(this.daypassEnabled, rhs.daypassEnabled).append(this.connectable, rhs.connectable).append(this.activeMarkupId, rhs.activeMarkupId)
                .append(this.deletedAt, rhs.deletedAt).append(this.updatedAt, rhs.updatedAt).append(this.createdAt, rhs.createdAt).append(this.configuration, rhs.configuration).append(this.prices, rhs.prices).append(this.logoUrl, rhs.logoUrl)
                .append(this.promoUrl, rhs.promoUrl).append(this.genres, rhs.genres).append(this.published, rhs.published).append(this.purchaseCountries, rhs.purchaseCountries).append(this.description, rhs.description).append(this.tags, rhs.tags)
                .append(this.name, rhs.name).append(this.slug, rhs.slug).append(this.id, rhs.id).append(this.language, rhs.language).append(this.brandColor, rhs.brandColor).append(this.callToActionText, rhs.callToActionText)
                .append(this.callToActionHeadline, rhs.callToActionHeadline).append(this.promoBannerPhrase, rhs.promoBannerPhrase).append(this.coverUrl, rhs.coverUrl).append(this.posterUrl, rhs.posterUrl).append(this.iconUrl, rhs.iconUrl)
                .append(this.additionalProperties, rhs.additionalProperties).isEquals();
    }
    
    public String getActiveMarkupId() {
        return activeMarkupId;
    }
    
    /**
     * Returns the live map, so changes made by the caller show up in equals, hashCode and toString
     * of this channel.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }
    
    public String getBrandColor() {
        return brandColor;
    }
    
    public String getCallToActionHeadline() {
        return callToActionHeadline;
    }
    
    public String getCallToActionText() {
        return callToActionText;
    }
    
    public String getConfiguration() {
        return configuration;
    }
    
    /**
     * The channel's one-line description, shown under its name where the channel stands for a
     * video.
     */
    public String getTagLine() {
        // Same value as getDescription, because the two getters share the description field.
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
    
    public Date getCreatedAt() {
        return createdAt;
    }
    
    public String getCustomUrl() {
        return customUrl;
    }
    
    public Date getDeletedAt() {
        return deletedAt;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the list itself, not a copy, so edits by the caller change this channel;
     * getPurchaseCountries and getTags behave the same way.
     */
    public ArrayList<String> getGenres() {
        return this.genres;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public String getId() {
        return id;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public Links getLinks() {
        return links;
    }
    
    public String getLogoUrl() {
        return logoUrl;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPosterUrl() {
        return posterUrl;
    }
    
    /**
     * Left out of equals and hashCode even though writeToParcel writes it.
     */
    public Price getPrice() {
        return price;
    }
    
    public Object getPrices() {
        return prices;
    }
    
    public String getPromoBannerPhrase() {
        return promoBannerPhrase;
    }
    
    public String getPromoUrl() {
        return promoUrl;
    }
    
    public ArrayList<String> getPurchaseCountries() {
        return purchaseCountries;
    }
    
    public String getSlug() {
        return slug;
    }
    
    public String getStatsUrl() {
        return statsUrl;
    }
    
    public ArrayList<String> getTags() {
        return tags;
    }
    
    public Date getUpdatedAt() {
        return updatedAt;
    }
    
    public UserInfo getUserInfo() {
        return userInfo;
    }
    
    /**
     * Hashes the same 30 fields that equals compares, in its own order, so channels equal by
     * equals get the same hash. As in equals, price, statsUrl and customUrl do not count.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.links).append(this.userInfo).append(this.activeMarkupId).append(this.isLinear).append(this.daypassEnabled).append(this.connectable)
                .append(this.deletedAt).append(this.updatedAt).append(this.createdAt).append(this.configuration).append(this.prices).append(this.logoUrl).append(this.promoUrl).append(this.genres)
                .append(this.published).append(this.purchaseCountries).append(this.description).append(this.tags).append(this.name).append(this.slug).append(this.id).append(this.language)
                .append(this.brandColor).append(this.callToActionText).append(this.callToActionHeadline).append(this.promoBannerPhrase).append(this.coverUrl).append(this.posterUrl)
                .append(this.iconUrl).append(this.additionalProperties).toHashCode();
    }
    
    public boolean isConnectable() {
        return connectable;
    }
    
    public boolean isDaypassEnabled() {
        return daypassEnabled;
    }
    
    public boolean isLinear() {
        return isLinear;
    }
    
    public boolean isPublished() {
        return published;
    }
  
    
    public void setActiveMarkupId(String activeMarkupId) {
        this.activeMarkupId = activeMarkupId;
    }
    
    /**
     * Adds the entry for name or replaces an existing one; this map is the only channel state that
     * is never parcelled.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }
    
    public void setCallToActionHeadline(String callToActionHeadline) {
        this.callToActionHeadline = callToActionHeadline;
    }
    
    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }
    
    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }
    
    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }
    
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
    
    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
    
    public void setDaypassEnabled(boolean daypassEnabled) {
        this.daypassEnabled = daypassEnabled;
    }
    
    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Stores the given list itself, so a later change to that list shows in this channel.
     */
    public void setGenres(ArrayList<String> genres) {
        this.genres = genres;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setLanguage(String language) {
        this.language = language;
    }
    
    public void setLinear(boolean isLinear) {
        this.isLinear = isLinear;
    }
    
    public void setLinks(Links links) {
        this.links = links;
    }
    
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
    
    public void setPrice(Price price) {
        this.price = price;
    }
    
    public void setPrices(Object prices) {
        this.prices = prices;
    }
    
    public void setPromoBannerPhrase(String promoBannerPhrase) {
        this.promoBannerPhrase = promoBannerPhrase;
    }
    
    public void setPromoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }
    
    public void setPublished(boolean published) {
        this.published = published;
    }
    
    public void setPurchaseCountries(ArrayList<String> purchaseCountries) {
        this.purchaseCountries = purchaseCountries;
    }
    
    public void setSlug(String slug) {
        this.slug = slug;
    }
    
    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }
    
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
    
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
    
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    
    @Override
    public String toString() {
        // Builds its text by reflection over the fields of this object, so new fields appear in it
        // without any change here.
        return ToStringBuilder.reflectionToString(this);
    }
    
    /**
     * Writes fields in a fixed order that Channel(Parcel) reads back one for one. Adding, removing
     * or reordering a write here without the same change there shifts every later read.
     * additionalProperties is not written.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        // writeValue tags each value with its type, so links, userInfo, prices and price must each
        // be null or a type Parcel supports, such as a Parcelable; otherwise the write throws.
        out.writeValue(this.links);
        out.writeValue(this.userInfo);
        
        out.writeString(this.activeMarkupId);
        
        // null dates are written as -1
        out.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        // A set date goes out as its milliseconds since the epoch, so a Date of 1000 ms writes
        // 1000.
        out.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        out.writeLong(this.deletedAt != null ? this.deletedAt.getTime() : -1);
        
        out.writeString(this.configuration);
        
        out.writeValue(this.prices);
        // price comes right after prices here, and the reader must take them in this same order.
        out.writeValue(this.price);
        
        out.writeString(this.logoUrl);
        out.writeString(this.promoUrl);
        // writeStringList writes the size and then each element, which readStringList expects in
        // the same order.
        out.writeStringList(this.genres);
        
        // Booleans go out as single bytes, 1 for true and 0 for false, because the reader uses
        // readByte.
        out.writeByte((byte) (this.published ? 1 : 0));
        out.writeByte((byte) (this.connectable ? 1 : 0));
        out.writeByte((byte) (this.isLinear ? 1 : 0));
        out.writeByte((byte) (this.daypassEnabled ? 1 : 0));
        
        out.writeStringList(this.purchaseCountries);
        out.writeString(this.description);
        out.writeStringList(this.tags);
        out.writeString(this.name);
        
        out.writeString(this.slug);
        out.writeString(this.id);
        out.writeString(this.language);
        out.writeString(this.brandColor);
        out.writeString(this.callToActionText);
        
        out.writeString(this.callToActionHeadline);
        out.writeString(this.promoBannerPhrase);
        out.writeString(this.coverUrl);
        out.writeString(this.posterUrl);
        out.writeString(this.iconUrl);
        
        out.writeString(this.statsUrl);
        out.writeString(this.customUrl);
    }
    
    /**
     * Android looks up this public static field by name when it rebuilds a Channel, so it must
     * stay named CREATOR.
     */
    public static final Parcelable.Creator<Channel> CREATOR = (Parcelable.Creator<Channel>) new ChannelCreator();
    
    /**
     * Rebuilds a channel from a parcel written by writeToParcel, reading each value in the order
     * it was written.
     */
    public Channel(Parcel paramParcel) {
        // The class loader lets readValue find the class of the nested Parcelable value.
        this.links = (Links) paramParcel.readValue(Links.class.getClassLoader());
        this.userInfo = (UserInfo) paramParcel.readValue(UserInfo.class.getClassLoader());
        
        this.activeMarkupId = paramParcel.readString();
        
        // -1 marks a date that was null when written
        long createdTime = paramParcel.readLong();
        // For example, reading -1 gives a null createdAt, and reading 1000 gives new Date(1000).
        this.createdAt = createdTime != -1 ? new Date(createdTime) : null;
        long updatedTime = paramParcel.readLong();
        this.updatedAt = updatedTime != -1 ? new Date(updatedTime) : null;
        long deletedTime = paramParcel.readLong();
        this.deletedAt = deletedTime != -1 ? new Date(deletedTime) : null;
        
        this.configuration = paramParcel.readString();
        this.prices = paramParcel.readValue(Object.class.getClassLoader());
        this.price = (Price) paramParcel.readValue(Price.class.getClassLoader());
        
        this.logoUrl = paramParcel.readString();
        this.promoUrl = paramParcel.readString();
        // Fills the list created by the field initializer, which runs before this body.
        // readStringList adds into an existing list, so genres must not be null here;
        // purchaseCountries and tags below rely on the same thing.
        paramParcel.readStringList(this.genres);
        
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.published = paramParcel.readByte() != 0;
        this.connectable = paramParcel.readByte() != 0;
        this.isLinear = paramParcel.readByte() != 0;
        this.daypassEnabled = paramParcel.readByte() != 0;
        
        paramParcel.readStringList(this.purchaseCountries);
        this.description = paramParcel.readString();
        paramParcel.readStringList(this.tags);
        this.name = paramParcel.readString();
        
        this.slug = paramParcel.readString();
        this.id = paramParcel.readString();
        this.language = paramParcel.readString();
        this.brandColor = paramParcel.readString();
        this.callToActionText = paramParcel.readString();
        
        this.callToActionHeadline = paramParcel.readString();
        this.promoBannerPhrase = paramParcel.readString();
        this.coverUrl = paramParcel.readString();
        this.posterUrl = paramParcel.readString();
        this.iconUrl = paramParcel.readString();
        
        // The last two reads match the last two writes, so anything appended after customUrl in
        // writeToParcel must also be read after it here.
        this.statsUrl = paramParcel.readString();
        this.customUrl = paramParcel.readString();
    }
}
