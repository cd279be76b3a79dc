/*
 * A Parcelable whose getValue returns a download count.
 */
package com.baidu.netdisA.open;

import android.os.Parcelable;

//当前下载个数
public interface IDLinkAmount extends Parcelable{

    public int getValue();

}
