/*
 * Parcelable.Creator behind Post.CREATOR: it rebuilds a Post through its Parcel constructor and
 * allocates Post arrays.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PostCreator implements Parcelable.Creator<Post> {
    @Override
    public final Post createFromParcel(Parcel source) {
        return new Post(source);
    }

    @Override
    public final Post[] newArray(int size) {
        return new Post[size];
    }
}
