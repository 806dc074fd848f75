/*
 * Lets Android rebuild Comment objects from a Parcel through the Parcel constructor and allocate
 * typed arrays of them.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator<Comment> {

	@Override
    public final Comment createFromParcel(final Parcel parcel) {
    	return new Comment(parcel);
    }

	@Override
    public final Comment[] newArray(int size) {
        return new Comment[size];
    }
}
