/*
 * Click handler that passes the tapped view on to the fragment's showMoreAction.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

class SafeBoxMoreClickListener implements View.OnClickListener {
    final MySafeBoxFragment fragment;

    SafeBoxMoreClickListener(MySafeBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showMoreAction(view);
    }
}
