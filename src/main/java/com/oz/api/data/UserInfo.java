/*
 * Holds purchase, like, playability, a disabled-playback reason and a position, read from a JSON
 * object by parse. Setters allow building by hand. An additional-properties map that parse never
 * fills still takes part in equals and hashCode. Equality compares every field, so two instances
 * parsed from the same JSON are equal.
 */
package com.oz.api.data;

import com.oz.api.util.OZUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONObject;

public class UserInfo extends OZObject2 {
    private static final String TAG = "UserInfo";

    private boolean purchased;
    private boolean liked;
    private boolean isPlayable;
    private String playbackDisabledReason;
    private int position;

    /**
     * Only setAdditionalProperty adds entries. getAdditionalProperties hands out this same map, so
     * changes made through it also change equals and hashCode.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public boolean isPurchased() {
        return this.purchased;
    }


    public boolean isLiked() {
        return this.liked;
    }


    public boolean isPlayable() {
        return this.isPlayable;
    }


    public String getPlaybackDisabledReason() {
        return this.playbackDisabledReason;
    }


    public int getPosition() {
        return this.position;
    }


    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }


    public void setLiked(boolean liked) {
        this.liked = liked;
    }


    public void setPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
    }


    public void setPlaybackDisabledReason(String playbackDisabledReason) {
        this.playbackDisabledReason = playbackDisabledReason;
    }


    public void setPosition(int position) {
        this.position = position;
    }


    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UserInfo) == false) {
            return false;
        }

        UserInfo rhs = ((UserInfo) other);
        return new EqualsBuilder().append(this.purchased,
                rhs.purchased).append(this.liked,
                rhs.liked).append(this.isPlayable,
                rhs.isPlayable).append(this.playbackDisabledReason,
                rhs.playbackDisabledReason).append(this.position,
                rhs.position).append(this.additionalProperties,
                rhs.additionalProperties).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.purchased).append(this.liked).append(this.isPlayable).append(this.playbackDisabledReason).append(this.position).append(this.additionalProperties).toHashCode();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


    /**
     * Missing keys fall back to defaults: purchased and liked become false and position 0, while
     * isPlayable defaults to true, so an object with no isPlayable key counts as playable. Each
     * field is assigned directly and then again through its setter, which has the same effect. An
     * exception, such as a null json, stops parsing at that field, and later fields keep their
     * previous values.
     */
    public UserInfo parse(JSONObject json) {


        try {

            purchased = json.optBoolean("purchased", false);
            setPurchased(purchased);

            isPlayable = json.optBoolean("isPlayable", true);
            setPlayable(isPlayable);

            liked = json.optBoolean("liked", false);
            setLiked(liked);

            // optInt also converts numeric strings, truncating fractions, so "12.7" becomes 12. A
            // value it cannot convert yields 0.
            position = json.optInt("position", 0);
            setPosition(position);

            String playbackDisabledReason = OZUtil.jsonNullableOptString(json, "playbackDisabledReason");
            setPlaybackDisabledReason(playbackDisabledReason);

        } catch (Exception e) {
            // json error
        }

        return this;
    }
}
