/*
 * Copies ShareBuilder's field references into its own fields at build time. items, files and
 * selected are the same objects the builder holds, and richText stays package-private.
 */
package com.baidu.netdisA.ui.share;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.ui.TypeItem;

import java.util.ArrayList;
import java.util.List;

public class ShareData {

    public ArrayList<TypeItem> items;
    public List<FileWrapper> files;
    public boolean[] selected;
    MsgRichTextBean richText;

    public ShareData(ShareBuilder builder) {
        this.items = builder.items;
        this.files = builder.files;
        this.selected = builder.selected;
        this.richText = builder.richText;
    }
}
