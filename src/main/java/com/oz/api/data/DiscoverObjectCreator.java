/*
 * Parcelable creator that rebuilds DiscoverObject through its Parcel constructor, which reads
 * moment, video and collection, and sizes arrays for the framework.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates DiscoverObject instances from a Parcel.
 */
final class DiscoverObjectCreator implements Parcelable.Creator<DiscoverObject> {

	@Override
	public final DiscoverObject createFromParcel(Parcel in) {
		return new DiscoverObject(in);
	}

	@Override
	public final DiscoverObject[] newArray(int size) {
		return new DiscoverObject[size];
	}
}
