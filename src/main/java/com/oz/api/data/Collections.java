/*
 * Wraps a list response whose data field is a JSON array of collections, parsing each element into
 * a Collection. For an unsuccessful response it instead records an OZError with the status code
 * and the body's code field. Both paths swallow exceptions, so whatever state existed before the
 * failing step is kept.
 */
package com.oz.api.data;

import com.oz.api.OZResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class Collections extends OZPagination {
	private static final String TAG = Collections.class.getSimpleName();
	
	/**
	 * Stays an empty list when data is null or missing, or when parsing the array fails.
	 */
	private ArrayList<Collection> collections = new ArrayList<Collection>();
	
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	private OZError error;

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Collections) == false) {
			return false;
		}
		final Collections rhs = ((Collections)other);
		// Only the list and additionalProperties are compared; error does not affect equality.
		return new EqualsBuilder().append(collections, rhs.collections)
				.append(additionalProperties, rhs.additionalProperties).isEquals();
	}
	
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}
	
	public ArrayList<Collection> getCollections() {
		return collections;
	}

	public OZError getError() {
		return error;
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(collections).append(additionalProperties).toHashCode();
	}
	
	/**
	 * Elements go into a local list that is installed only after the whole loop finishes. So one
	 * malformed element, such as a string at index 3 of 10, makes getJSONObject throw, and none of
	 * the ten replace the current list.
	 */
	public Collections parse(final OZResponseData responseData) {
		try {
			if (responseData.isSuccessResponse()) {
				final JSONObject json = responseData.getJsonData();
				
				// isNull is true both for a missing key and for an explicit JSON null, and either
				// case skips the list update.
				if (!json.isNull("data")) {
					final JSONArray collectionsJSON = json.getJSONArray("data");
					final ArrayList<Collection> collections = new ArrayList<Collection>();
					for (int i = 0; i < collectionsJSON.length(); i++) {
						final JSONObject data = collectionsJSON.getJSONObject(i);
						collections.add(new Collection().parse(data, false));
					}
					
					setCollections(collections);
				}
			} else {
				setError(responseData);
			}
		} catch (Exception e) {
		}
		
		return this;
	}

	public void setAdditionalProperty(final String name, final Object value) {
		additionalProperties.put(name, value);
	}
	
	public void setCollections(ArrayList<Collection> collections) {
		this.collections = collections;
	}
	
	/**
	 * Each call replaces error with a new OZError. The code field is read only if the body parses
	 * as JSON, and optString gives an empty string when that field is missing.
	 */
	public void setError(final OZResponseData responseData) {
		error = new OZError();
		error.setStatusCode(responseData.getStatus().getCode());
		String errorStr = responseData.getStatus().getBody();
		try {
			JSONObject errorJSON = new JSONObject(errorStr);
			error.setErrorCode(errorJSON.optString("code"));
		} catch (Exception e) {
		}
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
