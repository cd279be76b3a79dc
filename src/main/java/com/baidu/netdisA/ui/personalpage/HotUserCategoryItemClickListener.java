/*
 * Reacts to a tap on a category in HotUserActivity's category list. It highlights the tapped row,
 * reads the row's category number from the cursor and counts a statistics event with that number.
 * It reloads content only when the number differs from the activity's mCurrentCategory.
 */
package com.baidu.netdisA.ui.personalpage;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 热点用户左侧分类ItemclickListener
 * 
 */
class HotUserCategoryItemClickListener implements AdapterView.OnItemClickListener {

    final HotUserActivity activity;

    HotUserCategoryItemClickListener(HotUserActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The highlight is set before the cursor is read, and it is set even when the category
        // does not change.
        this.activity.mCategoryAdapter.setSelectedIndex(position);
        // CursorAdapter.getItem moves the adapter's cursor to position and returns it, so the
        // category is read from the tapped row.
        Cursor cusor = (Cursor) this.activity.mCategoryAdapter.getItem(position);
        int category = cusor.getInt(cusor.getColumnIndex("category"));
        new StringBuilder("currentcategory=").append(
                this.activity.mCurrentCategory).append(" category=")
                .append(category);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .updateCount("PersonalPage_HotUser_Catory_Click",
                        String.valueOf(category));
        // Example: tapping the current category 3 again only logs the click. Tapping category 5
        // stores 5 and then calls takeAction(5).
        if (this.activity.mCurrentCategory != category) {
            this.activity.mCurrentCategory = category;
            this.activity.takeAction(this.activity.mCurrentCategory);
        }
    }

}
