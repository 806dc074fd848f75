/*
 * Parcelable creator that rebuilds DiscoverObjects through its Parcel constructor, which reads the
 * typed list, and sizes arrays for the framework.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates DiscoverObjects instances from a Parcel.
 */
final class DiscoverObjectsCreator implements
		Parcelable.Creator<DiscoverObjects> {

	@Override
	public final DiscoverObjects createFromParcel(Parcel in) {
		return new DiscoverObjects(in);
	}

	@Override
	public final DiscoverObjects[] newArray(int size) {
		return new DiscoverObjects[size];
	}
}
