/*
 * Turns text typed into the address box into buttons: a trailing comma or semicolon ends an
 * address, which is flagged if invalid, added as a button and cleared from the input.
 */
package com.baidu.netdisA.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AddressBoxTextWatcher implements TextWatcher {

    private final AddressBox box;

    AddressBoxTextWatcher(final AddressBox box) {
        this.box = box;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (box.mSelectedButton != -1 && !s.toString().equals("")) {
            box.removeButton();
            box.resetSelectedButton();
        }
        if (s == null || s.length() < 1) {
            return;
        }
        int end = s.length();
        char last = s.charAt(end - 1);
        if (last == ',' || last == ';') {
            String test = "key = " + last + " text = " + s.toString();
            if (end == 1) {
                box.mInput.setText("");
            } else {
                String email = s.toString().substring(0, end - 1);
                // Invalid addresses, and in type 0 any longer than 17 characters, are only
                // flagged; they are still added as buttons below.
                if (!AddressBox.isValidAddress(box.mType, email)) {
                    box.mIsCurrentAddressValid = false;
                } else if (box.mType == 0 && email.length() > 17) {
                    box.mIsCurrentAddressValid = false;
                }
                // Clearing the input runs this watcher again with empty text, which returns at the
                // length check.
                box.mInput.setText("");
                box.addButton(email, email);
                box.setState(0);
            }
        }
    }
}
