/*
 * Walks the current account's failed-move rows of type 2 one at a time. For each it shows a
 * non-cancelable dialog that compares the two files and offers overwrite, keep both or skip, and
 * the choice goes to DupFileDialogListener. showNext takes the cursor, the apply-all flag and a
 * dup flag, then either opens the dialog for the next row or hands off to moveAgain. moveAgain
 * clears the failed list, moves the collected files into the last shown destination folder and
 * opens the progress screen. The cursor stays open across dialogs and is closed in onDestroy.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.FileManagerFailedList;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Asks, one duplicate at a time, what to do with the files a move found already at its
 * destination (keep both, overwrite or skip), then moves them again with that choice.
 */
public class FileManagerDupFilesActivity extends BaseActivity {

    final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Files to move again, each with the ondup the user chose.
     */
    final ArrayList<MoveFile> mMoveFiles = new ArrayList<MoveFile>();

    private Cursor mCursor;

    private String mDestDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only rows with failed_type 2 are shown; an empty result or a failed query ends the
        // screen at once.
        mCursor = getContentResolver().query(
                FileManagerFailedList.buildFailedListUri(AccountUtils.getInstance().getBduss()), null,
                "failed_type=?", new String[] {"2"}, null);
        if (mCursor == null || !mCursor.moveToFirst()) {
            finish();
            return;
        }
        showDialog(mCursor);
    }

    private String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private void showDialog(Cursor cursor) {
        String srcPath = getString(cursor, "from_file_path");
        String toPath = getString(cursor, "to_file_path");
        // Overwritten for every row shown, so moveAgain uses the parent folder of the last shown
        // row's destination for all chosen files.
        mDestDir = FileUtils.getParentPath(toPath);
        boolean isDirDst = cursor.getInt(cursor.getColumnIndex("from_file_isdir")) == 1;
        boolean isDirSrc = cursor.getInt(cursor.getColumnIndex("to_file_isdir")) == 1;

        CheckBox applyAll = new CheckBox(this);
        applyAll.setText(R.string.ondup_apply_all);
        View content = buildContent(applyAll);

        // Not cancelable, so the back key cannot close the dialog without one of the three choices
        // and stall the walk.
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.ondup_title).setView(content)
                .setCancelable(false).create();
        // A folder on either side cannot be overwritten, so OK then keeps both.
        final DupFileDialogListener listener = new DupFileDialogListener(this, dialog, isDirSrc, isDirDst, srcPath,
                FileUtils.getFileName(toPath), cursor, applyAll);
        // Positive is overwrite, neutral is keep both and negative is skip; each button forwards
        // to the one shared listener.
        AlertDialog alert = (AlertDialog) dialog;
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ondup_overwrite),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOkBtnClick();
                    }
                });
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.ondup_keep_both),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onExtraBtnClick();
                    }
                });
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.ondup_skip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancelBtnClick();
                    }
                });
        dialog.show();

        // The holder looks its ids up in the dialog, so it binds after show(), once AlertDialog
        // has installed the custom content.
        DupFileViewHolder holder = new DupFileViewHolder(this, (byte) 0);
        holder.bindViews(dialog);
        holder.bindData(cursor, isDirDst, isDirSrc);
    }

    /**
     * The two files side by side (ids the view holder looks up), the remaining count and the
     * apply-to-all box.
     */
    private View buildContent(CheckBox applyAll) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // This is 16dp in pixels; at a density of 2.0 it is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // The destination file comes first and the source second, each row carrying the ids
        // DupFileViewHolder reads.
        root.addView(buildFile(R.id.icon_dst, R.id.name_path_dst, R.id.size_label_dst, R.id.value_size_dst,
                R.id.value_mtime_dst));
        root.addView(buildFile(R.id.icon_src, R.id.name_path_src, R.id.size_label_src, R.id.value_size_src,
                R.id.value_mtime_src));
        LinearLayout count = new LinearLayout(this);
        count.setId(R.id.ondup_count_container);
        TextView remaining = new TextView(this);
        remaining.setId(R.id.ondup_remaining_count);
        count.addView(remaining);
        count.addView(applyAll);
        root.addView(count);
        return root;
    }

    private View buildFile(int iconId, int nameId, int sizeLabelId, int sizeId, int timeId) {
        LinearLayout row = new LinearLayout(this);
        ImageView icon = new ImageView(this);
        icon.setId(iconId);
        row.addView(icon);
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Name, size label, size and time are stacked in this order in a column to the right of
        // the icon.
        int[] ids = {nameId, sizeLabelId, sizeId, timeId};
        for (int id : ids) {
            TextView text = new TextView(this);
            text.setId(id);
            texts.addView(text);
        }
        row.addView(texts);
        return row;
    }

    /**
     * Moves on after a choice for the current row. With applyAll the same choice (or skipping,
     * when dupFlag is null) is taken for every row left; after the last row the chosen files are
     * moved again.
     */
    void showNext(Cursor cursor, boolean applyAll, String dupFlag) {
        // With apply-all, each remaining row gets the same dupFlag. For example, with five rows
        // and apply-all chosen on the second, rows three to five are added. A null dupFlag adds
        // nothing, so the rest are skipped.
        if (applyAll) {
            while (cursor.moveToNext()) {
                if (dupFlag != null) {
                    mMoveFiles.add(new MoveFile(getString(cursor, "from_file_path"),
                            FileUtils.getFileName(getString(cursor, "to_file_path")), dupFlag));
                }
            }
        } else if (cursor.moveToNext()) {
            // The next duplicate gets its own dialog; moveAgain waits until the cursor runs out.
            showDialog(cursor);
            return;
        }
        moveAgain();
    }

    private void moveAgain() {
        // The delete has no selection, so it clears every row of the account's failed list, not
        // only type 2.
        getContentResolver().delete(FileManagerFailedList.buildFailedListUri(AccountUtils.getInstance().getBduss()),
                null, null);
        // Nothing is moved when every row was skipped or no destination folder is known.
        if (!mMoveFiles.isEmpty() && !TextUtils.isEmpty(mDestDir)) {
            // A copy of the list is handed over, so later changes to mMoveFiles do not reach the
            // move.
            CloudFileOperator.moveFiles(getApplicationContext(), null, new ArrayList<MoveFile>(mMoveFiles),
                    mDestDir, null, CloudFileConstants.SOURCE_MOVE);
            Intent intent = new Intent(this, FileManagerProgressActivity.class);
            intent.putExtra("extra_file_manager_task_type", 0);
            startActivity(intent);
        }
        // The screen ends whether or not a move was started.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed here rather than after the walk, since each dialog and its listener read the
        // cursor while they are open.
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }
}
