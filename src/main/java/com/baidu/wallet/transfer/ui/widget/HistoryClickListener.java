/*
 * Forwards clicks to the history view's callback, hiding that view's hint first.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.view.View;

class HistoryClickListener implements View.OnClickListener{
    final TransferHistoryView historyView;
    HistoryClickListener(TransferHistoryView view){
        historyView = view;
    }

    @Override
    public void onClick(View view) {
        // With no callback set, the click does nothing and the hint stays visible.
        if (historyView.historyCallback != null) {
            historyView.hintView.setVisibility(View.GONE);
            historyView.historyCallback.onHistoryClick();
        }
    }
}
