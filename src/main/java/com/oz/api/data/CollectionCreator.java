/*
 * Lets Android rebuild Collection objects from a Parcel through the Parcel constructor and
 * allocate typed arrays of them.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionCreator implements Parcelable.Creator<Collection> {

	@Override
    public final Collection createFromParcel(final Parcel parcel) {
    	return new Collection(parcel);
    }

	@Override
    public final Collection[] newArray(int size) {
        return new Collection[size];
    }
}
