/*
 * Turns an API response into a list of Comment objects. When the response is not a success, it
 * records an OZError instead. The list can also be passed through an Android Parcel. parse reads
 * the top-level "data" array, builds one Comment per element and swaps in the finished list in one
 * step. setError fills the error from the response status. Only the comment list is written to and
 * read from a parcel.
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
 * A list of comments
 * 
 */
public class Comments extends OZPagination implements Parcelable {
	private final static String TAG = Moments.class.getSimpleName();

	private OZError error;

	/**
	 * Starts non-null so the Parcel constructor's readTypedList has a list to fill in place.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Comments() {
		super();
		this.comments = new ArrayList<Comment>();
	}
	
	/**
	 * Reads the typed list that writeToParcel writes; error and additional properties keep their
	 * defaults.
	 */
	public Comments(Parcel p) {
		p.readTypedList(this.comments, Comment.CREATOR);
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
		if (!(other instanceof Comments)) {
			return false;
		}
		Comments rhs = ((Comments) other);
		// Equality covers only the comment list and the additional properties; the error and
		// superclass fields are not compared.
		return new EqualsBuilder().append(this.comments, rhs.comments)
				.append(this.additionalProperties, rhs.additionalProperties)
				.isEquals();
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public ArrayList<Comment> getComments() {
		return this.comments;
	}

	public OZError getError() {
		return this.error;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.comments)
				.append(this.additionalProperties).toHashCode();
	}

	/**
	 * Always returns this. A missing or JSON null "data" leaves the list unchanged. Any exception,
	 * such as a "data" that is not an array or an element that is not an object, is swallowed. The
	 * list is only replaced after the loop, so a failure part way keeps the earlier list.
	 */
	public Comments parse(OZResponseData response) {
		try {

			if (response.isSuccessResponse()) {

				JSONObject jo = response.getJsonData();

				if (!jo.isNull("data")) {
					JSONArray ja = jo.getJSONArray("data");

					ArrayList<Comment> theComments = new ArrayList<Comment>();

					for (int i = 0; i < ja.length(); i++) {
						Comment theComment = new Comment();
						theComment = theComment.parse(ja.getJSONObject(i),
								false);
						theComments.add(theComment);
					}

					this.setComments(theComments);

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

	public void setComments(ArrayList<Comment> theComments) {
		this.comments = theComments;
	}

	/**
	 * The status code is always copied. The error code comes from the body's "code" field: an
	 * absent field gives an empty string via optString, and a body that is not a JSON object
	 * leaves it unset.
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

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.comments);
	}

	public static final Parcelable.Creator<Comments> CREATOR = new CommentsCreator();
}
