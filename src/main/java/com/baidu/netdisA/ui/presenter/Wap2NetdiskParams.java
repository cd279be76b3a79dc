/*
 * Holds the share details passed from a web page into the app. toString needs pathList to be
 * non-null with at least one entry, because it reads element 0.
 */
package com.baidu.netdisA.ui.presenter;

import java.util.ArrayList;

public class Wap2NetdiskParams {
    public String albumId;
    public ArrayList<String> pathList;
    public String shareId;
    public String sekey;
    public int type;
    public String uk;
    public String fsId;

    @Override
    public String toString() {
        return "UK = " + this.uk + "SHAREID = " + this.shareId + "Type = " + this.type + "mpath = " + this.pathList.get(0) + "mFsid = " + this.fsId + "mSekey = " + this.sekey + "mAlbumId = " + this.albumId;
    }
}
