/*
 * Handles focus changes on an AddressBox view: when focus is lost outside an ongoing change, the
 * box is refreshed and set to state 1, and the event is then passed to the box's own listener if
 * one is set.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class AddressBoxFocusListener implements View.OnFocusChangeListener{
    final AddressBox addressBox;
    AddressBoxFocusListener(AddressBox addressBox){
        this.addressBox = addressBox;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        new StringBuilder("onfocuschange view:").append(view).append(" mInChange:").append(addressBox.mInChange).append(" ,hasFocus:").append(hasFocus);
        // The lock is this listener, not the box, so it only serializes calls made through this
        // one instance.
        synchronized(this){
            if (!addressBox.mInChange && !hasFocus) {
                addressBox.updateLeft();
                addressBox.setState(1);
            }
        }
        if(addressBox.mListener != null) {
            addressBox.mListener.onFocusChange(view, hasFocus);
        }
    }
}
