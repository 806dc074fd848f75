/*
 * Parcelable.Creator behind Notifications.CREATOR: it rebuilds an instance through the Parcel
 * constructor and allocates Notifications arrays.
 */
package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationsCreator implements Parcelable.Creator<Notifications>
{
    @Override
    public final Notifications createFromParcel(Parcel source)
    {
        return new Notifications(source);
    }

    @Override
    public final Notifications[] newArray(int size)
    {
        return new Notifications[size];
    }
}
