/*
 * Lets Android rebuild a Channels from a parcel through its parcel constructor, and make Channels
 * arrays of a given size.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelsCreator implements Parcelable.Creator<Channels> {
    @Override
    public final Channels createFromParcel(Parcel paramAnonymousParcel) {
        return new Channels(paramAnonymousParcel);
    }
    
    @Override
    public final Channels[] newArray(int paramAnonymousInt) {
        return new Channels[paramAnonymousInt];
    }
}
