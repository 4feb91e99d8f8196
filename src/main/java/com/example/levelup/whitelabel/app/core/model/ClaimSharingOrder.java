/*
 * Holds a reward id and a transfer-URL flag and carries them through an Android Parcel.
 * writeToParcel writes the id string and then the flag as the int 1 or 0, and the Parcel
 * constructor reads them back in that same order, so the two must always change together. The
 * empty Companion class has no members.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClaimSharingOrder
  implements Parcelable
{
  public static final Parcelable.Creator<ClaimSharingOrder> CREATOR = new Parcelable.Creator<ClaimSharingOrder>()
  {
    @Override
    public final ClaimSharingOrder createFromParcel(Parcel source)
    {
      return new ClaimSharingOrder(source);
    }
    
    @Override
    public final ClaimSharingOrder[] newArray(int size)
    {
      return new ClaimSharingOrder[size];
    }
  };
  public static final Companion Companion = new Companion();
  private final boolean enableTransferUrl;
  private final String rewardId;
  
  public ClaimSharingOrder(String rewardId, boolean enableTransferUrl)
  {
    this.rewardId = rewardId;
    this.enableTransferUrl = enableTransferUrl;
  }
  
  public ClaimSharingOrder(Parcel source)
  {
    // The reads must run in the order writeToParcel writes; any int other than 1, not just 0,
    // becomes false.
    this(source.readString(), source.readInt() == 1);
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  public final boolean getEnableTransferUrl()
  {
    return enableTransferUrl;
  }
  
  public final String getRewardId()
  {
    return rewardId;
  }
  
  @Override
  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(rewardId);
    int enabled;
    if (enableTransferUrl) {
      enabled = 1;
    } else {
      enabled = 0;
    }
    dest.writeInt(enabled);
  }
  
  public static final class Companion
  {
    private Companion() {}
  }
}
