/*
 * EditText whose constructors each install a ByteLengthFilter bound to this view.
 * notifyTextChanged and notifyTextOverLength pass events on to the EditTextWatcher when one is set
 * and do nothing otherwise.
 */
package com.baidu.netdisA.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose content is cut to a maximum number of UTF-8 bytes (ByteLengthFilter); the
 * EditTextWatcher hears the byte length after every edit.
 */
public class LengthLimitedEditText extends EditText {

    public interface EditTextWatcher {
        void afterTextChanged(int length);

        /**
         * Default body, so watchers that only track the length need not handle over-length events.
         */
        default void onTextOverLength() {
        }
    }

    /**
     * Package-private; Integer.MAX_VALUE until setMaxByteLength is called, so there is no
     * practical limit by default.
     */
    int mMaxByteLength = Integer.MAX_VALUE;

    private EditTextWatcher mWatcher;

    public LengthLimitedEditText(Context context) {
        super(context);
        init();
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // setFilters replaces any earlier filters, including a maxLength from XML, so the byte
        // filter is the only one.
        setFilters(new InputFilter[] {new ByteLengthFilter(this)});
    }

    public void setMaxByteLength(int maxByteLength) {
        mMaxByteLength = maxByteLength;
    }

    public int getMaxByteLength() {
        return mMaxByteLength;
    }

    public void setEditTextWatcher(EditTextWatcher watcher) {
        mWatcher = watcher;
    }

    public void notifyTextChanged(int length) {
        if (mWatcher != null) {
            mWatcher.afterTextChanged(length);
        }
    }

    public void notifyTextOverLength() {
        if (mWatcher != null) {
            mWatcher.onTextOverLength();
        }
    }
}
