// Stand-in for the wallet SDK's transfer history entry (com.baidu.wallet.transfer.ui.widget), which no
// registry serves: only the callback and hint that the tree's HistoryClickListener uses; nothing in the
// app shows the entry.
package com.baidu.wallet.transfer.ui.widget;

import android.view.View;

public class TransferHistoryView {
    public interface HistoryCallback {
        void onHistoryClick();
    }

    HistoryCallback historyCallback;
    View hintView;
}
