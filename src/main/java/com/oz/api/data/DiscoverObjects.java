/*
 * Turns an API response whose "data" is an array into a list of DiscoverObject entries, or records
 * an OZError for a failed response. Each element is parsed unwrapped. The finished list replaces
 * the old one only after every element succeeds. Only the list crosses a parcel, as a typed list
 * read back with DiscoverObject.CREATOR.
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

/**
 * <p>
 * Discover Objects
 * 
 */
public class DiscoverObjects extends OZPagination implements Parcelable {
	private final static String TAG = "DiscoverObjects";

	private OZError error;

	/**
	 * Initialized here because the Parcel constructor fills this list without assigning a new one.
	 */
	private ArrayList<DiscoverObject> objects = new ArrayList<DiscoverObject>();

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public DiscoverObjects() {
		super();
		this.objects = new ArrayList<DiscoverObject>();
	}

	public DiscoverObjects(Parcel p) {
		p.readTypedList(this.objects, DiscoverObject.CREATOR);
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
		if (!(other instanceof DiscoverObjects)) {
			return false;
		}
		DiscoverObjects rhs = ((DiscoverObjects) other);
		// Only the entry list and additional properties decide equality and hash; the error is
		// ignored. So a failed result and an empty successful one compare equal when both lists
		// and maps are empty.
		return new EqualsBuilder().append(this.objects, rhs.objects)
				.append(this.additionalProperties, rhs.additionalProperties)
				.isEquals();
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public OZError getError() {
		return this.error;
	}

	public ArrayList<DiscoverObject> getObjects() {
		return this.objects;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.objects)
				.append(this.additionalProperties).toHashCode();
	}

	/**
	 * A missing or null "data" keeps the current list. An exception anywhere, including a
	 * non-object element, is swallowed and leaves the list as it was. Example: a "data" of two
	 * objects builds two entries and then replaces the list.
	 */
	public DiscoverObjects parse(OZResponseData response) {
		try {

			if (response.isSuccessResponse()) {
				JSONObject jo = response.getJsonData();

				if (!jo.isNull("data")) {
					JSONArray ja = jo.getJSONArray("data");

					ArrayList<DiscoverObject> theObjects = new ArrayList<DiscoverObject>();

					for (int i = 0; i < ja.length(); i++) {

						DiscoverObject theObject = new DiscoverObject();

						theObject = theObject
								.parse(ja.getJSONObject(i), false);

						theObjects.add(theObject);
					}

					this.setObjects(theObjects);
				}
			} else {
				this.setError(response);
			}
		} catch (Exception e) {
		}

		return this;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * The status code is always set. A body that is not JSON leaves the error code unset, while a
	 * JSON body without "code" gives an empty string.
	 */
	public void setError(OZResponseData response) {
		this.error = new OZError();
		this.error.setStatusCode(response.getStatus().getStatusCode());
		String body = response.getStatus().getBody();
		
		try {
			JSONObject bodyJSON = new JSONObject(body);
			this.error.setErrorCode(bodyJSON.optString("code"));
		} catch (Exception e) {

		}

	}

	public void setObjects(ArrayList<DiscoverObject> objects) {
		this.objects = objects;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the entries; additional properties, the error and superclass state are not
		// carried across a parcel.
		dest.writeTypedList(this.objects);
	}

	public static final Parcelable.Creator<DiscoverObjects> CREATOR = new DiscoverObjectsCreator();
}
