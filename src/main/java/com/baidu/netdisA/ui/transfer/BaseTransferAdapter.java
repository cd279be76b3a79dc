/*
 * Backs an expandable list of transfer rows in which each group is one cursor stored under a
 * numeric group id, while the visible group order is kept in a separate list of (group id, header
 * string id) pairs. setGroupCursor swaps in a cursor, closes the previous one and adds or drops
 * the group. The list then calls getGroupView and getChildView. Child views are reused through a
 * TransferViewHolder tag, and each row goes to one of five bind steps chosen by getChildType. A
 * select mode keeps row ids in selectedIds and reports the count to the ITransferListView.
 * Subclasses supply icons, thumbnails and most of the per-state binding.
 */
package com.baidu.netdisA.ui.transfer;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.ui.widget.EllipsizeTextView;
import com.baidu.netdisA.ui.widget.RotateProgress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

abstract class BaseTransferAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener {

    /**
     * View types returned by getChildType; getChildTypeCount reports five of them so the list can
     * recycle each kind of row separately.
     */
    private static final int BINDING_STATUS = 0;

    private static final int BINDING_NORMAL = 1;

    private static final int BINDING_PROCESSING = 2;

    private static final int BINDING_PAUSED = 3;

    private static final int BINDING_NETWORK_STATE = 4;

    protected final Context context;

    protected ITransferListView listView;

    /**
     * Set by setPrivilegeLimited: true when asked for, or when the account level from AccountUtils
     * is above 1.
     */
    boolean privilegeLimited;

    private final LayoutInflater inflater;

    /**
     * Groups currently shown, in display order. Each pair is (group id, header string id), and
     * only firstGroup, middleGroup and lastGroup are ever added.
     */
    private final List<Pair<Integer, Integer>> groups;

    /**
     * Cursor per group id. The adapter closes the previous cursor for an id when a new one arrives
     * for it.
     */
    private final SparseArray<Cursor> cursors;

    /**
     * updateGroups compares the first group by reference, so these exact instances must be the
     * ones placed in groups.
     */
    private final Pair<Integer, Integer> firstGroup;

    private final Pair<Integer, Integer> middleGroup;

    private final Pair<Integer, Integer> lastGroup;

    private boolean selectMode;

    /**
     * Row _id values chosen in select mode. It is a list, so selectChild can add an id twice,
     * while toggleChildSelection checks for it first.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<Integer>();

    /**
     * Set true on every new cursor and cleared when a processing or network-waiting row is bound;
     * read through isNeedsRefresh.
     */
    private boolean needsRefresh;

    /**
     * Row ids collected by subclasses while binding; emptied whenever the middle group's cursor is
     * replaced.
     */
    HashSet<Integer> pendingIds;

    /**
     * Read once from the setting_full_filename preference, defaulting to true. It picks the child
     * layout and whether the name view is treated as an EllipsizeTextView.
     */
    private boolean showFullName;

    /**
     * True at 160 dpi or below; on such screens the speed text is emptied when a holder is
     * created.
     */
    private final boolean lowDensity;

