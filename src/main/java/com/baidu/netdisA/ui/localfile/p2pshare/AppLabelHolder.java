/*
 * Mutable section-header state for the apps adapter: header label, button text, number of selected
 * apps, app count and the first app's index.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

/**
 * Holder for app section labels.
 */
class AppLabelHolder {
    public CharSequence label;

    public CharSequence buttonText;

    public int selectedCount;

    public int appCount;

    public int firstAppIndex;

    final P2PShareFileAppsAdapter adapter;

    private AppLabelHolder(P2PShareFileAppsAdapter adapter) {
        this.adapter = adapter;
    }

    AppLabelHolder(P2PShareFileAppsAdapter adapter, byte unused) {
        this(adapter);
    }
}
