/*
 * Returns the address box to state 0 on a tap, calling setState only when the box is in another
 * state.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class AddressBoxClickListener implements View.OnClickListener {

    private final AddressBox box;

    AddressBoxClickListener(final AddressBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        if (box.mState != 0) {
            box.setState(0);
        }
    }
}
