/*
 * Feeds a ListView with push transfer tasks from a Cursor, splitting them into sections by
 * inserting header rows at the list positions given by a position-to-state map that arrives with
 * each cursor in swapData. List positions and cursor rows differ by the number of headers placed
 * before a row: getItemPosition converts between them, and getStateCount measures a section by the
 * gap between its header and the next one. Row views show the file, its source device, a thumbnail
 * and a layout that depends on the task status, while header views show each section's count.
 * Choice mode adds checkboxes whose state is stored per cursor row.
 */
package com.baidu.netdisA.ui.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.device.devicepush.ui.DeviceTypeNames;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.ui.widget.RotateProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushTransferListAdapter extends CursorAdapter {
    private static final String TAG = "DeviceTransferListAdapter";
    /**
     * Two view types are reported so the ListView recycles header views and task views separately,
     * and getView can reuse a header's convertView as a header.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private final LayoutInflater mLayoutInflater;
    /**
     * Two spaces separate the date and the time; used for both the completed time and the
     * sub-status 5 timestamp.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
    /**
     * True gives task names up to three lines, false a single line; applied in newView.
     */
    private boolean mIsFullName = true;
    private boolean mChoiceMode;

    /**
     * Maps the list position of each header row to the state that section shows (1, 2 or 3,
     * matching the cases in bindGroupView). It is replaced by swapData and is never null after
     * construction.
     */
    private HashMap<Integer, Integer> mSectionMap = new HashMap<Integer, Integer>();
    /**
     * Keyed by cursor row, not list position, so header rows never shift a selection;
     * setCheckedPosition converts before storing.
     */
    private SparseBooleanArray mCheckedPositions;
    /**
     * Task ids of rows in the failed section whose status column is 1. computeFailedItems rebuilds
     * it, and bindGroupView shows the resume-all button only when it is not empty.
     */
    final ArrayList<String> mFailedTaskIds;
    private boolean mIsTasksAllPause = true;

    OnResumeListener mResumeListener;

    @SuppressLint("UseSparseArrays")
    public PushTransferListAdapter(final Context context, final Cursor cursor) {
        super(context, cursor, 0);
        mLayoutInflater = LayoutInflater.from(context);
        mCheckedPositions = new SparseBooleanArray();
        mFailedTaskIds = new ArrayList<String>();

        // Read once here, so a change to this setting reaches only views built by a later adapter.
        mIsFullName = PersonalConfigStore.getInstance().getBoolean("setting_full_filename",
                true);
    }

    /**
     * The context the adapter was made with (CursorAdapter keeps it protected).
     */
    Context getAdapterContext() {
        return mContext;
    }

    /**
     * Rebuilds mFailedTaskIds, but only when the header at list position 0 has state 1, that is,
     * when the failed section comes first. Rows are read through getItem, so the current cursor
     * must already be in place.
     */
    private void computeFailedItems() {
        if (mSectionMap == null) {
            return;
        }

        final int state = getStateForPosition(0);
        mFailedTaskIds.clear();
        if (state == 1) {
            final int stateCount = getStateCount(state);
            // List positions 1 to stateCount are the rows directly under the header at position 0.
            // With map {0:1, 3:2} this visits positions 1 and 2.
            for (int index = 1; index <= stateCount; index++) {
                final Cursor cursor = (Cursor)getItem(index);
                final int status = cursor.getInt(6);
                if (status == 1) {
                    mFailedTaskIds.add(cursor.getString(7));
                }
            }
        }
    }
    
    /**
     * Subtracts the number of headers before a list position. It stops at the first key that is
     * not smaller, so keys must be visited in ascending order. With keys {0, 3}: position 4 passes
     * both, giving 4 - 2 = 2, and position 1 passes only 0, giving 0.
     */
    private int getItemPosition(final int position) {
        final Iterator<Integer> it = mSectionMap.keySet().iterator();
        int offset = 0;
        while (it.hasNext() && position > it.next()) {
            offset++;
        }
        
        return position - offset;
    }

    /**
     * Counts the rows in a section. beginIndex is the header position of the given state, and the
     * section ends at the next header whose state is higher, or else at the end of the list. With
     * {0:1, 3:2, 6:3} and 9 list rows, state 1 gives 3 - 0 - 1 = 2, and state 3 gives 9 - 6 - 1 =
     * 2. A state with no header gives 0.
     */
    private int getStateCount(final int state) {
        final Iterator<Map.Entry<Integer, Integer>> it = mSectionMap.entrySet().iterator();
        int beginIndex = -1;
        int headerIndex = -1;
        while (it.hasNext()) {
            final Map.Entry<Integer, Integer> entry = it.next();
            final int cursorState = entry.getValue();
            if (cursorState == state) {
                beginIndex = entry.getKey();
            } else if (cursorState > state) {
                // Despite its name, headerIndex holds the row count once it is set here.
                headerIndex = entry.getKey() - beginIndex - 1;
                break;
            }
        }
        if (beginIndex == -1) {
            return 0;
        }
        if (headerIndex == -1) {
            headerIndex = getCount() - beginIndex - 1;
        }

        return headerIndex;
    }

    /**
     * Returns the state stored for a header position, or -1 for a task row, which matches no case
     * in bindGroupView.
     */
    private int getStateForPosition(final int position) {
        if (mSectionMap != null && mSectionMap.containsKey(position)) {
            return mSectionMap.get(position);
        }

        return -1;
    }

    /**
     * Reads the cursor columns (total size 2, downloaded 4, status 6, sub-status 10, task id 7)
     * and shows one of three layouts: failed (1), in progress (2) or completed (3). Other status
     * values keep only the defaults reset below.
     */
    private void handleStatus(final PushTransferViewHolder holder, final Cursor cursor) {
        final long totalSize = cursor.getLong(2);
        final long downloadedSize = cursor.getLong(4);
        final int status = cursor.getInt(6);
        final int subStatus = cursor.getInt(10);
        final String taskId = cursor.getString(7);
        final Resources res = mContext.getResources();

        // Recycled views keep the colours and visibility of the task they last showed, so these
        // are reset before each case changes them.
        holder.sizeView.setTextColor(res.getColor(R.color.transfer_file_status_text));
        holder.actionIcon.setVisibility(View.GONE);
        holder.timeView.setVisibility(View.GONE);

        switch (status) {
            case 1:
                holder.progressContainer.setVisibility(View.INVISIBLE);
                // For failed tasks the size line shows DeviceTypeNames text chosen by the
                // sub-status column.
                holder.sizeView.setText(DeviceTypeNames.getDeviceTypeName(mContext, subStatus));
                holder.sizeView.setTextColor(res.getColor(R.color.transfer_task_failed));
                holder.statusView.setVisibility(View.GONE);
                break;
            case 2:
                if (mChoiceMode) {
                    holder.progressContainer.setVisibility(View.INVISIBLE);
                } else {
                    holder.progressContainer.setVisibility(View.VISIBLE);
                }
                holder.retryButton.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.loadingProgress.setProgress(0);
                final String sizeText = FileSizeFormatter.formatFileSize(downloadedSize) + "/"
                        + FileSizeFormatter.formatFileSize(totalSize);
                holder.sizeView.setText(sizeText);

                // Sub-status 2 is waiting, 1 is running, 3 is paused and 5 shows a timestamp.
                // Waiting or running sets mIsTasksAllPause to false, and paused leaves it
                // unchanged. The flag therefore covers only the rows bound since the last
                // swapData.
                if (subStatus == 2) {
                    mIsTasksAllPause &= false;
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.actionIcon.setImageResource(R.drawable.download_waiting_bk);
                    final int progress = cursor.getInt(14);
                    holder.loadingProgress.setProgress(progress);
                    holder.statusView.setText(R.string.transfer_download_task_wait_status);
                } else if (subStatus == 1) {
                    mIsTasksAllPause &= false;
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.actionIcon.setImageResource(R.drawable.download_downing_bk);
                    final int progress = cursor.getInt(14);
                    holder.loadingProgress.setProgress(progress);
                    holder.statusView.setText(R.string.transfer_device_task_doing_status);

                } else if (subStatus == 3) {
                    mIsTasksAllPause &= true;
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.actionIcon.setImageResource(R.drawable.download_puase_bk);
                    final int progress = cursor.getInt(14);
                    holder.loadingProgress.setProgress(progress);
                    holder.statusView.setText(R.string.transfer_task_pause_status);
                } else if (subStatus == 5) {
                    holder.progressContainer.setVisibility(View.INVISIBLE);
                    if (!mChoiceMode) { // 非编辑模式, 显示时间戳, 否则隐藏
                        holder.timeView.setVisibility(View.VISIBLE);
                        // Column 5 is taken as seconds, so it is multiplied by 1000 to get the
                        // milliseconds Date expects.
                        holder.timeView.setText(mDateFormat.format(new Date(cursor.getLong(5) * 1000)));
                    }
                    holder.statusView.setVisibility(View.GONE);
                }

                // A zero in column 12 overrides the size text and the progress set above with the
                // offline label, whatever the sub-status.
                if (cursor.getInt(12) == 0) {
                    holder.sizeView.setText(R.string.peer_offline);
                    holder.progressContainer.setVisibility(View.INVISIBLE);
                    holder.sizeView.setTextColor(res.getColor(R.color.transfer_task_failed));
                }

                // A new listener is built on every bind so it carries this row's current status,
                // task id and sub-status, not those of the task the recycled view last showed.
                holder.progressContainer.setOnClickListener(new PushTaskActionClickListener(this,
                        status, taskId, subStatus));
                break;
            case 3:
                holder.retryButton.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.INVISIBLE);
                // Seconds to milliseconds, as in the timestamp case above.
                final long createTime = cursor.getLong(5) * 1000;
                holder.sizeView.setText(FileSizeFormatter.formatFileSize(totalSize) + " "
                        + mDateFormat.format(new Date(createTime)));
                holder.statusView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Fills a header view for the section whose header sits at this list position. The count comes
     * from getStateCount, and state -1 leaves the view unchanged.
     */
    public void bindGroupView(final View view, final int position) {
        final int state = getStateForPosition(position);
        final View button = view.findViewById(R.id.resume_all_tasks);
        final TextView title = (TextView) view.findViewById(R.id.header_titile);
        final TextView countView = (TextView)view.findViewById(R.id.header_count);
        final int stateCount = getStateCount(state);

        switch (state) {
            case 1:
                title.setVisibility(View.GONE);
                countView.setText(mContext.getResources()
                        .getString(R.string.header_download_failed_status, stateCount));
                // mFailedTaskIds holds only failed-section rows with status 1, so the button can
                // be hidden while the header still shows a non-zero count.
                if (mFailedTaskIds.isEmpty()) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.resume_all_tasks_btn).setOnClickListener(
                        new ResumeFailedClickListener(this));
                break;
            case 2:
                title.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                title.setText(R.string.header_running_title);
                countView.setText(mContext.getResources()
                        .getString(R.string.header_running_status, stateCount));
                break;
            case 3:
                title.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                countView.setText(mContext.getResources()
                        .getString(R.string.header_download_completed_status, stateCount));
                break;
            default:
                break;
        }
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final int position = cursor.getPosition();
        final PushTransferViewHolder holder = (PushTransferViewHolder) view.getTag();

        final String fileName = cursor.getString(3);
        holder.titleView.setText(fileName);
        holder.speedView.setText(mContext.getString(R.string.from_device, cursor.getString(1)));
        
        
        String filePath = cursor.getString(9);
        // Path and name go to CloudFileUtils.stripPrefix, and the result is the path passed to the
        // thumbnail loader.
        filePath = CloudFileUtils.stripPrefix(filePath, fileName);
        // FileType picks the icon from the file name. Types with thumbnails load one at list size,
        // and the rest show only the type icon.
        final int type = FileType.getIconResId(fileName);
        if(FileType.hasThumbnail(fileName)){
            ImageLoaderManager.getInstance().displayThumbnail(filePath, type, 0,0,true,
                    ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.fileIcon, null); 
        }else{
            ImageLoaderManager.getInstance().displayImageById(type, holder.fileIcon);
        }

        if (mChoiceMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(mCheckedPositions.get(position));
            holder.timeView.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.VISIBLE);
        }

        // The retry button resumes just this one task, so its id goes in a single-element list.
        final ArrayList<String> taskIds = new ArrayList<String>();
        taskIds.add(cursor.getString(7));
        holder.retryButton.setOnClickListener(new ResumeTasksClickListener(this, taskIds));

        // Runs last because handleStatus changes the progress, time and retry views that the
        // choice-mode block above also sets.
        handleStatus(holder, cursor);
    }

    /**
     * Counts only true entries, since a toggled-off row stays in the array with the value false.
     */
    public int getCheckedCount() {
        int count = 0;
        final int size = mCheckedPositions.size();
        for (int index = 0; index < size; index++) {
            if (mCheckedPositions.valueAt(index)) {
                count++;
            }
        }
        return count;
    }

    public SparseBooleanArray getCheckedPositions() {
        return mCheckedPositions;
    }

    @Override
    public int getCount() {
        // Cursor rows plus one list row per header.
        return super.getCount() + mSectionMap.size();
    }

    @Override
    public Object getItem(final int position) {
        // Task rows are read at their cursor row. Header positions are passed to the cursor
        // unchanged.
        if (getItemViewType(position) == TYPE_NORMAL) {
            return super.getItem(getItemPosition(position));
        }
        return super.getItem(position);
    }

    /**
     * Number of tasks without headers; this is the range used for checking, selection and
     * isAllSelected.
     */
    public int getItemCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(final int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            return super.getItemId(getItemPosition(position));
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(final int position) {
        if (mSectionMap.containsKey(position)) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Collects the task ids of the running section. It assumes the first header is at 0 and, when
     * failed ids exist, that the failed section holds exactly those rows followed by the running
     * header. With 2 failed ids, start = 1 + 3 = 4 (header 0, rows 1 to 2, header 3).
     */
    public ArrayList<String> getRunningTaskIds() {
        final ArrayList<String> ids = new ArrayList<String>();
        int start = 1;
        if (CollectionUtils.isNotEmpty(mFailedTaskIds)) {
            start += (mFailedTaskIds.size() + 1);
        }
        final int stateCount = getStateCount(2);
        for (int index = start; index < start + stateCount; index++) {
            final Cursor cursor = (Cursor)getItem(index);
            ids.add(cursor.getString(7));
        }

        return ids;
    }

    /**
     * Walks cursor rows directly, because checks are keyed by cursor row. allSelected is only ever
     * lowered: once a checked row's status is not 3, it stays false.
     */
    public SelectedItems getSelectedItems() {
        final SelectedItems result = new SelectedItems();
        final ArrayList<String> ids = new ArrayList<String>();
        final int count = super.getCount();
        for (int index = 0; index < count; index++) {
            if (mCheckedPositions.get(index)) {
                final Cursor cursor = (Cursor) super.getItem(index);
                ids.add(cursor.getString(7));
                if (result.allSelected) {
                    result.allSelected = cursor.getInt(6) == 3;
                }
            }
        }

        result.selectedIds = ids;

        return result;
    }

    /**
     * For task rows the cursor is moved to the mapped row before CursorAdapter builds or binds the
     * view at that row. Header rows bypass the cursor and are filled by bindGroupView.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        if (getItemViewType(position) == TYPE_NORMAL) {
            final Cursor cursor = (Cursor)getItem(position);
            final int itemPosition = getItemPosition(position);
            cursor.moveToPosition(itemPosition);
            view = super.getView(itemPosition, convertView, parent);
        } else {
            // Reusing convertView here relies on getViewTypeCount and getItemViewType, which make
            // the ListView hand back only header views for header positions.
            view = convertView;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.group_header_view, parent, false);
            }
            bindGroupView(view, position);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * True when the running section (state 2) has at least one row.
     */
    public boolean hasRunningTask() {
        final int count = getStateCount(2);
        if (count > 0) {
            return true;
        }
        return false;
    }

    public boolean inChoiceMode() {
        return mChoiceMode;
    }

    public boolean isAllSelected() {
        return getCheckedCount() == super.getCount();
    }

    @Override
    public boolean isEnabled(final int position) {
        // Header rows report disabled, so they cannot be clicked or selected.
        if (getItemViewType(position) == TYPE_NORMAL) {
            return true;
        }

        return false;
    }

    public boolean isTasksAllPause() {
        return mIsTasksAllPause;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Views are inflated without a parent, and the holder kept in the tag lets bindView avoid
        // repeated findViewById calls.
        final View view = mLayoutInflater.inflate(R.layout.push_transfer_list_item, null);
        final PushTransferViewHolder holder = new PushTransferViewHolder();

        holder.fileIcon = (ImageView) view.findViewById(R.id.file_icon);
        holder.titleView = (TextView) view.findViewById(R.id.name);
        holder.speedView = (TextView) view.findViewById(R.id.modifie_date);
        holder.sizeView = (TextView) view.findViewById(R.id.file_size);
        holder.statusView = (TextView) view.findViewById(R.id.file_status);
        holder.progressContainer = (RelativeLayout) view.findViewById(R.id.progress_layout);
        holder.actionIcon = (ImageView) view.findViewById(R.id.image_action);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.loadingProgress = (RotateProgress) view.findViewById(R.id.task_loading_progress);
        holder.timeView = (TextView) view.findViewById(R.id.task_timestamp);
        holder.retryButton = (Button) view.findViewById(R.id.task_retry_action);

        if (mIsFullName) {
           holder.titleView.setMaxLines(3);
        }else {
            holder.titleView.setSingleLine(true);
        }

        view.setTag(holder);

        return view;
    }

    /**
     * Takes a list position and toggles the flag for its cursor row, then rebinds so the checkbox
     * shows the new state.
     */
    public void setCheckedPosition(final int position) {
        final int itemPosition = getItemPosition(position);
        if (mCheckedPositions.get(itemPosition)) {
            mCheckedPositions.put(itemPosition, false);
        } else {
            mCheckedPositions.put(itemPosition, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Leaving choice mode drops every check. The notify rebinds rows so checkboxes and progress
     * views switch visibility.
     */
    public void setChoiceMode(final boolean choiceMode) {
        if (mChoiceMode != choiceMode) {
            if (!choiceMode) {
                mCheckedPositions.clear();
                mCheckedPositions = new SparseBooleanArray();
            }
            mChoiceMode = choiceMode;
            notifyDataSetChanged();
        }
    }

    public void setOnResumeListener(final OnResumeListener listener) {
        mResumeListener = listener;
    }

    /**
     * The map is replaced before swapCursor so that the row count and header positions match the
     * new cursor when the list refreshes. computeFailedItems runs last because it reads rows
     * through the new cursor. A null argument clears both.
     */
    public void swapData(final Pair<HashMap<Integer, Integer>, Cursor> data) {
        if (data == null) {
            mSectionMap.clear();
            swapCursor(null);
        } else {
            // Reset here so that binding rows can only lower it again for the new data.
            mIsTasksAllPause = true;
            mSectionMap = data.first;
            swapCursor(data.second);
            computeFailedItems();
        }
    }

    /**
     * Checks cursor rows 0 to count-1, or clears every check, then rebinds the visible rows.
     */
    public void updateAllChecked(final boolean checked) {
        if (checked) {
            final int count = super.getCount();
            for (int index = 0; index < count; index++) {
                mCheckedPositions.put(index, true);
            }
        } else {
            mCheckedPositions.clear();
            mCheckedPositions = new SparseBooleanArray();
        }

        notifyDataSetChanged();
    }
}
