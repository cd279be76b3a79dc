/*
 * Binds the backed-up app rows from the restore list cursor, and lets the activity read a row's
 * app details, download state and installed flag by position. Each bind resets the recycled row,
 * then picks one of four looks from the installed flag and the download state: installed with no
 * button, in progress with a bar and cancel, failed with retry, or install. The action goes into
 * the button's tag, and the click listener is given the row's position.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.appbackup.network.model.AppRestoreInfo;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;

/**
 * Rows of the backed-up apps (the app_restore_list view: app details joined with the download
 * task of each package). The row's button carries its action in its tag: 1 install, 2 retry,
 * 3 cancel.
 */
class AppBackedUpListAdapter extends CursorAdapter {

    /**
     * What a row's button asks for, by list position.
     */
    interface OnOperateListener {
        void onOperateInstall(int position);

        void onOperateRetry(int position);

        void onOperateCancel(int position);
    }

    /** Columns of AppBackupContract.AppRestoreListQuery.projection. */
    static final int APP_NAME = 1;
    /**
     * These indexes are fixed and must follow the column order of the projection; index 0 is never
     * read here.
     */
    static final int APP_PACKAGE = 2;
    static final int APP_ICON = 3;
    static final int DOWNLOAD_URL = 4;
    static final int MD5 = 5;
    static final int APP_SIZE = 6;
    static final int IS_INSTALLED = 7;
    static final int STATE = 8;
    static final int OFFSET_SIZE = 9;

    OnOperateListener mListener;

    AppBackedUpListAdapter(Context context, OnOperateListener listener) {
        // There is no cursor until the activity's first loadList. False turns off auto-requery, so
        // the list changes only through changeCursor.
        super(context, null, false);
        mListener = listener;
    }

    /**
     * The app of the row at position, or null when there is none.
     */
    AppRestoreInfo getAppInfo(int position) {
        Cursor cursor = getCursor();
        // moveToPosition moves the shared adapter cursor and returns false for a position out of
        // range, which yields null.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        // Only the six descriptive columns are copied; the installed flag, state and offset are
        // not part of the info.
        AppRestoreInfo info = new AppRestoreInfo();
        info.setAppName(cursor.getString(APP_NAME));
        info.setPackageName(cursor.getString(APP_PACKAGE));
        info.setIconUrl(cursor.getString(APP_ICON));
        info.setAppDownloadUrl(cursor.getString(DOWNLOAD_URL));
        info.setMd5(cursor.getString(MD5));
        info.setAppSize(cursor.getLong(APP_SIZE));
        return info;
    }

    /**
     * Download state of the row's package: 0 when it has no download task.
     */
    int getDownloadState(int position) {
        Cursor cursor = getCursor();
        // A null STATE column reads as 0, the same as no cursor or a bad position, so such a row
        // falls into the install case.
        if (cursor == null || !cursor.moveToPosition(position) || cursor.isNull(STATE)) {
            return 0;
        }
        return cursor.getInt(STATE);
    }

    boolean isInstalled(int position) {
        Cursor cursor = getCursor();
        // Only the value 1 counts as installed.
        return cursor != null && cursor.moveToPosition(position) && cursor.getInt(IS_INSTALLED) == 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_backed_up, parent, false);
        ItemViewHolder holder = new ItemViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.app_icon);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
        holder.sizeText = (TextView) view.findViewById(R.id.size_text);
        holder.statusText = (TextView) view.findViewById(R.id.status_text);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        holder.actionButton = (Button) view.findViewById(R.id.action_button);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        // Taken now because the cursor moves as other rows bind; the listener keeps this value.
        int position = cursor.getPosition();
        long size = cursor.getLong(APP_SIZE);
        holder.title.setText(cursor.getString(APP_NAME));
        holder.subtitle.setText(cursor.getString(APP_PACKAGE));
        holder.sizeText.setText(FileSizeFormatter.formatFileSize(size));
        // Rows are recycled, so every field the cases below may change is reset first.
        holder.progressBar.setVisibility(View.GONE);
        holder.statusText.setText(null);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setEnabled(true);
        int state = cursor.isNull(STATE) ? 0 : cursor.getInt(STATE);
        if (cursor.getInt(IS_INSTALLED) == 1) {
            holder.statusText.setText(R.string.image_tools_introduce_installed);
            holder.actionButton.setVisibility(View.GONE);
        } else if (state == 100 || state == 104) {
            holder.progressBar.setVisibility(View.VISIBLE);
            // Multiplying before dividing in long keeps small fractions: an offset of 500,000 in a
            // size of 2,000,000 gives 25. A size of 0 or less shows 0 instead of dividing by zero.
            holder.progressBar.setProgress(size <= 0 ? 0 : (int) (100 * cursor.getLong(OFFSET_SIZE) / size));
            holder.actionButton.setText(R.string.cancel);
            holder.actionButton.setTag(3);
        } else if (state == 106) {
            holder.statusText.setText(R.string.restore_error);
            holder.actionButton.setText(R.string.retry);
            holder.actionButton.setTag(2);
        } else {
            holder.actionButton.setText(R.string.app_recommend_dialog_install);
            holder.actionButton.setTag(1);
        }
        holder.actionButton.setOnClickListener(new AppBackedUpItemClickListener(this, holder, position));
    }
}
