/*
 * Parcelable.Creator behind Posts.CREATOR: it rebuilds Posts through the Parcel constructor and
 * allocates Posts arrays of the requested size.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PostsCreator implements Parcelable.Creator<Posts>
{
    @Override
    public final Posts createFromParcel(Parcel source)
    {
        return new Posts(source);
    }

    @Override
    public final Posts[] newArray(int size)
    {
        return new Posts[size];
    }
}
