// Stand-in for the wallet SDK's transfer history entry (com.baidu.wallet.transfer.ui.widget), which no
// registry serves: a row with a hint; a click goes to the tree's HistoryClickListener.
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TransferHistoryView extends LinearLayout {
    public interface HistoryCallback {
        void onHistoryClick();
    }

    HistoryCallback historyCallback;
    View hintView;

    public TransferHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new View(context);
        addView(hintView);
        setOnClickListener(new HistoryClickListener(this));
    }

    public void setHistoryCallback(HistoryCallback callback) {
        historyCallback = callback;
    }
}
