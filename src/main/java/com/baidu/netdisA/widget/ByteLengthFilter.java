package com.baidu.netdisA.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

class ByteLengthFilter implements InputFilter {
    final LengthLimitedEditText editText;

    ByteLengthFilter(LengthLimitedEditText editText) {
        this.editText = editText;
    }

    // Cuts characters off the end of the input until the resulting text fits the UTF-8 byte limit
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out;
        try {
            boolean notified = false;
            out = source;
            boolean exceed;
            do {
                // Byte size of the whole field after the edit. A CJK character takes 3 UTF-8
                // bytes, so 10 of them fill a 30-byte limit.
                int length = new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end)).toString().getBytes("UTF-8").length;
                exceed = length > this.editText.mMaxByteLength;
                if (exceed) {
                    // Notified once with the first over-limit length (and of the over-length),
                    // then again with the length that fits.
                    if (!notified) {
                        this.editText.notifyTextChanged(length);
                        this.editText.notifyTextOverLength();
                        notified = true;
                    }
                    // Drops one trailing character per pass until the result fits.
                    end--;
                    out = source.subSequence(start, end);
                } else {
                    this.editText.notifyTextChanged(length);
                }
            } while (exceed);
        } catch (UnsupportedEncodingException unused) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            out = "Exception";
        }
        return out;
    }
}
