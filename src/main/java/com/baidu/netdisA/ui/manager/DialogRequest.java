/*
 * One queued dialog: its tag is used to remove it, handled marks it as the one being shown, and
 * its listener decides whether it shows.
 */
package com.baidu.netdisA.ui.manager;

import java.lang.ref.WeakReference;

/**
 * 待展示的对话框
 */
public class DialogRequest {
    public String tag;
    public boolean handled;
    /**
     * Held weakly, so the queue does not keep the listener alive; an entry whose listener is gone
     * is skipped.
     */
    public WeakReference<IShowDialogListener> listenerRef;

    public DialogRequest(String tag, IShowDialogListener listener) {
        this.tag = tag;
        handled = false;
        listenerRef = new WeakReference<IShowDialogListener>(listener);
    }
}
