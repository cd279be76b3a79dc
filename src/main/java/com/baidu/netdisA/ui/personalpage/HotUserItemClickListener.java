/*
 * Opens PersonalPageActivity for a tapped hot user. The row's uk goes in the param_uk extra and
 * the fragment's mCategory goes in the param_category extra.
 */
package com.baidu.netdisA.ui.personalpage;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class HotUserItemClickListener implements AdapterView.OnItemClickListener {

    final HotUserFragment fragment;

    HotUserItemClickListener(HotUserFragment fragment){
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item comes from whatever adapter the list holds, including any header or footer
        // wrapper, which maps the position. A position with no cursor item yields null and starts
        // nothing.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        if (cursor != null) {
            Intent mHotUserActivityIntent = new Intent(fragment.getContext(),
                    PersonalPageActivity.class);
            String mAuthorUIdText = cursor.getString(cursor.getColumnIndex("uk"));
            mHotUserActivityIntent.putExtra("param_uk",
                    mAuthorUIdText);
            mHotUserActivityIntent.putExtra("param_category", fragment.mCategory);
            fragment.startActivity(mHotUserActivityIntent);
        }

    }

}
