/*
 * Callbacks for one item's selection change and for select-all toggles.
 */
package com.baidu.netdisA.ui.cloudp2p;

public interface OnArticleSelectedListener {
    public void onSelectedItemChange(int pos, int count);
    public void onSelectedOrDeselectAllChange(int fileCount, int totalCount);
}
