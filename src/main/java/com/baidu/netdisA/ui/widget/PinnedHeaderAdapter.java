/*
 * Adapter contract for pinned headers: header state per position, header binding and column count.
 */
package com.baidu.netdisA.ui.widget;

import android.view.View;

public interface PinnedHeaderAdapter {

    int getPinnedHeaderState(int position);

    void configurePinnedHeader(View header, int position);

    void setColumnNum(int columnNum);
}
