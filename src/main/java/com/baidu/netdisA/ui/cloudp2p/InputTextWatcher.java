/*
 * Watches the message input: it enables the send button only for non-empty text, rolls back any
 * change that pushes the text past 1000 characters, and swaps newly typed expression codes for
 * their icon spans. beforeTextChanged stores the old text and length in the activity, and
 * onTextChanged compares them with the new length to find what was inserted.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.netdisA.R;

class InputTextWatcher implements TextWatcher {
    final ConversationActivity activity;

    InputTextWatcher(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // These two values must be set before onTextChanged runs; Android calls the callbacks in
        // that order for every edit, including the setText, delete and insert calls made below.
        activity.mBeforeTxt = charSequence.toString();
        activity.mEditBeforStartIndex = charSequence.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.mSendTextButton.setEnabled(!TextUtils.isEmpty(s));

        activity.mEditTextChangedIndex = s.length();
        int selectionEnd = activity.mInputEditText.getSelectionEnd();
        String editextStr = s.toString();
        if (editextStr.length() > 1000) {
            // too long: restore the text from before this change
            int w = activity.getResources().getDimensionPixelSize(R.dimen.image_size);
            SpannableString spannableString = activity.mExpressionManager.parseExpressions(activity,
                    activity.mBeforeTxt, w);
            activity.mInputEditText.setText(spannableString);
            activity.mInputEditText.setSelection(activity.mInputEditText.getText().length());
        } else {
            // Only growth is checked; for example, a length going from 10 to 12 with the cursor at
            // 12 tests the two characters from 10 to 12, and the guard on selectionEnd keeps the
            // substring start from going negative when the cursor sits before the new characters.
            if (activity.mEditBeforStartIndex < activity.mEditTextChangedIndex) {
                // replace newly typed expression text with its span
                int characterCount = activity.mEditTextChangedIndex - activity.mEditBeforStartIndex;
                if (selectionEnd >= characterCount) {
                    String tempStr = editextStr.substring(selectionEnd - characterCount, selectionEnd);
                    String key = activity.mExpressionManager.encodeUnicode(tempStr);
                    if (activity.mExpressionManager.isExpression(activity, key)) {
                        SpannableString demoSpannable = activity.mExpressionManager.getExpressionSpan(activity, key);
                        if (!TextUtils.isEmpty(demoSpannable)) {
                            activity.mInputEditText.getText().delete(selectionEnd - characterCount, selectionEnd);
                            activity.mInputEditText.getText().insert(activity.mInputEditText.getSelectionStart(),
                                    demoSpannable);
                        }
                    }
                }
            }
        }
    }
}
