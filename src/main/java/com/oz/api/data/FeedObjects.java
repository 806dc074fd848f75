/*
 * Turns a feed response into a flat list of FeedObject entries, or records an OZError when the
 * response is not a success. parse handles the nested-items shape and parseV2 the sectioned shape.
 * Both parsers build a new list and assign it only once every element is read, so a failure part
 * way leaves the earlier list in place. The list alone crosses a parcel as a typed list.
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
 * Feed Objects
 * 
 */
public class FeedObjects extends OZPagination implements Parcelable {
	private final static String TAG = "FeedObjects";

	private OZError error;

	/**
	 * Must be non-null before the Parcel constructor runs, since readTypedList fills it in place.
	 */
	private ArrayList<FeedObject> objects = new ArrayList<FeedObject>();

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public FeedObjects() {
		super();
		this.objects = new ArrayList<FeedObject>();
	}

	public FeedObjects(Parcel p) {
		p.readTypedList(this.objects, FeedObject.CREATOR);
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
		if (!(other instanceof FeedObjects)) {
			return false;
		}
		FeedObjects rhs = ((FeedObjects) other);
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

	public ArrayList<FeedObject> getObjects() {
		return this.objects;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.objects)
				.append(this.additionalProperties).toHashCode();
	}

	/**
	 * Each element of the "data" array goes to FeedObject.parse unwrapped. A missing or null
	 * "data" leaves the list alone; exceptions are swallowed and this is returned.
	 */
	public FeedObjects parse(OZResponseData response) {
		try {
			
			if (response.isSuccessResponse()) {
				JSONObject jo = response.getJsonData();

				if (!jo.isNull("data")) {
					JSONArray ja = jo.getJSONArray("data");

					ArrayList<FeedObject> theObjects = new ArrayList<FeedObject>();

					for (int i = 0; i < ja.length(); i++) {

						FeedObject theObject = new FeedObject();

						theObject = theObject
								.parse(ja.getJSONObject(i), false);

						theObjects.add(theObject);
					}

					this.setObjects(theObjects);
				}
			}else{
				this.setError(response);
			}
		} catch (Exception e) {
		}

		return this;
	}

	/**
	 * momentsOnly chooses the response shape. True reads "data" as an array of moments; false
	 * reads "data" as an object holding four section arrays. A null momentsOnly throws on
	 * unboxing, and the catch below swallows it.
	 */
	public FeedObjects parseV2(OZResponseData response, Boolean momentsOnly) {
		try {

			
			if (response.isSuccessResponse()) {
				JSONObject jo = response.getJsonData();

				if (!jo.isNull("data")) {

					ArrayList<FeedObject> theObjects = new ArrayList<FeedObject>();

					if (momentsOnly) {
						JSONArray ja = jo.getJSONArray("data");

						for (int i = 0; i < ja.length(); i++) {
							JSONObject include = (JSONObject) ja.get(i);
							theObjects.add(new FeedObject().parseV2(include,
									"new-moment"));
						}
					} else {
						// All four arrays are fetched before any loop, so one missing key skips
						// every section and the list is not replaced.
						JSONObject joo = jo.getJSONObject("data");
						JSONArray ja = joo.getJSONArray("nowPlaying");
						JSONArray ja0 = joo.getJSONArray("upcoming");
						JSONArray ja1 = joo.getJSONArray("recentVideos");
						JSONArray ja2 = joo.getJSONArray("latestPosts");

						// Sections are appended in a fixed order: now playing, upcoming, recent
						// videos, latest posts. Example: one now-playing and two recent videos
						// give [now-playing-linear, new-video, new-video]. Each element is cast to
						// JSONObject, so a non-object element abandons the whole batch.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject include = (JSONObject) ja.get(i);
							theObjects.add(new FeedObject().parseV2(include,
									"now-playing-linear"));
						}

						for (int i = 0; i < ja0.length(); i++) {
							JSONObject include = (JSONObject) ja0.get(i);
							theObjects.add(new FeedObject().parseV2(include,
									"new-live"));
						}

						for (int i = 0; i < ja1.length(); i++) {
							JSONObject include = (JSONObject) ja1.get(i);
							theObjects.add(new FeedObject().parseV2(include,
									"new-video"));
						}

						for (int i = 0; i < ja2.length(); i++) {
							JSONObject include = (JSONObject) ja2.get(i);
							theObjects.add(new FeedObject().parseV2(include,
									"new-post"));
						}

					}

					this.setObjects(theObjects);

				}
			}else{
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
	 * The status code is always copied. The error code comes from "code" in a JSON body and stays
	 * unset if the body does not parse.
	 */
	public void setError(OZResponseData response){
		this.error = new OZError();
		this.error.setStatusCode(response.getStatus().getStatusCode());
		String body = response.getStatus().getBody();
		try {
			JSONObject bodyJSON = new JSONObject(body);
			this.error.setErrorCode(bodyJSON.optString("code"));
		} catch (Exception e) {
			
		}
	}
	
	public void setObjects(ArrayList<FeedObject> objects) {
		this.objects = objects;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.objects);
	}

	public static final Parcelable.Creator<FeedObjects> CREATOR = new FeedObjectsCreator();
}
