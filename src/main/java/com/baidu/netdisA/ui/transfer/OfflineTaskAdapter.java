/*
 * Cursor-backed adapter for offline download tasks. newView inflates a row and stores an
 * OfflineTaskViewHolder in its tag. bindView fills the row from the task_name, status, file_size,
 * finish_size and task_id columns, setting an icon, a status or progress line, and a delete button
 * for unfinished tasks. The button carries the task id in its tag and a new
 * OfflineTaskClickListener tied to the row's status, which later opens the delete or cancel
 * confirmation.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;

/**
 * 离线任务的Adapter<br/>
 * 
 * 
 */
class OfflineTaskAdapter extends CursorAdapter {
    /**
     * 依赖的Fragment
     */
    final OfflineListFragment fragment;

    /**
     * The Inflater used to inflate the views of the list
     */
    private final LayoutInflater inflater;

    /**
     * 构造方法
     */
    OfflineTaskAdapter(final OfflineListFragment fragment, final Context context) {
        // Starts with no cursor and no auto-requery, so the list stays empty until a cursor is
        // supplied.
        super(context, null, false);
        this.fragment = fragment;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 根据状态值 获取对应状态字符串Id
     */
    private int statusTextResId(final int status) {
        // This initial value is replaced by every branch below. TASK_EXISTS shows the done text,
        // while the three error codes and any unknown status all show the generic fail text.
        int status_textId = R.string.cloud_offline_status_done;
        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == status) {
            status_textId = R.string.cloud_offline_status_done;
        } else if (OfflineResourceEnum.DOWNLOADING.valueOf() == status) {
            status_textId = R.string.cloud_offline_status_running;
        } else if (OfflineResourceEnum.SYSTEM_ERROR.valueOf() == status
                || OfflineResourceEnum.DOWNLOAD_TIMEOUT.valueOf() == status
                || OfflineResourceEnum.DOWNLOAD_FAILED.valueOf() == status) {
            status_textId = R.string.fail;
        } else if (OfflineResourceEnum.RESOURCE_NO_EXISTS.valueOf() == status) {
            status_textId = R.string.cloud_offline_status_file_not_exist;
        } else if (OfflineResourceEnum.TASK_EXISTS.valueOf() == status) {
            status_textId = R.string.cloud_offline_status_done;
        } else if (OfflineResourceEnum.NO_REMOTE_SPACE.valueOf() == status) {
            status_textId = R.string.cloud_offline_status_cloud_overflow;
        } else {
            status_textId = R.string.fail;
        }
        return status_textId;
    }

    @Override
    public void bindView(final View view, final Context context,
            final Cursor cursor) {
        OfflineTaskViewHolder viewHolder = (OfflineTaskViewHolder) view
                .getTag();
        String file_name = cursor.getString(cursor
                .getColumnIndex("task_name"));
        viewHolder.nameView.setText(file_name);

        //根据文件后缀加载缩略图
        final int mIconId = FileType.getIconResId(file_name);
        viewHolder.iconView.setBackgroundResource(mIconId);

        // status controls three things: whether the delete button is visible, whether a progress
        // percent is computed, and which fixed status text is shown.
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        // Only completed tasks hide the delete button; every other status, failures included,
        // keeps it visible.
        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == status) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (OfflineResourceEnum.DOWNLOADING.valueOf() == status) {
            long file_size = cursor.getLong(cursor
                    .getColumnIndex("file_size"));
            // 已完成百分比
            String progress = null;
            // A zero file_size would divide by zero, so a percent is computed only when the size
            // is non-zero.
            if (0 != file_size) {
                long finish_size = cursor.getLong(cursor
                        .getColumnIndex("finish_size"));
                // Integer percent, truncated: 250 of 1000 bytes gives 25, and 999 of 1000 gives
                // 99.
                long finish_percent = finish_size * 100 / file_size;
                progress = context.getResources().getString(
                        R.string.cloud_offline_status_progress, finish_percent);
                viewHolder.statusView.setText(progress);
                // The text is cached in the status view's tag, so a later bind of the same task
                // with a zero size can show it again.
                viewHolder.statusView.setTag(progress);
            } else {
                // When the size is zero, the cached percentage is reused if there is one and the
                // row was last bound to this same task; otherwise the plain downloading text is
                // shown.
                if (TextUtils.isEmpty((String) viewHolder.statusView.getTag())
                        || !TextUtils.equals((String) viewHolder.deleteButton.getTag(),
                                cursor.getString(cursor.getColumnIndex("task_id")))) {
                    progress = context.getResources().getString(
                            R.string.cloud_offline_status_downloading);
                } else {
                    progress = (String) viewHolder.statusView.getTag();
                }
                viewHolder.statusView.setText(progress);
            }

        } else {
            // Statuses other than downloading go through statusTextResId, and the cached progress
            // tag is left unchanged.
            viewHolder.statusView.setText(statusTextResId(status));
        }

        String taskId = cursor.getString(cursor
                .getColumnIndex("task_id"));
        // This is set only after the progress branch above, so during that branch the button tag
        // still holds the task id from this row's previous bind, which is what the reuse check
        // compares against. OfflineTaskClickListener reads the id back from this tag.
        viewHolder.deleteButton.setTag(taskId);
        // A new listener is made on each bind and captures the status seen now, which later
        // decides between cancelling and deleting.
        viewHolder.deleteButton
                .setOnClickListener(new OfflineTaskClickListener(this, status));
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
            final ViewGroup parent) {
        // Inflates the item layout
        final View itemView = inflater.inflate(R.layout.cloud_offline_item,
                parent, false);

        // Creates a new OfflineTaskViewHolder in which to store handles
        // to each view resource. This allows bindView() to retrieve stored
        // references instead of calling findViewById for each instance
        // of the layout.
        final OfflineTaskViewHolder offlineTaskViewHolder = new OfflineTaskViewHolder(
                this, (byte) 0);

        offlineTaskViewHolder.iconView = (ImageView) itemView
                .findViewById(R.id.offline_item_icon);
        offlineTaskViewHolder.deleteButton = (ImageView) itemView
                .findViewById(R.id.offline_item_delete);
        offlineTaskViewHolder.nameView = (TextView) itemView
                .findViewById(R.id.offline_item_name);
        offlineTaskViewHolder.statusView = (TextView) itemView
                .findViewById(R.id.offline_item_status);

        itemView.setTag(offlineTaskViewHolder);
        return itemView;
    }
}
