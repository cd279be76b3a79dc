/*
 * On a tap, hands the fragment's current upload path to its select taker to begin path selection;
 * without a taker the tap does nothing.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class SelectPathClickListener implements View.OnClickListener {

    private final SelectUploadPathFragment fragment;

    SelectPathClickListener(final SelectUploadPathFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mSelectTaker != null) {
            fragment.mSelectTaker.onPathSelectBegin(fragment.mUploadPath);
        }
    }
}
