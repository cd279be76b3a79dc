/*
 * Binds cursor rows into list items that show a title, a size, a date or status line, an icon or
 * thumbnail, and an extra status line. newView inflates each item and stores its child views in a
 * holder on the view tag, which bindView reads back. The style given to the constructor decides
 * which cursor columns bindView reads. Two maps keyed by message id, filled from outside through
 * the add methods and emptied by the clean methods, choose the extra line. The full-filename
 * setting is read once in the constructor, so only items inflated by a new adapter follow later
 * changes.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTagInfoBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BatchTransferTaskListAdapter extends CursorAdapter {

    private static final String TAG = "BatchTransferTaskListAdapter";

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Task status codes by message id; when an id is present here, its status wins over any tag
     * info for the same id in bindView.
     */
    private final LongSparseArray<Integer> mTaskStatus;
    /**
     * Tag info by message id, shown only for ids that have no entry in mTaskStatus.
     */
    private final LongSparseArray<BatchTransferTagInfoBean> mTagListInfo;
    private final SimpleDateFormat mDateFormat;
    private final int mStyle;
    private boolean mShowFullFileName = false;

    public BatchTransferTaskListAdapter(Context context, int style) {
        // Starts with no cursor and with auto-requery off, so rows appear only after a cursor is
        // handed in through changeCursor or swapCursor.
        super(context, null, false);
        this.mContext = context;
        mStyle = style;
        mTaskStatus = new LongSparseArray<Integer>();
        mTagListInfo = new LongSparseArray<BatchTransferTagInfoBean>();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Defaults to true, so titles may wrap unless the setting is off; newView reads this field
        // when each item is inflated.
        mShowFullFileName = PersonalConfigStore.getInstance().getBoolean(
                "setting_full_filename", true);
        // bindView passes ctime to Date, which takes milliseconds since the epoch; the pattern
        // puts two spaces between date and time.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault());
    }

    public void addTagListInfoMap(long key, BatchTransferTagInfoBean value) {
        mTagListInfo.put(key, value);
    }

    public void addTaskStatusMap(long key, int value) {
        mTaskStatus.put(key, Integer.valueOf(value));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is the one newView set as the tag; a view inflated anywhere else would have
        // no holder here.
        BatchTransferTaskViewHolder holder = (BatchTransferTaskViewHolder)view.getTag();
        long ctime = 0;
        int fileCount = 0;
        long msgId = 0;
        boolean isTag = false;
        String name = null;
        // style 17 lists tags together with their single files
        if (mStyle == 17) {
            // A value of 1 in is_tag marks a tag row, whose title comes from tag_name; any other
            // value marks a single-file row titled by server_filename.
            isTag = cursor.getInt(cursor.getColumnIndex("is_tag")) == 1;
            msgId = cursor.getLong(cursor.getColumnIndex("tag_msg_id"));
            if (isTag) {
                name = cursor.getString(cursor.getColumnIndex("tag_name"));
            } else {
                name = cursor.getString(cursor
                        .getColumnIndex("server_filename"));
            }
            ctime = cursor.getLong(cursor.getColumnIndex("tag_msg_ctime"));
            fileCount = cursor.getInt(cursor.getColumnIndex("tag_msg_count"));
        } else {
            msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            name = cursor.getString(cursor.getColumnIndex("server_filename"));
            ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
            fileCount = cursor.getInt(cursor.getColumnIndex("files_count"));
        }
        // For example, a count of 3 adds the more-files suffix to the title, hides the size, and
        // shows the folder icon; a count of 1 or 0 is treated as one file.
        boolean hasMutilFiles = fileCount > 1;
        // Tag rows show only the folder icon, the name and the date, and never read the is_dir,
        // size, status or path columns.
        if (mStyle == 17 && isTag) {
            ImageLoaderManager.getInstance().displayImageById(R.drawable.icon_list_folder,
                    holder.icon);
            holder.titleText.setText(name);
            holder.subtitleText.setVisibility(View.GONE);
            holder.detailText.setText(mDateFormat.format(new Date(ctime)));
        } else {
            int isDir = cursor.getInt(cursor
                    .getColumnIndex("is_dir"));
            if (hasMutilFiles) {
                name = name + mContext.getString(R.string.cloudp2p_more_file);
            }
            holder.titleText.setText(name);
            // The size text is still set below even when the subtitle is hidden, so a recycled
            // view never keeps a stale size.
            if (hasMutilFiles || CloudFileContract.isDirectory(isDir)) {
                holder.subtitleText.setVisibility(View.GONE);
            } else {
                holder.subtitleText.setVisibility(View.VISIBLE);
            }
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            String size_str = FileSizeFormatter.formatFileSize(size);
            holder.subtitleText.setText(size_str);

            int status = cursor.getInt(cursor.getColumnIndex("status"));
            // Status 0 or 1 shows the date; any other value shows a fixed status string in its
            // place.
            if (status != 1 && status != 0) {
                holder.detailText.setText(R.string.batchtransfer_detail_status);
            } else {
                holder.detailText.setText(mDateFormat.format(new Date(ctime)));
            }

            if (hasMutilFiles) {
                ImageLoaderManager.getInstance()
                        .displayImageById(R.drawable.icon_list_folder, holder.icon);
            } else {
                String path = cursor.getString(cursor
                        .getColumnIndex("path"));
                // The icon chosen from name, directory flag and path is shown at once and is also
                // the default while a thumbnail loads.
                int resourceId = CloudFileUtils.getFolderIcon(name,
                        CloudFileContract.isDirectory(isDir), path);
                ImageLoaderManager.getInstance().displayImageById(resourceId, holder.icon);
                // Prefers the small thumbnail URL from the row; when that column is empty or null,
                // the thumbnail is loaded by file path instead.
                if (FileType.hasThumbnail(name)) {
                    String url = cursor.getString(cursor
                            .getColumnIndex("thumbnail_small_url"));
                    if (TextUtils.isEmpty(url)) {
                        ImageLoaderManager.getInstance()
                                .displayThumbnail(path, resourceId, 0, 0,
                                        true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.icon,
                                        null);
                    } else {
                        ImageLoaderManager.getInstance().displayImageWithDefaults(url,
                                resourceId, 0, 0, true, holder.icon, null);
                    }
                } else {
                    ImageLoaderManager.getInstance().displayImageById(resourceId, holder.icon);
                }
            }
        }
        // The extra line comes from tag info only when the id has no task status, then from task
        // status, and otherwise is hidden.
        int index = mTagListInfo.indexOfKey(msgId);
        if (index >= 0 && (mTaskStatus.indexOfKey(msgId) < 0)) {
            BatchTransferTagInfoBean infoBean = mTagListInfo.get(msgId);
            // mStatus 1 shows the not-exist text; otherwise a message count of 0 shows the
            // no-message text, and a count such as 5 is formatted into the count string.
            if (infoBean.mStatus == 1) {
                holder.extraText.setText(R.string.batchtransfer_tag_status_not_exist);
            } else {
                if (infoBean.mMsgNum == 0) {
                    holder.extraText.setText(R.string.batchtransfer_tag_no_message);
                } else {
                    holder.extraText.setText(mContext.getResources()
                            .getString(R.string.batchtransfer_tag_message_count, infoBean.mMsgNum));
                }
            }
            // Every tag-info text uses the error style, whatever its wording.
            holder.extraText.setTextAppearance(mContext, R.style.transfer_tag_status_error);
            holder.extraText.setVisibility(View.VISIBLE);
        } else if (mTaskStatus.indexOfKey(msgId) >= 0) {
            int status = mTaskStatus.get(msgId).intValue();
            // These codes only pick the text style: the first group gets the error style, 3, 11
            // and 96 get the success style, and any other code the normal style.
            switch (status) {
                case 2:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 95:
                case 98:
                case 99:
                    holder.extraText.setTextAppearance(mContext, R.style.transfer_tag_status_error);
                    break;
                case 3:
                case 11:
                case 96:
                    holder.extraText.setTextAppearance(mContext, R.style.transfer_tag_status_success);
                    break;
                default:
                    holder.extraText.setTextAppearance(mContext, R.style.transfer_tag_status_normal);
                    break;
            }
            holder.extraText.setText(CloudP2pServiceLauncher.getBatchTransferStatus(status));
            holder.extraText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the view takes in the layout.
            holder.extraText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing does not rebind visible rows; the change shows only when rows are bound again.
     */
    public void cleanTagListInfoMap() {
        mTagListInfo.clear();
    }

    public void cleanTaskStatusMap() {
        mTaskStatus.clear();
    }

    public boolean isShowStatus() {
        // True only while no task status has been added, since the map is created in the
        // constructor and never set to null.
        return mTaskStatus != null && mTaskStatus.size() <= 0;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with attachToRoot false lets the list attach the item itself while the
        // parent's layout params are still applied.
        View view = mInflater.inflate(R.layout.batch_transfer_task_list_item, parent, false);
        BatchTransferTaskViewHolder holder = new BatchTransferTaskViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.cloudfile_item_icon);
        holder.titleText = (TextView) view.findViewById(R.id.cloudfile_item_title);
        // With the setting on, titles wrap to at most three lines; otherwise they stay on one
        // line.
        if (mShowFullFileName) {
            holder.titleText.setMaxLines(3);
        } else {
            holder.titleText.setSingleLine(true);
        }
        holder.subtitleText = (TextView) view.findViewById(R.id.cloudfile_item_subtitle);
        holder.detailText = (TextView) view.findViewById(R.id.cloudfile_item_detail);
        holder.extraText = (TextView) view.findViewById(R.id.cloudfile_item_extra);
        view.setTag(holder);
        return view;
    }

}
