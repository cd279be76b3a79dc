/*
 * Starts with no cursor, so rows appear only after a cursor is swapped in. setCurMatchedString
 * sets the digits that later binds highlight, and each row uses the platform's two-line item
 * layout.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * Phone contacts whose number contains the digits typed on the find-user screen; each row shows
 * the contact's name and number, with the typed digits highlighted in the number.
 */
class ContactsMatchedAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    private String mCurMatchedString;

    ContactsMatchedAdapter(Context context) {
        // Passing false turns off auto-requery; the cursor has to be supplied later, for example
        // through swapCursor or changeCursor.
        super(context, null, false);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * This affects only rows bound afterwards; rows already on screen keep their old highlight
     * until they are bound again.
     */
    void setCurMatchedString(String matched) {
        mCurMatchedString = matched;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameText = (TextView) view.findViewById(android.R.id.text1);
        TextView numberText = (TextView) view.findViewById(android.R.id.text2);
        nameText.setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)));
        String number = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        // A null or empty number, or no match string, shows the number as plain text with no span.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(mCurMatchedString)) {
            numberText.setText(number);
            return;
        }
        SpannableString text = new SpannableString(number);
        // Only the first occurrence gets a span. For example, the number 13800138000 with the
        // match 800 gives start 2, so indices 2 to 4 are coloured. A match that is not found gives
        // -1, and the number is shown without colour.
        int start = number.indexOf(mCurMatchedString);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cloudp2p_blue_link)),
                    start, start + mCurMatchedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        numberText.setText(text);
    }
}
