/*
 * Lets Android rebuild a Channel from a parcel through its parcel constructor, and make Channel
 * arrays of a given size.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator<Channel> {
    @Override
    public final Channel createFromParcel(Parcel paramAnonymousParcel) {
        return new Channel(paramAnonymousParcel);
    }
    
    @Override
    public final Channel[] newArray(int paramAnonymousInt) {
        return new Channel[paramAnonymousInt];
    }
}
