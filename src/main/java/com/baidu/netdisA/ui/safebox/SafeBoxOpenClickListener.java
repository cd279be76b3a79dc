/*
 * Click handler that asks the owning safe box fragment to open its currently selected item.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SafeBoxOpenClickListener implements View.OnClickListener {
    final MySafeBoxFragment fragment;

    SafeBoxOpenClickListener(MySafeBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openSelectedItem();
    }
}