    /**
     * groupTextIds must hold at least three header string ids: running (109), failed (106), finished (110).
     */
    BaseTransferAdapter(Context context, int[] groupTextIds, ITransferListView listView) {
        this.context = context;
        cursors = new SparseArray<Cursor>();
        inflater = LayoutInflater.from(context);
        groups = new ArrayList<Pair<Integer, Integer>>();
        // Header texts are not taken in array order. Index 1 labels group 106, index 0 labels
        // group 109 and index 2 labels group 110. With the upload adapter, 106 therefore shows the
        // failed header, 109 the uploading header and 110 the completed header.
        firstGroup = new Pair<Integer, Integer>(106, groupTextIds[1]);
        middleGroup = new Pair<Integer, Integer>(109, groupTextIds[0]);
        lastGroup = new Pair<Integer, Integer>(110, groupTextIds[2]);
        selectMode = false;
        needsRefresh = true;
        pendingIds = new HashSet<Integer>(2);
        showFullName = PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true);
        // Runs the account-level check, so privilegeLimited starts true for accounts above level
        // 1.
        setPrivilegeLimited(false);
        this.lowDensity = 160 < context.getResources().getDisplayMetrics().densityDpi ? false : true;
        this.listView = listView;
    }

    private View newChildView(ViewGroup container) {
        View view;
        if (showFullName) {
            view = inflater.inflate(R.layout.transfer_child_item_ext, container, false);
        } else {
            view = inflater.inflate(R.layout.transfer_child_item, container, false);
        }

        // The holder is built once per inflated view; bindChildView gets it back through getTag on
        // every reuse.
        view.setTag(createViewHolder(view));

        return view;
    }

    private TransferViewHolder createViewHolder(View view) {
        TransferViewHolder holder = new TransferViewHolder();

        holder.iconView = (ImageView) view.findViewById(R.id.icon);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.sizeView = (TextView) view.findViewById(R.id.size);
        holder.statusView = (TextView) view.findViewById(R.id.status);
        holder.speedView = (TextView) view.findViewById(R.id.speed);
        if (lowDensity) {
            holder.speedView.setText("");
        }
        holder.itemLayout = (RelativeLayout) view
                .findViewById(R.id.transfer_child_item_layout);
        holder.actionIcon = (ImageView) view.findViewById(R.id.actionIcon);

        holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        holder.actionButton = (Button) view.findViewById(R.id.bottom_action_btn);
        holder.progressView = (RotateProgress) view.findViewById(R.id.progressView);
        holder.retryLayout = (LinearLayout) view.findViewById(R.id.retry_layout);

        // Every row's bottom button reports to this adapter; the subclass's onClick tells clicks
        // apart by view id.
        holder.actionButton.setOnClickListener(this);

        return holder;
    }

    private String getDisplayName(String localPath, String type) {
        String name = TransferFileChecker.getFileName(localPath);
        // Only for transmitter type "3" is a single leading dot dropped, so ".photo.jpg" shows as
        // "photo.jpg". A null or other type keeps the name as it is.
        if ("3".equals(type)) {
            if (name.startsWith(".")) {
                name = name.substring(1);
            }
        }
        return name;
    }

    /**
     * Hides every optional part before binding, so a recycled view shows nothing left over from
     * its previous row. Each bind step then turns on only what it needs. itemLayout is made
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    private void resetViewVisibility(TransferViewHolder holder) {
        holder.bottomLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.INVISIBLE);
        holder.retryLayout.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);
    }

    // Adds the group when its cursor has rows (first group on top, middle group after it,
    // last group at the end) and removes it when the cursor is empty.
    private void updateGroups(List<Pair<Integer, Integer>> groups, int groupId,
                              Cursor cursor) {

        // A null cursor counts as empty, so passing null removes the group.
        boolean empty = (cursor == null || cursor.getCount() == 0);

        if (!empty) {
            // A group that is already present keeps its place and is not added twice.
            for (Pair<Integer, Integer> group : groups) {
                if (groupId == group.first) {
                    return;
                }
            }

            if (groupId == firstGroup.first) {
                groups.add(0, firstGroup);
            } else if (groupId == middleGroup.first) {
                // The middle group goes after firstGroup when that is present, and before any
                // other group. With [106, 110] it is inserted at index 1, giving [106, 109, 110].
                // With just [110] it goes to index 0.
                final int groupCount = groups.size();
                if (groupCount == 0) {
                    groups.add(middleGroup);
                } else if (groupCount == 1) {
                    if (firstGroup == groups.get(0)) {
                        groups.add(middleGroup);
                    } else {
                        groups.add(0, middleGroup);
                    }
                } else {
                    groups.add(1, middleGroup);
                }
            } else {
                // Any other id, including one that is none of the three, appends lastGroup.
                groups.add(lastGroup);
            }
        } else {
            for (Pair<Integer, Integer> group : groups) {
                if (groupId == group.first) {
                    // The loop returns right after removing the group, so the for-each iterator is
                    // never advanced past the change.
                    groups.remove(group);
                    return;
                }
            }
        }

    }

    private void loadIcon(int type, ImageView imageView, String fileName, String localPath,
                          String thumbnailUrl, String transmitterType) {
        final int iconRes = getIconRes(thumbnailUrl, transmitterType, fileName);
        // Only rows whose icon resolves to the generic image icon get a thumbnail; the subclass's
        // loadThumbnail decides where that thumbnail comes from.
        final boolean showImage = R.drawable.file_type_image == iconRes;

        if (showImage) {
            loadThumbnail(type, imageView, fileName, localPath, thumbnailUrl, transmitterType);
        } else {
            imageView.setImageResource(iconRes);
        }
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.transfer_group_item, null);
    }

    protected abstract int getStatusTextId();

    protected abstract int getIconRes(String remoteUrl, String fileType, String filename);

    public Pair<Integer, Integer> getGroupInfo(int position) {
        // Returns null for a position out of range; getGroupId turns that null into id 0.
        return groups.isEmpty() || position >= groups.size() ? null : groups
                .get(position);
    }

    protected String getProgressText(Context context, long progress, long total) {
        return context.getString(R.string.transfer_progress_info_text,
                FileSizeFormatter.formatFileSize(progress),
                FileSizeFormatter.formatFileSize(total));
    }

    void selectChild(int groupPosition, long childId) {
        // childId is cast and used as a child position. The resolved row id is added even if it is
        // already selected, and no redraw is requested here.
        final int id = (int) getChildId(groupPosition, (int) childId);
        if (id >= 0) {
            selectedIds.add(id);
            if (null != listView) {
                listView.onSelectCountChange(getSelectedCount());
            }
        }
    }

    void setGroupCursor(int groupId, Cursor cursor) {
        // Callers may still hold the old cursor after it is closed; getCursor and getChildId check
        // isClosed for that case.
        Cursor oldCursor = cursors.get(groupId);
        if (oldCursor != null) {
            oldCursor.close();
        }
        needsRefresh = true;
        // A new middle-group cursor restarts the pending set; subclasses refill it as rows are
        // bound.
        if (middleGroup.first == groupId) {
            pendingIds.clear();
        }
        updateGroups(groups, groupId, cursor);
        // A null cursor invalidates the data set. A non-null cursor is stored before the change
        // notice, so the rebinding reads the new rows.
        if (cursor == null) {
            notifyDataSetInvalidated();
        } else {
            cursors.put(groupId, cursor);
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor(int groupPosition, int childPosition) {
        // Moves the group's shared cursor to the child row and returns that same object, so
        // callers must read from it before another position is requested. A position past the end
        // leaves the cursor where it was.
        Cursor cursor = cursors.get((int) getGroupId(groupPosition));
        if (cursor != null && !cursor.isClosed()) {
            if (childPosition < cursor.getCount()) {
                cursor.moveToPosition(childPosition);
            }
        }
        return cursor;
    }

    protected abstract void loadThumbnail(int type, ImageView imageView,
                                          String fileName, String localPath, String thumbnailUrl, String transmitterType);

    protected abstract void bindSizeText(Cursor cursor, TransferViewHolder holder);

    protected abstract void bindPaused(Context context, Cursor cursor,
                                       TransferViewHolder holder);

    protected abstract void bindStatusItem(Context context, Cursor cursor,
                                           TransferViewHolder holder);

    protected abstract void bindUploading(Context context, Cursor cursor,
                                          TransferViewHolder holder);

    /**
     * Binds a row waiting for the network. Its itemLayout is tagged with the row id and state
     * STATE_WAITING so a click pauses it.
     */
    protected void bindNetworkState(Context context, Cursor cursor,
                                    TransferViewHolder holder) {
        // only the first waiting item explains why the queue is waiting
        if (cursor.isFirst()) {
            if (UrlReachabilityChecker.isReachable()) {
                holder.statusView.setText(R.string.transfer_status_unreachable);
            } else if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                holder.statusView.setText(R.string.transfer_status_unreachable);
            } else if (DownloadWifiSettings.isDownloadOnWifiOnly()
                    && !NetWorkUtils.isWifi(NetDiskApplication.getAppContext())) {
                holder.statusView.setText(R.string.transfer_status_wifi_only);
            } else {
                holder.statusView.setText(R.string.transfer_status_preparing);
            }
        } else {
            holder.statusView.setText(R.string.transfer_status_preparing);
        }

        long offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        long size = cursor.getLong(cursor.getColumnIndex("size"));
        // Integer percentage: 300 of 1000 bytes gives 30. A size of 0 gives 0 instead of dividing
        // by zero.
        int progress = size == 0 ? 0 : (int) (100 * offsetSize / size);

        holder.statusView.setVisibility(View.VISIBLE);
        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(getProgressText(context, offsetSize, size));
        holder.progressView.setVisibility(View.VISIBLE);
        holder.progressView.setProgress(progress, false);
        holder.actionIcon.setImageResource(2130838506);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setTag(R.id.transfer_item_id,
                cursor.getInt(cursor.getColumnIndex("_id")));
        holder.itemLayout.setTag(R.id.transfer_item_state, TransferTask.STATE_WAITING);
        holder.itemLayout.setOnClickListener(this);
    }

    protected void bindGroupHeader(View view, int groupPosition) {

        // The position must be in range, since getGroupInfo returns null otherwise. The child
        // count is passed as the format argument of the header string.
        int textId = getGroupInfo(groupPosition).second;
        String text = context.getString(textId, getChildrenCount(groupPosition));

        TextView tv = (TextView) view.findViewById(R.id.transfer_group_name);
        tv.setText(text);
    }

    protected void bindChildView(View view, int groupPositon, Cursor cursor) {

        final TransferViewHolder holder = (TransferViewHolder) view.getTag();

        resetViewVisibility(holder);

        // getCursor has already moved the cursor, so its position is the child position. Both
        // positions are stored as tags on the row view.
        int childPositon = cursor.getPosition();
        view.setTag(R.id.file_group_position_tag, groupPositon);
        view.setTag(R.id.file_child_position_tag, childPositon);

        String localPath = cursor.getString(cursor
                .getColumnIndex("local_url"));

        // The view type picks the bind step. Processing and network-waiting rows clear
        // needsRefresh.
        final int type = getChildType(groupPositon, childPositon);
        switch (type) {
            case BINDING_STATUS:
                bindStatusItem(context, cursor, holder);
                break;
            case BINDING_PROCESSING:
                bindUploading(context, cursor, holder);
                needsRefresh &= false;
                break;
            case BINDING_NORMAL:
                bindSizeText(cursor, holder);
                break;
            case BINDING_PAUSED:
                bindPaused(context, cursor, holder);
                needsRefresh &= true;
                break;
            case BINDING_NETWORK_STATE:
                bindNetworkState(context, cursor, holder);
                needsRefresh &= false;
                break;
        }

        String transmitterType = null;
        // The transmitter_type column may be absent; the type then stays null and getDisplayName
        // keeps the name unchanged.
        final int transTypeIndex = cursor.getColumnIndex("transmitter_type");
        if (transTypeIndex >= 0) {
            transmitterType = cursor.getString(transTypeIndex);
        }
        final String fileName = getDisplayName(localPath, transmitterType);
        // The cast relies on the same flag having chosen the _ext layout in newChildView;
        // showFullName is only set in the constructor.
        if (showFullName) {
            ((EllipsizeTextView) holder.nameView)
                    .setAndEllipsizeText(fileName);
        } else {
            holder.nameView.setText(fileName);
        }

        int remoteUrlIndex = cursor
                .getColumnIndex("remote_url");
        // A missing remote_url column passes an empty string on to getIconRes.
        String remoteUrl = remoteUrlIndex >= 0 ? cursor.getString(remoteUrlIndex) : "";
        loadIcon(type, holder.iconView, fileName, localPath, remoteUrl, transmitterType);
        int childId = cursor.getInt(cursor
                .getColumnIndex("_id"));
        holder.itemLayout.setTag(2131558434, childId);
        // Select mode overrides what the bind step showed. The action areas are hidden, and the
        // checkbox reflects whether this row's _id is in selectedIds.
        if (selectMode) {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.INVISIBLE);
            holder.retryLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(childId);
            holder.checkBox.setChecked(selectedIds.contains(childId));
        }
    }

    void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops the whole selection; entering it keeps any ids already there.
        if (!selectMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    void toggleChildSelection(int groupPosition, int childPosition) {
        final int id = (int) getChildId(groupPosition, childPosition);
        // An id below zero means the row could not be read, and it is ignored.
        // remove(Integer.valueOf(id)) removes by value, not by index.
        if (id >= 0) {
            if (selectedIds.contains(id)) {
                selectedIds.remove(Integer.valueOf(id));
            } else {
                selectedIds.add(id);
            }
            if (null != listView) {
                listView.onSelectCountChange(getSelectedCount());
            }
            notifyDataSetChanged();
        }
    }

    public void setPrivilegeLimited(boolean limited) {
        // The account level can force the limit on even when false is passed.
        privilegeLimited = limited || AccountUtils.getInstance().getLevel() > 1;
    }

    boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCursor(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Cursor cursor = getCursor(groupPosition, childPosition);

        // Moving the cursor again here turns a position past the end into a result of -1 instead
        // of reading the wrong row.
        if (null == cursor || cursor.isClosed() || !cursor.moveToPosition(childPosition)) {
            return -1;
        }

        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    int getSelectedCount() {
        return selectedIds.size();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the _id column, so they follow the row rather than its position.
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        Cursor cursor = getCursor(groupPosition, childPosition);
        if (convertView == null) {
            convertView = newChildView(parent);
        }

        bindChildView(convertView, groupPosition, cursor);

        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Group 106 rows always use the status binding and group 110 rows the plain size binding.
        // Rows in other groups are split by their state column, and any state other than waiting
        // or paused is bound as processing.
        final int groupId = (int) getGroupId(groupPosition);
        switch (groupId) {
            case 106:
                return BINDING_STATUS;
            case 110:
                return BINDING_NORMAL;
            default:
                Cursor cursor = getCursor(groupPosition, childPosition);
                if (!cursor.isClosed()) {
                    int state = cursor
                            .getInt(cursor.getColumnIndex("state"));
                    switch (state) {
                        case TransferTask.STATE_WAITING:
                            return BINDING_NETWORK_STATE;
                        case TransferTask.STATE_PAUSED:
                            return BINDING_PAUSED;
                    }
                }
        }
        return BINDING_PROCESSING;
    }

    @Override
    public int getChildTypeCount() {
        return 5;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the cursor up by group id, so an out-of-range position maps to id 0 and normally
        // gives 0 children.
        Cursor cursor = cursors.get((int) getGroupId(groupPosition));
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        Pair<Integer, Integer> group = getGroupInfo(groupPosition);
        return group == null ? 0 : group.first;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }

        bindGroupHeader(convertView, groupPosition);

        return convertView;
    }

    boolean isAllSelected() {
        // Uses >= so that a selection holding more ids than there are current rows still counts as
        // all.
        return getSelectedCount() >= getTotalChildCount();
    }

    void selectAll() {
        // Rebuilds the selection from scratch over every group and row, skipping rows that read as
        // -1.
        selectedIds.clear();
        final int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            final int childCount = getChildrenCount(i);
            for (int j = 0; j < childCount; j++) {
                final int id = (int) getChildId(i, j);
                if (id >= 0) {
                    selectedIds.add(id);
                }
            }
        }
        notifyDataSetChanged();
        if (null != listView) {
            listView.onSelectCountChange(getSelectedCount());
        }
    }

    void deselectAll() {
        selectedIds.clear();
        notifyDataSetChanged();
        if (null != listView) {
            listView.onSelectCountChange(getSelectedCount());
        }
    }

    ArrayList<Integer> getSelectedIds() {
        // Returns the adapter's own list, so changes made by the caller change the selection.
        return selectedIds;
    }

    void clearSelectedIds() {
        selectedIds.clear();
    }

    int getTotalChildCount() {
        int total = 0;
        final int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            Pair<Integer, Integer> group = getGroupInfo(i);
            if (group != null) {
                total += getChildrenCount(i);
            }
        }
        return total;
    }

    boolean hasMiddleGroup() {
        // Pair.equals compares contents, so any pair with the middle group's id and text matches.
        return groups.contains(middleGroup);
    }

    boolean isNeedsRefresh() {
        return needsRefresh;
    }

}
