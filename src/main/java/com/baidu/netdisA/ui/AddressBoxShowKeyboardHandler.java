/*
 * Shows the soft keyboard for an AddressBox's input whenever a message reaches this handler; the
 * box is given to WeakRefHandler's constructor and comes back as the target of each message.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class AddressBoxShowKeyboardHandler extends WeakRefHandler {
    public AddressBoxShowKeyboardHandler(AddressBox addressBox) {
        super(addressBox);
    }

    protected void showKeyboard(AddressBox addressBox) {
        InputMethodManager imm = (InputMethodManager) addressBox.mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        // Flags 0 asks for the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        imm.showSoftInput(addressBox.mInput, 0);
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        showKeyboard((AddressBox) target);
    }
}
