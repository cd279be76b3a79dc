/*
 * Turns inbox cursors into ReceiveTransferTask models and rows of an expandable list. Group rows
 * show a category label, looked up in the file_category string array by the row's category value,
 * followed by that group's count. Child rows are read column by column in changeCursor2Model,
 * which bindChildView, getAllTasks and the fragment's popup menu all rely on, so the child
 * projection's column order must stay as listed there. Child cursors come from outside, because
 * asyncGetChildrenCursor does nothing. In check mode each row shows a checkbox whose state comes
 * from mCheckList.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;

import java.util.ArrayList;

/**
 * Received files of one device type, grouped by file category. Group rows come from the
 * category loader ("_id", "file_category", "COUNT(*)"); child rows from
 * P2PShareContract.InboxQuery (PROJECTION or GROUPED_PROJECTION), whose cursors the fragment loads
 * and hands in through setChildrenCursor.
 */
public class P2PShareInboxAdapter extends BaseTransferAdapter<BaseTransferTask> {

    private static final String TAG = "P2PShareInboxAdapter";

    /**
     * Indexed by the file_category value of a group row; bindGroupView checks that the value is in
     * range before reading it.
     */
    private final String[] mCategoryNames;

    /**
     * deviceType is the inbox's device type; rows of both types are drawn the same.
     */
    public P2PShareInboxAdapter(Activity context, int deviceType) {
        super(context);
        mCategoryNames = context.getResources().getStringArray(R.array.file_category);
    }

    /**
     * Children cursors are queried by the fragment (ChildCursorLoadTask), not here.
     */
    @Override
    protected void asyncGetChildrenCursor(Cursor cursor) {
    }

    /**
     * Reads a row of P2PShareContract.InboxQuery: _id, add_time, is_dir, size, filename,
     * thumbnail_path, file_category, local_path, transfer_state.
     */
    @Override
    protected BaseTransferTask changeCursor2Model(Cursor cursor) {
        // Each call builds a fresh model, reading the columns by position and not by name.
        ReceiveTransferTask task = new ReceiveTransferTask();
        task.taskId = cursor.getLong(0);
        task.createTime = cursor.getLong(1);
        task.dirFlag = cursor.getInt(2);
        task.fileSize = cursor.getLong(3);
        task.fileName = cursor.getString(4);
        task.thumbnailPath = cursor.getString(5);
        task.fileCategory = cursor.getInt(6);
        task.filePath = cursor.getString(7);
        task.status = cursor.getInt(8);
        return task;
    }

    /**
     * Every received file in list order, groups one after another.
     */
    public ArrayList<BaseTransferTask> getAllTasks() {
        ArrayList<BaseTransferTask> tasks = new ArrayList<BaseTransferTask>();
        // Walks the groups in order and each group's children in order, so the result follows the
        // visible list order even for collapsed groups.
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            int childCount = getChildrenCount(i);
            for (int j = 0; j < childCount; j++) {
                Cursor child = getChild(i, j);
                // A null child cursor is skipped rather than turned into a model.
                if (child != null) {
                    tasks.add(changeCursor2Model(child));
                }
            }
        }
        return tasks;
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return mInflater.inflate(R.layout.tansfer_item_group, parent, false);
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        // Column 1 is file_category and column 2 is COUNT(*). For example, category 2 with 5 rows
        // gives the third array entry followed by " (5)". A negative or too-large category gives
        // an empty label, so only " (5)" is shown.
        int category = cursor.getInt(1);
        String name = category >= 0 && category < mCategoryNames.length ? mCategoryNames[category] : "";
        TextView title = (TextView) view.findViewById(R.id.transfer_item_group_title);
        title.setText(name + " (" + cursor.getInt(2) + ")");
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.p2pshare_inbox_item, parent, false);
        // The holder is stored as the view's tag so that bindChildView can reuse the looked-up
        // child views instead of searching for them again.
        P2PShareInboxViewHolder holder = new P2PShareInboxViewHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.inbox_item_icon);
        holder.nameView = (TextView) view.findViewById(R.id.inbox_item_name);
        holder.sizeView = (TextView) view.findViewById(R.id.inbox_item_size);
        holder.checkBox = (CheckBox) view.findViewById(R.id.inbox_item_checkbox);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        P2PShareInboxViewHolder holder = (P2PShareInboxViewHolder) view.getTag();
        BaseTransferTask task = changeCursor2Model(cursor);
        holder.nameView.setText(task.fileName);
        holder.sizeView.setText(FileSizeFormatter.formatFileSize(task.fileSize));
        // A directory always gets the fixed folder icon. A file gets an icon chosen from its path,
        // and when a thumbnail path exists that icon is passed as the fallback for loading the
        // thumbnail.
        if (task.isDir()) {
            ImageLoaderManager.getInstance().displayImageById(R.drawable.ic_dir, holder.icon);
        } else {
            int iconId = FileType.getIconResId(task.filePath);
            if (!TextUtils.isEmpty(task.thumbnailPath)) {
                ImageLoaderManager.getInstance().displayExifImage(task.thumbnailPath, holder.icon, iconId, null);
            } else {
                ImageLoaderManager.getInstance().displayImageById(iconId, holder.icon);
            }
        }
        if (isCheckMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // contains() compares with equals, and each bind builds a new model, so whether the
            // box shows as ticked depends on how BaseTransferTask defines equality, not on object
            // identity.
            holder.checkBox.setChecked(mCheckList.contains(task));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }
}
