/*
 * Loads one date group's child rows for a transfer list off the main thread and hands the cursor
 * to that group in the fragment's adapter. doInBackground queries the transmission provider, and
 * onPostExecute binds the result or closes it when the fragment is gone.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.database.Cursor;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.p2pshare.provider.P2PShareContract.TransferQuery;
import com.baidu.netdisA.p2pshare.provider.TransmissionContract;

import java.lang.ref.WeakReference;

class TransferListQueryTask extends BaseAsyncTask {

    /**
     * The weak reference lets a destroyed fragment be collected while the query runs; both the
     * query step and the bind step re-check it.
     */
    private final WeakReference<BaseTransferListFragment> fragmentRef;
    private final String date;

    public TransferListQueryTask(final BaseTransferListFragment fragment, final String date) {
        super();
        this.fragmentRef = new WeakReference<BaseTransferListFragment>(fragment);
        this.date = date;
    }

    protected Cursor queryCursor() {
        final BaseTransferListFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.isDestroying()) {
            final String taskFilterSelection = fragment.getTaskFilterSelection();
            
            // add_time is divided by 1000 because SQLite's unixepoch modifier takes seconds, and
            // the day it yields is compared with date. is_delete must be 0. getTypeSelection is
            // appended directly after the task filter with no separator.
            return NetDiskApplication.getAppContext().getContentResolver()
                    .query(TransmissionContract.buildDeviceUidUri(fragment.mDeviceType, AccountUtils.getInstance().getUid()),
                            TransferQuery.PROJECTION,
                            "date(add_time/1000,'unixepoch')=?" + " AND is_delete=?" + " AND "
                            + taskFilterSelection + fragment.getTypeSelection(), new String[] {
                                    date, "0"
                            }, "_id DESC");
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryCursor();
    }

    protected void bindCursor(final Cursor cursor) {
        final BaseTransferListFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.isDestroying()) {
            // The group index is looked up by date.hashCode(), so mGroupMap must be keyed the same
            // way.
            final int groupPosition = fragment.mGroupMap.get(date.hashCode());
            fragment.mAdapter.setChildrenCursor(groupPosition, cursor);
        } else {
            CursorUtils.closeQuietly(cursor);
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        bindCursor((Cursor) object);
    }
}
