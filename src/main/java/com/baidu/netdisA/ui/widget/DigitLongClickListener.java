package com.baidu.netdisA.ui.widget;

import android.view.View;

/**
 * A long press on any digit box clears the whole entry.
 */
class DigitLongClickListener implements View.OnLongClickListener {
    final NumericEditText editText;

    DigitLongClickListener(NumericEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        editText.clear();
        return true;
    }
}
