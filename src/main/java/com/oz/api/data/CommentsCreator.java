/*
 * Parcelable creator that rebuilds Comments through its Parcel constructor and sizes typed arrays
 * for the framework.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates Comments instances from a Parcel.
 */
final class CommentsCreator implements Parcelable.Creator<Comments> {

	@Override
	public final Comments createFromParcel(Parcel in) {
		return new Comments(in);
	}

	@Override
	public final Comments[] newArray(int size) {
		return new Comments[size];
	}
}
