/*
 * Handles keys in the AddressBox input: every key clears the input's error, and on key-down Enter
 * turns the typed text into a button, while Delete on an empty input removes a button.
 */
package com.baidu.netdisA.ui;

import android.view.KeyEvent;
import android.view.View;

class AddressBoxKeyListener implements View.OnKeyListener{
    final AddressBox addressBox;
    AddressBoxKeyListener(AddressBox addressBox) {
        this.addressBox = addressBox;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        addressBox.mInput.setError(null);
        new StringBuilder("onKeycode ").append(v).append(" ").append(addressBox.mInput.getText().toString());
        boolean result = false;
        int id = event.getAction();
        // Only ACTION_DOWN is acted on, so each press acts once and key-up events fall through
        // with false.
        if (id == KeyEvent.ACTION_DOWN){

            if(keyCode == KeyEvent.KEYCODE_ENTER){
                addressBox.addInput2Button();
            }else if (keyCode == KeyEvent.KEYCODE_DEL){
                new StringBuilder("onKeycode ").append(v).append(" ").append(addressBox.mInput.getText().toString());
                // 输入框为空时按删除键，删除地址按钮
                if(addressBox.mInput.getText().toString().equals("")){
                    addressBox.removeButton();
                    addressBox.resetSelectedButton();
                    // Returning true consumes this Delete, so the empty field does not handle it
                    // further; every other path returns false and lets the view process the key.
                    result = true;
                }else{
                    addressBox.resetSelectedButton();
                }
            }else{
                addressBox.resetSelectedButton();
            }
        }

        return result;
    }
}
