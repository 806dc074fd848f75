/*
 * Parcelable creator that rebuilds FeedObject through its Parcel constructor, restoring moment,
 * slot and post.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates FeedObject instances from a Parcel.
 */
final class FeedObjectCreator implements Parcelable.Creator<FeedObject> {

	@Override
	public final FeedObject createFromParcel(Parcel in) {
		return new FeedObject(in);
	}

	@Override
	public final FeedObject[] newArray(int size) {
		return new FeedObject[size];
	}
}
