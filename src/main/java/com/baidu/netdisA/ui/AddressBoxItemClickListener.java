/*
 * Picking any entry from the address list returns the box to state 0; the position and id of the
 * entry are not read.
 */
package com.baidu.netdisA.ui;

import android.view.View;
import android.widget.AdapterView;

class AddressBoxItemClickListener implements AdapterView.OnItemClickListener {

    private final AddressBox box;

    AddressBoxItemClickListener(final AddressBox box) {
        this.box = box;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        box.setState(0);
    }
}
