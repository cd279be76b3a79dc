/*
 * A row click listener that ignores every click. It stores its adapter but never reads it.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.view.View;

/**
 * 空的点击响应
 */
class SdcardAdapterNoopClickListener implements View.OnClickListener {
    final SingleSelectionSdcardFileAdapter adapter;

    SdcardAdapterNoopClickListener(SingleSelectionSdcardFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        //空实现
    }
}
