/*
 * On a tap of the address box's button, refreshes the button, returns the box to state 0 and shows
 * the text cursor.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class AddressBoxButtonClickListener implements View.OnClickListener {

    private final AddressBox box;

    AddressBoxButtonClickListener(final AddressBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        box.updateButton();
        box.setState(0);
        box.setCursorVisible(true);
    }
}
