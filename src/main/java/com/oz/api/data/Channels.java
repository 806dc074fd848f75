/*
 * Holds a list of channels parsed from an API response, plus an error when the response is not a
 * success. parse reads a top-level "data" array of channel objects. parsePortalChannels reads a
 * "data" object and picks its "channels" or "bundles" array by an outer id. Both replace the list
 * only when parsing finishes without an exception. Parcelling carries the channel list alone, each
 * entry through Channel's own writeToParcel and CREATOR.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oz.api.OZResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Channels extends OZPagination implements Parcelable {

    private static final String TAG = Channels.class.getSimpleName();
    
    /**
     * Starts as an empty list so Channels(Parcel) can fill it in place.
     */
    private ArrayList<Channel> channels = new ArrayList<Channel>();

    private OZError error;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Set only through setChannel; equals, hashCode and parcelling ignore it.
     */
    private Channel channel;


    public Channel getChannel() {
        return channel;
    }
    
    public void setChannel(Channel channel) {
        this.channel = channel;
    }
    
    public Channels()
    {
        channels = new ArrayList<Channel>();
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the channel list is written. error, channel, the extra map and anything the
        // superclass holds are lost in a parcel round trip.
        out.writeTypedList(channels);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Channels) == false) {
            return false;
        }
        Channels rhs = ((Channels) other);
        // Only the list and the extra map count; error and channel do not.
        return new EqualsBuilder().append(this.channels, rhs.channels).append(this.additionalProperties, rhs.additionalProperties)
                .isEquals();
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public OZError getError() {
        return error;
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.channels).append(this.additionalProperties).toHashCode();
    }

    /**
     * On success, a non-null "data" array of three objects turns the list into three Channels,
     * each parsed with fromData false. With "data" missing or JSON null, the list is left as it
     * was. A non-success response goes to setError instead. Any exception, such as a non-object
     * element, is swallowed before setChannels runs, so the old list stays.
     */
    public Channels parse(OZResponseData responseData) {
        try {
            // success responses
            if (responseData.isSuccessResponse()) {
                JSONObject jsonData = responseData.getJsonData();

                if (!jsonData.isNull("data")) {
                    JSONArray jData = jsonData.getJSONArray("data");
                    ArrayList<Channel> parsedChannels = new ArrayList<>();

                    for (int index = 0; index < jData.length(); index++) {
                        JSONObject jsonMarkups = jData.getJSONObject(index);
                        parsedChannels.add(new Channel().parse(jsonMarkups, false));

                    }
                    this.setChannels(parsedChannels);

                }
            } else {
                this.setError(responseData);
            }
        } catch (Exception e) {
        }

        return this;
    }



    /**
     * outerId must be exactly "SPORT" to read the "channels" array, or "TV" to read "bundles",
     * whose entries are also parsed as Channel. With any other id, a present "data" object gives
     * an empty list. For example, "TV" with data {channels:[a], bundles:[b,c]} yields two
     * channels, from b and c.
     */
    public Channels parsePortalChannels(OZResponseData responseData, String outerId) {
        try {
            // success responses
            if (responseData.isSuccessResponse()) {
                JSONObject jsonData = responseData.getJsonData();

                if (!jsonData.isNull("data")) {
                    JSONObject json =  jsonData.getJSONObject("data");
                    ArrayList<Channel> parsedChannels = new ArrayList<>();

                    // isNull is checked first, so outerId is only compared when the array exists.
                    if (!json.isNull("channels") && outerId.equals("SPORT")) {
                        JSONArray jData = json.getJSONArray("channels");

                        for (int index = 0; index < jData.length(); index++) {
                            JSONObject jsonMarkups = jData.getJSONObject(index);
                            parsedChannels.add(new Channel().parse(jsonMarkups, false));

                        }
                    }

                    if (!json.isNull("bundles") && outerId.equals("TV")) {
                        JSONArray jData = json.getJSONArray("bundles");

                        for (int index = 0; index < jData.length(); index++) {
                            JSONObject jsonMarkups = jData.getJSONObject(index);
                            parsedChannels.add(new Channel().parse(jsonMarkups, false));

                        }
                    }

                    this.setChannels(parsedChannels);

                }
            } else {
                this.setError(responseData);
            }
        } catch (Exception e) {
        }

        return this;
    }






    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Replaces any earlier error with one holding the response status code, then reads "code" from
     * the status body parsed as JSON. optString gives an empty string when "code" is absent. A
     * body that is not JSON leaves the error code unset while the status code stays.
     */
    public void setError(OZResponseData responseData) {
        this.error = new OZError();
        this.error.setStatusCode(responseData.getStatus().getCode());

        String body = responseData.getStatus().getBody();
        JSONObject errorJSON;
        String errorCode;
        try {
            errorJSON = new JSONObject(body);
            errorCode = errorJSON.optString("code");
            this.error.setErrorCode(errorCode);
        } catch (Exception e) {
        }
    }


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a Channels from
     * a parcel.
     */
    public static final Parcelable.Creator<Channels> CREATOR = (Parcelable.Creator<Channels>) new ChannelsCreator();
    
    /**
     * Fills the field-initialized list through Channel.CREATOR, in the order writeToParcel wrote
     * it.
     */
    public Channels(Parcel paramParcel) {
        paramParcel.readTypedList(this.channels, Channel.CREATOR);
    }
}
