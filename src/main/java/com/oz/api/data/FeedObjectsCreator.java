/*
 * Parcelable creator that rebuilds FeedObjects through its Parcel constructor, which reads the
 * typed list of entries, and sizes arrays.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates FeedObjects instances from a Parcel.
 */
final class FeedObjectsCreator implements
		Parcelable.Creator<FeedObjects> {

	@Override
	public final FeedObjects createFromParcel(Parcel in) {
		return new FeedObjects(in);
	}

	@Override
	public final FeedObjects[] newArray(int size) {
		return new FeedObjects[size];
	}
}
