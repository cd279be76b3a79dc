/*
 * Passes a clicked row's position, fixed when the listener was made, to the adapter's
 * current-position listener.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.view.View;

/**
 * 选中位置的点击响应
 */
class SdcardPositionClickListener implements View.OnClickListener {
    final SingleSelectionSdcardFileAdapter adapter;
    /**
     * 适配器中位置
     */
    final int position;

    SdcardPositionClickListener(SingleSelectionSdcardFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * 通知监听者当前选中的位置
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The adapter's listener field may be unset. In that case the click is dropped, not
        // reported.
        if (adapter.mCurrentPositionSelectedListener != null) {
            adapter.mCurrentPositionSelectedListener.onCurrentPositionSelectedListener(position);
        }
    }
}
