/*
 * Keeps the URL screen's clear button, done button and error tip in step with the trimmed URL
 * text.
 */
package com.baidu.netdisA.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UrlTextWatcher implements TextWatcher {

    private final UrlLinkActivity activity;

    UrlTextWatcher(final UrlLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only edits to the activity's own URL field count; the identity check skips any other
        // Editable.
        if (activity.mUrlInput.getText() == s && s != null) {
            String url = activity.mUrlInput.getText().toString().trim();
            // Length is taken after trimming, so "   " counts as 0 and disables done; the clear
            // button shows only while the field has focus and holds text.
            int length = url.length();
            activity.mClearUrlBtn.setVisibility(activity.mUrlInput.isFocused() && length > 0 ?
                    View.VISIBLE : View.GONE);
            if (length > 0) {
                activity.mView.setDoneBtnEnabled(true);
                activity.mErrorTips.setVisibility(View.INVISIBLE);
            } else {
                activity.mView.setDoneBtnEnabled(false);
            }
        }
    }
}
