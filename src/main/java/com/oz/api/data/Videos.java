/*
 * Holds one page of Video records from a list response, or the error status when the request did
 * not succeed. parse checks the response's success flag, then either builds a fresh Video for
 * every element of the "data" array or records the status code and the body's "code" value through
 * setError. equals and hashCode consider only the video list and additionalProperties.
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

public class Videos extends OZPagination {
    
	private static final String TAG = "Videos";

    /**
     * Starts empty, so a response whose "data" is missing or null leaves an empty list rather than
     * null.
     */
    private ArrayList<Video> videos = new ArrayList<Video>();

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    private OZError error;

    /**
     *
     * @return
     *     The videos
     */
    public ArrayList<Video> getVideos() {
        return videos;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    public OZError getError() {
		return error;
	}

    /**
     * Returns this for chaining. If anything throws, for example an element that is not a JSON
     * object, videos keeps its previous value, because setVideos runs only after the whole array
     * has been read.
     */
    public Videos parse(OZResponseData responseData) {
    	try {
    		if (responseData.isSuccessResponse()) {
    			JSONObject dataBody = responseData.getJsonData();
    			
	    		// isNull is true both for a missing key and for a JSON null, so either case keeps
	    		// the current list.
	    		if(!dataBody.isNull("data")){
					JSONArray jsonArrayVideos = dataBody.getJSONArray("data");
					ArrayList<Video> videosList = new ArrayList<Video>();
					for(int i=0; i< jsonArrayVideos.length();i++) {
						// Each array element is the record itself, hence false, so Video.parse
						// reads it without looking for a nested "data".
						videosList.add(new Video().parse(jsonArrayVideos.getJSONObject(i), false));
					}
					setVideos(videosList);
	    		}
	    	} else {
	    		setError(responseData);
	    	}
    	} catch(Exception e) {
    		
    	}
    	return this;
	}


    /**
     *
     * @param videos
     *     The videos
     */
    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
    
    public void setError(OZResponseData responseData) {
		// Always creates a new error holding the status code. The body's "code" value is added
		// only when the body parses as JSON, and optString gives an empty string if that key is
		// missing.
		error = new OZError();
		error.setStatusCode(responseData.getStatus().getCode());
		String jsonBody = responseData.getStatus().getBody();
		try {
			JSONObject jObjError = new JSONObject(jsonBody);
	    	error.setErrorCode(jObjError.optString("code"));
		} catch (Exception e) {}
	}

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal Videos objects hash alike.
        return new HashCodeBuilder().append(videos).append(additionalProperties).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Videos) == false) {
            return false;
        }
        Videos rhs = ((Videos) other);
        return new EqualsBuilder().append(videos, rhs.videos).append(additionalProperties, rhs.additionalProperties).isEquals();
    }

}
