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

/**
 * Class that represents a Moments
 *
 */
public class Moments extends OZPagination implements Parcelable {
	
	private static final String TAG = Moments.class.getSimpleName();
	
	private ArrayList<Moment> moments =  new ArrayList<Moment>();
	private OZError error;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Moments() {
		moments = new ArrayList<Moment>();
	}

	/**
	 * The Parcelable Constructor that will use the Parcel data to populate the respective member variables
	 * @param p The Parcel to read the object's data from
	 */
	public Moments(Parcel p) {
		// Reads into the list created by the field initializer. error and additionalProperties are
		// not part of the parcel, so they are always absent after unparceling.
		p.readTypedList(moments, Moment.CREATOR);
	}
	
	public Moments parse(OZResponseData response) {

		try {
			
			if (response.isSuccessResponse()) {
				JSONObject jsonResponse = response.getJsonData();
				// When "data" is missing or JSON null, the list stays as it was, empty for a new
				// instance.
				if (jsonResponse.isNull("data") == false) {
					JSONArray momentsJSON = jsonResponse.getJSONArray("data");
					ArrayList<Moment> moments =  new ArrayList<Moment>();
	
					for (int i = 0; i < momentsJSON.length(); i++ ) {
						// Each element is parsed without the data prefix. Because Moment.parse
						// swallows its own errors, a bad element still adds a partially filled
						// Moment. A non-object element, however, throws here and drops the whole
						// page, leaving the list unchanged.
						Moment moment = new Moment().parse(momentsJSON.getJSONObject(i), false);
						moments.add(moment);
					}
					setMoments(moments);
				}
			} else {
				setError(response);
			}

			
			
		} catch (Exception e) {
			
		}
		
		return this;
	}
	
	/**
	 * Creates and loads it error member variable if the JSONRequest failed
	 * @param response The response that contains the JSONError
	 */
	public void setError(OZResponseData response) {
		error = new OZError();
		// The status code is always recorded. The error code is set only when the status body
		// parses as a JSON object; otherwise it is skipped.
		error.setStatusCode(response.getStatus().getCode());
		String strResponse = response.getStatus().getBody();
		try {
			JSONObject jsonResponse = new JSONObject(strResponse);
			error.setErrorCode(jsonResponse.optString("code"));
		} catch (Exception e) {
			// Failed to parse response body
		}
	}

	public ArrayList<Moment> getMoments() {
		return moments;
	}

	public void setMoments(ArrayList<Moment> moments) {
		this.moments =  moments;
	}

	public OZError getError() {
		return error;
	}

	@Override
	public String toString()
  {
    return ToStringBuilder.reflectionToString(this);
  }

  @Override
  public int hashCode()
  {
    // error is not included in equality or the hash, so two pages with the same moments compare
    // equal whatever their errors.
    return new HashCodeBuilder().append(moments).append(additionalProperties).toHashCode();
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof Moments)) {
      return false;
    }
    Moments rhs = ((Moments) other);
    return new EqualsBuilder().append(moments, rhs.moments).append(additionalProperties, rhs.additionalProperties).isEquals();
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
		
		dest.writeTypedList(moments);
	
	}
	
	/**
   * Used to regenerate the object. All Parcelables must have a CREATOR that implements these two methods
   */
	public static final Parcelable.Creator<Moments> CREATOR = new Parcelable.Creator<Moments>()
	{
		public Moments createFromParcel(Parcel p)
		{
			return new Moments(p);
		}
		
		public Moments[] newArray(int size)
		{
			return new Moments[size];
		}
	};
}
