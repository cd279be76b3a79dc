/*
 * One selected item; collectors read its path, and read isDirectory only for the file type lookup.
 */
package com.baidu.netdisA.p2pshare.transmit;

import android.content.pm.ApplicationInfo;

public class TransmitFileInfo {

    public String path;
    public ApplicationInfo appInfo;
    public String alias;
    public boolean isApp = false;
    public boolean isSelected = false;
    public boolean isDirectory = false;

}
