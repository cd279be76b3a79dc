/*
 * Click handler that forwards a move button tap to the owning safe box fragment.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SafeBoxMoveClickListener implements View.OnClickListener {
    final MySafeBoxFragment fragment;

    SafeBoxMoveClickListener(MySafeBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onButtonMoveClick();
    }
}
