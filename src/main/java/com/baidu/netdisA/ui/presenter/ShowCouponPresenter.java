/*
 * Looks up the unread coupon notices of the signed-in account through a CursorLoader that
 * loadCouponTips restarts, and queues a dialog for the first row returned. The dialog listener
 * gets this presenter plus the row's picture URL, content and redirect URL, and it is kept in a
 * field so it stays alive while the request waits in the queue.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.overduestorage.CouponUris;
import com.baidu.netdisA.ui.manager.DialogRequest;
import com.baidu.netdisA.ui.manager.ShowDialogQueue;
import com.baidu.netdisA.ui.view.IBaseView;

/**
 * The coupon reminder: an unread stored coupon is offered as a dialog (its picture, text and a
 * button to the coupon page), in the same dialog slot as the overdue reminder.
 */
public class ShowCouponPresenter implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_COUPON = 0x6f03;
    /**
     * Same tag string that ShowOverduePresenter uses for its dialog requests.
     */
    private static final String DIALOG_TAG = "type_overdue";
    private static final String[] PROJECTION = {
            "_id", "notice_title", "notice_content", "notice_redirect_url", "notice_pic_url"};

    final IBaseView mView;
    final ShowDialogQueue mShowDialogManager = new ShowDialogQueue();
    /** Held here because the dialog queue keeps its listeners weakly. */
    private CouponOverdueDialogListener mDialogListener;

    public ShowCouponPresenter(IBaseView view) {
        mView = view;
    }

    public void loadCouponTips(LoaderManager loaderManager) {
        // restartLoader drops any earlier loader with this id, so every call queries the store
        // again and can queue another dialog.
        loaderManager.restartLoader(LOADER_COUPON, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only rows with message_is_read 0 come back, and no sort order is given, so which unread
        // coupon comes first is up to the provider.
        return new CursorLoader(mView.getActivity(), CouponUris.buildUri(AccountUtils.getInstance().getBduss()),
                PROJECTION, "message_is_read=?", new String[] {"0"}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Activity activity = mView.getActivity();
        // moveToFirst is false on an empty cursor, so when there is no unread coupon no dialog is
        // queued.
        if (activity == null || activity.isFinishing() || cursor == null || !cursor.moveToFirst()) {
            return;
        }
        String content = cursor.getString(cursor.getColumnIndex("notice_content"));
        String redirectUrl = cursor.getString(cursor.getColumnIndex("notice_redirect_url"));
        String pictureUrl = cursor.getString(cursor.getColumnIndex("notice_pic_url"));
        mDialogListener = new CouponOverdueDialogListener(this, pictureUrl, content, redirectUrl);
        mShowDialogManager.showDialogAsync(new DialogRequest(DIALOG_TAG, mDialogListener));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
