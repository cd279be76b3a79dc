/*
 * Loads up to 30 time machine backups for the current account, newest first, and fills the
 * activity's list from the cursor. onCreateLoader builds the query and onLoadFinished hands the
 * cursor to populateList. populateList either shows the load-failure empty state, or hides the
 * empty view, turns each row into a wrapper, saves the newest backup's date in the personal
 * config, refreshes the item display and resets the custom day count to 1.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.network.model.TimeMachineBeanWrapper;
import com.baidu.netdisA.backup.pim.provider.TimeMachineUris;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;

class TimeMachineLoaderCallbacks implements LoaderCallbacks {

    final TimeMachineActivity activity;

    TimeMachineLoaderCallbacks(TimeMachineActivity act){
        activity = act;
    }

    public void populateList(Cursor c) {

        // Cleared first so a reload never appends to rows from an earlier result, even when the
        // new cursor is empty.
        activity.mTimeMachineBeanWrapperList.clear();

        // A null or empty cursor counts as a load failure and leaves the list empty.
        if (null == c || 0 == c.getCount()) {
            activity.mEmptyView.setEmptyImage(R.drawable.load_fail);
            activity.mEmptyView.setEmptyText(R.string.pim_timemachine_load_fail);
            return;
        } else {
            activity.mEmptyView.setVisibility(View.GONE);
        }
        while (c.moveToNext()) {

            TimeMachineBeanWrapper wrapper = TimeMachineBeanWrapper.FACTORY.createFormCursor(c);
            activity.mTimeMachineBeanWrapperList.add(wrapper);
        }
        // 注意，数据是按照日期倒序的最自新的为第0项，记录最新备份的日期
        PersonalConfigStore
                .getInstance()
                .putString("pim_contact_time_machine_last_date",
                        activity.mTimeMachineBeanWrapperList.get(0).date);
        PersonalConfigStore.getInstance().apply();

        activity.setItemsDisplay();
        activity.mCustomDayBefore = 1;
        activity.setCustomTimeMachineInfoDisplay(activity.mCustomDayBefore);

        // Selects the first, newest backup only when no day count of 1 or more is already chosen.
        if (activity.mCurrentDayBefore < 1) {
            activity.onItemClick(0);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The row limit rides in the sort clause because the loader takes no separate limit
        // argument.
        String orderBy = "date DESC LIMIT 30";

        Uri accountUri = TimeMachineUris.buildUriForBduss(AccountUtils
                .getInstance().getBduss());

        String[] projection = {"backup_id", "contact_num", "group_num", "date"};

        // No selection or selection arguments: every backup row under the account URI qualifies,
        // then the order and limit apply.
        Loader<Cursor> loader = new SafeCursorLoader(activity,
                accountUri, projection,
                null, null, orderBy);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populateList((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

}
