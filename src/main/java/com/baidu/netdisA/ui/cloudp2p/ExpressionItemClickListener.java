/*
 * Handles taps in the expression grid: the tapped item comes from the adapter of the page the
 * pager reports as current, a delete-icon tap erases like backspace, and an item with text is
 * inserted at the cursor as an icon span while the input stays under 1000 characters.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.cloudp2p.expression.ExpressionItem;

class ExpressionItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationActivity activity;

    ExpressionItemClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // mCurrentIndex is kept by ExpressionPageChangeListener as pager position minus one, so it
        // indexes mExpressionAdapterList directly.
        ExpressionItem currItem =
                (ExpressionItem) ((ExpressionAdapter) activity.mExpressionAdapterList.get(activity.mCurrentIndex))
                        .getItem(position);
        if (currItem.getResId() == R.drawable.file_selector_delete) {
            // the delete item acts like the backspace key
            KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            activity.mInputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyDownEvent);
        }

        if (!TextUtils.isEmpty(currItem.getText())) {
            SpannableString tempSpannableString = activity.mExpressionManager.createIconSpannable(activity,
                    currItem.getResId(), currItem.getText());
            int contentLength = activity.mInputEditText.getText().length();
            int conmentItemLength = currItem.getText().length();
            // The limit matches the 1000 enforced by InputTextWatcher; for example, 995 characters
            // plus a 4-character item gives 999 and is inserted, while 996 plus 4 reaches 1000 and
            // the tap is ignored.
            if (contentLength + conmentItemLength < 1000) {
                activity.mInputEditText.getText().insert(activity.mInputEditText.getSelectionStart(), tempSpannableString);
            }
        }

    }
}
