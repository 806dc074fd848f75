package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Slot from a parcel via its Parcel constructor.
 */
final class Slot$1
  implements Parcelable.Creator<Slot>
{

  public final Slot createFromParcel(Parcel paramParcel)
  {
    return new Slot(paramParcel);
  }
  
  public final Slot[] newArray(int paramInt)
  {
    return new Slot[paramInt];
  }
}
