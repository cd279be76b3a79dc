/*
 * Empties the URL field and hides the error tip and the clear button; emptying the text also fires
 * any text watcher attached to the field.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class UrlClearClickListener implements View.OnClickListener {

    private final UrlLinkActivity activity;

    UrlClearClickListener(final UrlLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mUrlInput.setText("");
        activity.mErrorTips.setVisibility(View.INVISIBLE);
        activity.mClearUrlBtn.setVisibility(View.GONE);
    }
}
