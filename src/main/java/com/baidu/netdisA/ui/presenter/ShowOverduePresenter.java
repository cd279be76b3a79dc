/*
 * Runs two CursorLoaders over the signed-in account's stored notices and tips, and passes the
 * results to the view. onLoadOverdueTips starts the notice query, onViewResume reruns the
 * quota-tip query, and onViewPause destroys both, so neither delivers after a pause until it is
 * restarted. onLoadFinished routes each cursor by loader id. The newest notice sets the VIP status
 * text and may queue a dialog. The tip cursor refills mQuotaTip and mQuotaUrl, which the getters
 * return until clearQuotaTipInfo wipes them.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.overduestorage.NoticeContract;
import com.baidu.netdisA.account.overduestorage.NoticeUris;
import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.account.overduestorage.QuotaTipUris;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.ui.manager.DialogRequest;
import com.baidu.netdisA.ui.manager.ShowDialogQueue;
import com.baidu.netdisA.ui.view.IShowVipOverdueTipView;

/**
 * The membership-overdue hints of the "me" page, read from the stored notices: the latest notice
 * is shown as the VIP status text and, while unread and not ended, offered once as a dialog; the
 * current quota tip (tip type 0, within its start and end time) is shown over the capacity bar
 * until the user closes it.
 */
public class ShowOverduePresenter implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The two ids must differ, because onCreateLoader and onLoadFinished pick the query and the
     * handler by id alone.
     */
    private static final int LOADER_NOTICE = 0x6f01;
    private static final int LOADER_QUOTA_TIP = 0x6f02;
    private static final String DIALOG_TAG = "type_overdue";
    /** tip_type of the tip for the current period. */
    private static final int TIP_TYPE_CURRENT = 0;

    final IShowVipOverdueTipView mBaseView;
    final ShowDialogQueue mShowDialogManager = new ShowDialogQueue();
    /** Held here because the dialog queue keeps its listeners weakly. */
    private OverdueDialogListener mDialogListener;
    private String mQuotaTip;
    private String mQuotaUrl;

    public ShowOverduePresenter(IShowVipOverdueTipView view) {
        mBaseView = view;
    }

    public void onLoadOverdueTips(LoaderManager loaderManager) {
        loaderManager.restartLoader(LOADER_NOTICE, null, this);
    }

    public void onViewResume(LoaderManager loaderManager) {
        loaderManager.restartLoader(LOADER_QUOTA_TIP, null, this);
    }

    public void onViewPause(LoaderManager loaderManager) {
        loaderManager.destroyLoader(LOADER_NOTICE);
        loaderManager.destroyLoader(LOADER_QUOTA_TIP);
    }

    public String getQuotaTip() {
        return mQuotaTip;
    }

    public String getQuotaUrl() {
        return mQuotaUrl;
    }

    /**
     * The user closed the quota tip: it is forgotten and deleted from the store.
     */
    public void clearQuotaTipInfo() {
        // The fields are cleared even when the activity is gone, so getQuotaTip returns null
        // straight away.
        mQuotaTip = null;
        mQuotaUrl = null;
        Activity activity = mBaseView.getActivity();
        if (activity != null) {
            // The delete is by tip type, the same type that the tip query selects.
            new OverdueNoticeStore(AccountUtils.getInstance().getBduss())
                    .deleteTipsByType(activity.getApplicationContext(), TIP_TYPE_CURRENT);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (id == LOADER_NOTICE) {
            // Sorted newest first by message_time, so showNotice reads the latest notice from the
            // first row.
            return new CursorLoader(mBaseView.getActivity(), NoticeUris.buildUri(bduss),
                    NoticeContract.NoticeQuery.PROJECTION, null, null, "message_time DESC");
        }
        // Any id other than LOADER_NOTICE gets the tip query for type 0.
        return new CursorLoader(mBaseView.getActivity(), QuotaTipUris.buildUri(bduss),
                NoticeContract.TipsQuery.PROJECTION, "tip_type=?",
                new String[] {String.valueOf(TIP_TYPE_CURRENT)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Activity activity = mBaseView.getActivity();
        // A null cursor or a finishing activity skips both handlers and leaves the view as it was.
        if (activity == null || activity.isFinishing() || cursor == null) {
            return;
        }
        if (loader.getId() == LOADER_NOTICE) {
            showNotice(activity, cursor);
        } else {
            showQuotaTip(cursor);
        }
    }

    private void showNotice(Activity activity, Cursor cursor) {
        if (!cursor.moveToFirst()) {
            // With no notice at all, the status text is cleared by passing a null title and URL.
            mBaseView.showVipStatusOverdueTip(null, null);
            return;
        }
        String title = cursor.getString(cursor.getColumnIndex("notice_title"));
        String content = cursor.getString(cursor.getColumnIndex("notice_content"));
        String redirectTitle = cursor.getString(cursor.getColumnIndex("redirect_title"));
        String redirectUrl = cursor.getString(cursor.getColumnIndex("redirect_url"));
        long endTime = cursor.getLong(cursor.getColumnIndex("message_end_time"));
        int type = cursor.getInt(cursor.getColumnIndex("message_type"));
        // Any nonzero value counts as read.
        boolean read = cursor.getInt(cursor.getColumnIndex("message_is_read")) != 0;
        mBaseView.showVipStatusOverdueTip(title, redirectUrl);
        // Server time is in ms and endTime is in seconds. For example, 5_000_500 ms gives 5000, so
        // an endTime of 6000 queues the dialog but an endTime of 5000 does not. The status text
        // above is set either way.
        if (!read && ServerTimeSync.getCurrentTime() / 1000 < endTime) {
            // Kept in a field so the weakly held listener outlives this call; a later notice
            // replaces it.
            mDialogListener = new OverdueDialogListener(this, endTime, title, content, redirectTitle,
                    activity.getString(R.string.cancel), redirectUrl, type);
            mShowDialogManager.showDialogAsync(new DialogRequest(DIALOG_TAG, mDialogListener));
        }
    }

    private void showQuotaTip(Cursor cursor) {
        // Reset first, so a tip that has expired or been deleted since the last load disappears.
        mQuotaTip = null;
        mQuotaUrl = null;
        long now = ServerTimeSync.getCurrentTime() / 1000;
        if (cursor.moveToFirst()) {
            long start = cursor.getLong(cursor.getColumnIndex("start_time"));
            long end = cursor.getLong(cursor.getColumnIndex("end_time"));
            // Both ends are inclusive: with start 100 and end 200, a now of 100 or 200 shows the
            // tip and 201 hides it. Only the first row is checked.
            if (start <= now && now <= end) {
                mQuotaTip = cursor.getString(cursor.getColumnIndex("tip_notice"));
                mQuotaUrl = cursor.getString(cursor.getColumnIndex("redirect_url"));
            }
        }
        // The view is told every time, with nulls when no tip is current.
        mBaseView.showVipQuotaOverdueTip(mQuotaTip, mQuotaUrl);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
