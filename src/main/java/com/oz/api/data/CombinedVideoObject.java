/*
 * Pairs an optional video and an optional collection taken from the same JSON object, parsing each
 * through its own type's parse with no data wrapper. Either side is null when its key is absent or
 * does not hold a JSON object. Any exception during parse is swallowed, leaving whatever was set
 * before it.
 */
package com.oz.api.data;

import org.json.JSONObject;

public class CombinedVideoObject extends OZObject2 {
	private static final String TAG = CombinedVideoObject.class.getSimpleName();
	
	private Video video;
	private Collection collection;
	
	public CombinedVideoObject() {
	}
			
	public Collection getCollection() {
		return collection;
	}
	
	public Video getVideo()  {
		return video;
	}

	/**
	 * The video is parsed before the collection, so if the video step throws, the collection stays
	 * unset.
	 */
	public CombinedVideoObject parse(final JSONObject json, boolean forDataWrapper) {
		try {
			JSONObject data = json;
			if (forDataWrapper) {
				data = (JSONObject) json.get("data");
			}
			
			setVideo(parseIncludedVideo(data));
			setCollection(parseIncludedCollection(data));
			
		} catch (Exception e) {
		}

		return this;
	}

	private Collection parseIncludedCollection(final JSONObject json) {
		Collection collection = null;
		if (json.optJSONObject("collection") != null) {
			collection = new Collection().parse(json.optJSONObject("collection"), false);
		}
		return collection;
	}
	
	private Video parseIncludedVideo(final JSONObject json) {
		Video video = null;
		if (json.optJSONObject("video") != null) {
			video = new Video().parse(json.optJSONObject("video"), false);
		}
		return video;
	}

	public void setCollection(final Collection collection) {
		this.collection = collection;
	}

	public void setVideo(final Video video) {
		this.video = video;
	}

}
