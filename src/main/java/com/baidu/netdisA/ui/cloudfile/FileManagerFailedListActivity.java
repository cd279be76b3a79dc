/*
 * Queries the current account's failed rows into a cursor and binds them to a ListView shown
 * inside a dialog that cannot be cancelled, then hands OK clicks to FailedListDialogListener,
 * which is given that dialog. The cursor and the dialog are kept in fields so that onDestroy can
 * dismiss the dialog and close the cursor.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.storage.db.FileManagerFailedList;

/**
 * Lists the files a file manager task could not handle (from the failed list table) and, on OK,
 * goes on to the duplicate files (failed type 3) or closes the task.
 */
public class FileManagerFailedListActivity extends BaseActivity {

    /**
     * Owned by this activity; the adapter reads from it for as long as the dialog is shown, and it
     * is closed only in onDestroy.
     */
    private Cursor mCursor;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Column 1 is the path and 2 the directory flag, as FailedListViewBinder reads them.
        mCursor = getContentResolver().query(
                FileManagerFailedList.buildFailedListUri(AccountUtils.getInstance().getBduss()),
                new String[] {"_id", "from_file_path", "from_file_isdir"}, null, null, null);

        ListView listView = new ListView(this);
        // from_file_path is mapped to both the icon view and the name view, so the view binder set
        // below is called for each of them with the path column.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.file_manager_failed_item, mCursor,
                new String[] {"from_file_path", "from_file_path"}, new int[] {R.id.icon_dst, R.id.name_path_dst}, 0);
        adapter.setViewBinder(new FailedListViewBinder(this, (byte) 0));
        listView.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.manager_progress_failed)
                .setView(listView)
                .setCancelable(false)
                .create();
        mDialog = dialog;
        // The listener is built after mDialog is assigned, so it gets the dialog that was just
        // created; setButton runs before show(), which is when the dialog lays out its buttons.
        final FailedListDialogListener listener = new FailedListDialogListener(this, mDialog);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOkBtnClick();
                    }
                });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the cursor is closed, so the list never reads a closed
        // cursor while the dialog window is still attached.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }
}
