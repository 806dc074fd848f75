/*
 * Parses a list response whose data array holds video/collection pairs into CombinedVideoObject
 * entries. On an unsuccessful response it instead records an OZError built from the status code
 * and the body's code field. The list is replaced only after every element has parsed, and
 * exceptions are swallowed rather than passed to the caller.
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

public class CombinedVideoObjects extends OZPagination {
	private static final String TAG = CombinedVideoObjects.class.getSimpleName();
	
	/**
	 * Stays empty when data is null or missing.
	 */
	private ArrayList<CombinedVideoObject> objects = new ArrayList<CombinedVideoObject>();
	
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	private OZError error;

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof CombinedVideoObjects) == false) {
			return false;
		}
		final CombinedVideoObjects rhs = ((CombinedVideoObjects)other);
		// Equality and the hash use only objects and additionalProperties; error is ignored.
		return new EqualsBuilder().append(objects, rhs.objects)
				.append(additionalProperties, rhs.additionalProperties).isEquals();
	}
	
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	public OZError getError() {
		return error;
	}
	
	public ArrayList<CombinedVideoObject> getObjects() {
		return objects;
	}


	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(objects).append(additionalProperties).toHashCode();
	}
	
	/**
	 * Any failure inside the loop abandons the local list, so the existing objects list stays in
	 * place. A null responseData also ends up in the catch block, and the object is returned
	 * unchanged.
	 */
	public CombinedVideoObjects parse(final OZResponseData responseData) {
		try {
			if (responseData.isSuccessResponse()) {
				final JSONObject json = responseData.getJsonData();
				
				// isNull covers both a missing data key and an explicit JSON null.
				if (!json.isNull("data")) {
					final JSONArray objectsJSON = json.getJSONArray("data");
					final ArrayList<CombinedVideoObject> objects = new ArrayList<CombinedVideoObject>();
					for (int i = 0; i < objectsJSON.length(); i++) {
						final JSONObject data = objectsJSON.getJSONObject(i);
						objects.add(new CombinedVideoObject().parse(data, false));
					}
					
					setObjects(objects);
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
	
	/**
	 * Replaces any earlier error. If the body is not valid JSON, setErrorCode is skipped and only
	 * the status code is set.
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
	
	public void setObjects(ArrayList<CombinedVideoObject> objects) {
		this.objects = objects;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
