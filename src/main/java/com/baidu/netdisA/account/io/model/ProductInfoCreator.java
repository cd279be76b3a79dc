/*
 * Lets Android rebuild ProductInfo objects from a Parcel through ProductInfo's Parcel constructor,
 * and allocates arrays of them.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductInfoCreator implements Parcelable.Creator<ProductInfo> {
    public ProductInfo createFromParcel(Parcel source) {
        return new ProductInfo(source);
    }
    
    public ProductInfo[] newArray(int size) {
        return new ProductInfo[size];
    }
}
