/*
 * Plain mutable pair of an index and a size tied to a P2PShareFileAppsAdapter; the byte
 * constructor argument is ignored.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

/**
 * Holder for app section indexes.
 */
class AppIndexHolder {
    public int index;

    public int size;

    final P2PShareFileAppsAdapter adapter;

    private AppIndexHolder(P2PShareFileAppsAdapter adapter) {
        this.adapter = adapter;
    }

    AppIndexHolder(P2PShareFileAppsAdapter adapter, byte unused) {
        this(adapter);
    }
}
