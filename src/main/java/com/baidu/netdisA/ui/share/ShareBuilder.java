/*
 * Collects share-menu entries and share inputs through chained calls, then hands the collected
 * state to ShareData. Each add method appends a TypeItem built from a localized label, a fixed
 * numeric value and a type code, so the menu order follows call order. addItemType4IfAllowed and
 * addAsyncCheckItem append only when the share singleton reports isInstalled. addAsyncCheckItem
 * also starts a ShareCheckTask that later rewrites or dismisses the entry it added.
 */
package com.baidu.netdisA.ui.share;

import android.content.Context;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.TypeItem;

import java.util.ArrayList;
import java.util.List;

public final class ShareBuilder {

    /**
     * These fields are package-private so ShareData and ShareCheckTask can read them directly, and
     * context supplies every label string.
     */
    Context context;
    ArrayList<TypeItem> items;
    List<FileWrapper> files;
    boolean[] selected;
    MsgRichTextBean richText;

    public ShareBuilder(Context context) {
        this.context = context;
        // items starts empty, so build with no add calls yields an empty list, while files,
        // selected and richText stay null until their setters run.
        items = new ArrayList<>();
    }

    public ShareBuilder addItemType6() {
        items.add(new TypeItem(context.getString(
                R.string.share_type_send_friends),
                2130838187, 6
        ));
        return this;
    }

    public ShareBuilder setRichText(MsgRichTextBean richText) {
        this.richText = richText;
        return this;
    }

    public ShareBuilder setFiles(List<FileWrapper> files) {
        this.files = files;
        return this;
    }

    public ShareBuilder setSelected(boolean[] selected) {
        this.selected = selected;
        return this;
    }

    public ShareBuilder addItemType4IfAllowed() {
        if (WeChatShare.getInstance().isInstalled()) {
            items.add(new TypeItem(
                    context.getString(R.string.share_type_moments),
                    2130838190, 4
            ));
        }
        return this;
    }

    public ShareBuilder addAsyncCheckItem() {
        if (WeChatShare.getInstance().isInstalled()) {
            TypeItem item = new TypeItem(
                    context.getString(R.string.share_type_wechat),
                    2130838181,
                    -1
            );
            items.add(item);
            // The item is added before the task starts, so the list holds it while the check is
            // still pending.
            new ShareCheckTask(this, item).execute();
        }
        return this;
    }

    public ShareBuilder addItemType2() {
        items.add(new TypeItem(context.getString(
                R.string.share_type_copy_link),
                2130838174, 2
        ));
        return this;
    }

    public ShareBuilder addItemType3() {
        items.add(new TypeItem(context.getString(
                R.string.share_type_other_apps),
                2130838180, 3
        ));
        return this;
    }

    public ShareBuilder addItemType1() {
        items.add(new TypeItem(context.getString(
                R.string.share_type_mail),
                2130838177, 1
        ));
        return this;
    }

    public ShareData build() {
        // ShareData takes the builder's references, not copies, so later add calls on this builder
        // still change the built ShareData's items list.
        return new ShareData(this);
    }

}
