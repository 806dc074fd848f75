/*
 * Holds one discover entry that may carry a Moment, a Video and a Collection, each filled from a
 * same-named nested JSON object. parse optionally unwraps a "data" object, then calls one helper
 * per key. A missing or non-object key leaves that field null. The three values cross a parcel
 * through writeValue and readValue in matching order.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DiscoverObject extends OZObject2 implements Parcelable {

	private final static String TAG = "DiscoverObject";

	private Moment moment;

	private Video video;

	private Collection collection;

	public DiscoverObject() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes (moment, video, collection); changing one side
	 * alone would assign values to the wrong fields.
	 */
	public DiscoverObject(Parcel p) {
		this.setMoment((Moment) p.readValue(Moment.class.getClassLoader()));
		this.setVideo((Video) p.readValue(Video.class.getClassLoader()));
		this.setCollection((Collection) p.readValue(Collection.class
				.getClassLoader()));
	}

	
	/**
	 * Returns null rather than an empty Collection when the key is absent or not an object, so
	 * callers must test for null.
	 */
	private Collection parseIncludedCollection(JSONObject object) {
		Collection collection = null;

		if (object.optJSONObject("collection") != null) {
			collection = new Collection();
			collection = collection.parse(object.optJSONObject("collection"),
					false);
		}

		return collection;
	}

	private Moment parseIncludedMoment(JSONObject object) {
		Moment moment = null;

		if (object.optJSONObject("moment") != null) {
			moment = new Moment();
			moment = moment.parse(object.optJSONObject("moment"), false);
		}

		return moment;
	}

	private Video parseIncludedVideo(JSONObject object) {
		Video video = null;

		if (object.optJSONObject("video") != null) {
			video = new Video();
			video = video.parse(object.optJSONObject("video"), false);
		}

		return video;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Collection getCollection() {
		return this.collection;
	}

	public Moment getMoment() {
		return this.moment;
	}

	public Video getVideo() {
		return this.video;
	}

	/**
	 * With wrapped true, the payload is taken from "data". If that key is missing or not an
	 * object, the exception is swallowed and no field changes. Returns this either way.
	 */
	public DiscoverObject parse(JSONObject object, boolean wrapped) {

		try {

			if (wrapped) {
				object = (JSONObject) object.get("data");
			}

			this.setMoment(parseIncludedMoment(object));
			this.setVideo(parseIncludedVideo(object));
			this.setCollection(parseIncludedCollection(object));

		} catch (Exception e) {

		}

		return this;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public void setMoment(Moment moment) {
		this.moment = moment;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.moment);
		dest.writeValue(this.video);
		dest.writeValue(this.collection);
	}

	public static final Parcelable.Creator<DiscoverObject> CREATOR = new DiscoverObjectCreator();

}
