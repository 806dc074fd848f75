/*
 * Holds one clip's video source and two offsets read from a JSON object; parse sets all three
 * through the setters and returns this for chaining.
 */
package com.oz.api.data;

import org.json.JSONObject;

/**
 * Class that represents a MomentGenerationClip
 *
 */
public class MomentGenerationClip extends OZObject2 {

	private static final String TAG = MomentGenerationClip.class.getSimpleName();

	private String videoSource;
	private long offset;
	private long clipOffset;
	
	public MomentGenerationClip() {
		
	}
	
	public MomentGenerationClip parse(JSONObject response) {
		
		try {
			// optString gives an empty string and optLong gives 0 for absent keys, so a bare {}
			// yields "", 0 and 0.
			setVideoSource(response.optString("videoSource"));
			setOffset(response.optLong("offset"));
			setClipOffset(response.optLong("clipOffset"));
		} catch (Exception e) {
			
		}
		
		return this;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getClipOffset() {
		return clipOffset;
	}

	public void setClipOffset(long clipOffset) {
		this.clipOffset = clipOffset;
	}
}
