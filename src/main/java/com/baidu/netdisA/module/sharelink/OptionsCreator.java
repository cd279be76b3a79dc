/*
 * Parcelable creator that rebuilds MutilShareFileFragment.Options from a parcel and allocates
 * typed Options arrays.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

final class OptionsCreator implements Parcelable.Creator {

    public MutilShareFileFragment.Options newOptionsFromParcel(Parcel parcel) {
        return new MutilShareFileFragment.Options(parcel);
    }

    public MutilShareFileFragment.Options[] newOptionsArray(int i) {
        return new MutilShareFileFragment.Options[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return newOptionsFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        // Returns an Options array of length i with every slot null, as Parcelable.Creator expects
        // from newArray.
        return newOptionsArray(i);
    }

    OptionsCreator() {
    }
}
