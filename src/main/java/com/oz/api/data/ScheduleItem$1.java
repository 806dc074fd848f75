package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ScheduleItem from a parcel via its Parcel constructor.
 */
final class ScheduleItem$1
  implements Parcelable.Creator<ScheduleItem>
{

  public final ScheduleItem createFromParcel(Parcel paramParcel)
  {
    return new ScheduleItem(paramParcel);
  }
  
  public final ScheduleItem[] newArray(int paramInt)
  {
    return new ScheduleItem[paramInt];
  }
}
