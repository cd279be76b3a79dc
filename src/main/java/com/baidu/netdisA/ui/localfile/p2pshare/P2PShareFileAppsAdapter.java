/*
 * Lays out apps as list rows of up to mColumnNum icons in two sections: recent apps, capped at one
 * row, and local apps. Each section has a pinned header and there is a multi-select mode. setData
 * joins both lists into mApps and builds a table of each row's item count and start offset, plus
 * each section's first row; getView, getSectionForPosition and the pinned-header callbacks all
 * read these. The selection is kept as mApps indexes, next to per-section counts that set the
 * select-all or select-none button text. Listener helper objects call back into the package-level
 * methods, and changes are reported to the operation listener.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.ui.P2PShareFileOperationListener;
import com.baidu.netdisA.ui.widget.PinnedHeaderAdapter;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class P2PShareFileAppsAdapter extends BaseAdapter implements PinnedHeaderAdapter {

    private static final String TAG = "P2PShareFileAppsAdapter";

    private static final int DEFAULT_COLUMN_COUNT = 4;

    /**
     * Default for SparseIntArray.get when a key is missing; it can't clash with a stored value
     * because each entry maps an mApps index, never negative, to itself.
     */
    private static final int NONE_INDEX = -1;

    // most recent used apps info and local phone apps info
    List<ResolveInfo> mApps;

    /**
     * Changed only through setSelectMode; getView shows the per-icon check marks only while this
     * is true.
     */
    boolean mIsSelectMode;

    boolean mIsPopupMenuShowing;

    /**
     * Keys and values are both mApps indexes of selected apps; it is created empty on entering
     * select mode and set to null on leaving it.
     */
    SparseIntArray mSelectedIndexes;

    /**
     * Optional; every report to it is skipped while it is null.
     */
    P2PShareFileOperationListener mP2PShareFileOperationListener;

    Context mContext;

    private AppItemBinder mAppLoader;

    private LayoutInflater mInflater;

    // caculate rows' holder
    private List<AppIndexHolder> mRows;

    // recent used apps
    private List<ResolveInfo> mRecentUsedApps;

    // local phone apps
    private List<ResolveInfo> mLocalApps;

    // app sections: recent used apps and local phone apps
    private List<AppLabelHolder> mSections;

    // for getPositionForSection
    private List<Integer> mSectionFirstRowPositions;

    /**
     * caculateCount reads this live, but setData bakes it into the row table, so it must be set
     * before setData for the two to agree.
     */
    private int mColumnNum = DEFAULT_COLUMN_COUNT;

    /**
     * Optional extra header view; configurePinnedHeader copies the pinned header's label and
     * button text onto it and rebinds its select button to the current section.
     */
    private View mClickabelHeader;

    /**
     * Last position configured as the pinned header, or -1 after resetPinnedHeader.
     */
    private int mFirstVisisblePosition = -1;

    private static final int MENU_ID_TRANSFER = 0;

    private static final int MENU_ID_SELECT_MODE = 1;

    private static final int MENU_ID_OPEN = 2;

    public P2PShareFileAppsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAppLoader = new AppItemBinder();
    }

    /**
     * @return total item number in the adapter
     */
    private int caculateCount() {
        if (mRecentUsedApps == null || mLocalApps == null) {
            return 0;
        }
        // Each list's size is divided by the column count and rounded up, and the results are
        // summed; e.g. 3 recent and 10 local apps in 4 columns give 1 + 3 = 4 rows. The early
        // return gives 0 rows until setData has supplied both lists.
        double localAppRow = Math.ceil((double) mLocalApps.size() / (double) mColumnNum);
        double recentUsedAppRow = Math.ceil((double) mRecentUsedApps.size() / (double) mColumnNum);
        int totalRows = (int) (recentUsedAppRow + localAppRow);
        return totalRows;
    }

    /**
     * enter select mode and select app item
     * 
     * @param section section index
     * @param position app index
     */
    final void enterSelectModeAndSelectItem(int section, int position) {
        // A fresh selection is created only if select mode was off; the app is then stored by its
        // mApps index and counted against its section, so a one-app section turns its button to
        // select-none.
        setSelectMode(true);
        AppLabelHolder appLabelHolder = mSections.get(section);
        appLabelHolder.selectedCount++;
        updateSelectButtonText(appLabelHolder);
        mSelectedIndexes.put(position, position);
        notifySelectedFiles();
    }

    /**
     * Reports the total of selected apps across both sections; it reads mSelectedIndexes, so it
     * must only run in select mode.
     */
    final void notifySelectedFiles() {
        if (mP2PShareFileOperationListener != null) {
            mP2PShareFileOperationListener.setSelectedFilesCount(mSelectedIndexes.size());
        }
    }

    /**
     * select all files or cancel select according to select button's state
     * 
     * @param section section for select button state
     * @param button button state
     */
    final void onSelectButtonClick(int section, Button button) {
        // Toggles a whole section: it enters select mode if needed, then selects every app in the
        // section unless all already are, in which case it deselects them all.
        setSelectMode(true);
        AppLabelHolder holder = mSections.get(section);
        int offset = holder.firstAppIndex;
        int start = offset;
        // The section covers mApps indexes firstAppIndex through firstAppIndex + appCount - 1;
        // e.g. 10 local apps after 3 recent ones span indexes 3 to 12.
        int end = start + holder.appCount - 1;
        if (holder.selectedCount != holder.appCount) {
            holder.selectedCount = holder.appCount;
            for (int i = start; i < end + 1; i++) {
                mSelectedIndexes.put(i, i);
            }
            holder.buttonText = mContext.getText(R.string.p2pshare_select_none);
            button.setText(holder.buttonText);
        } else {
            holder.selectedCount = 0;
            for (int i = start; i < end + 1; i++) {
                mSelectedIndexes.delete(i);
            }
            holder.buttonText = mContext.getText(R.string.p2pshare_select_all);
            button.setText(holder.buttonText);
        }
        notifyDataSetChanged();
        notifySelectedFiles();
        resetPinnedHeader();
    }

    /**
     * show popup menu for an app clicked in normal mode
     * 
     * @param clickHotSpot where popup menu shows
     * @param clickItem selected item
     * @param index item index
     */
    final void processAppClickInNormalMode(View clickHotSpot, int clickItem, int index) {
        // A new popup is built on each click with transfer, select-mode and open items; the item
        // listener gets this app's index and clickItem so it can act on that app.
        PopupMenu popup = new PopupMenu(mContext);
        popup.setShowArrow(true);
        PopupMenuItem popupMenuItem1 = new PopupMenuItem(popup, MENU_ID_TRANSFER,
                mContext.getString(R.string.p2pshare_transfer));
        popup.addItem(popupMenuItem1);
        PopupMenuItem popupMenuItem2 = new PopupMenuItem(popup, MENU_ID_SELECT_MODE,
                mContext.getString(R.string.p2pshare_select_mode));
        popup.addItem(popupMenuItem2);
        PopupMenuItem popupMenuItem3 = new PopupMenuItem(popup, MENU_ID_OPEN,
                mContext.getString(R.string.p2pshare_open));
        popup.addItem(popupMenuItem3);
        popup.show(clickHotSpot);
        popup.setOnMenuItemClickListener(new AppPopupMenuListener(this, index, clickItem));
        popup.setOnDismissListener(new AppPopupDismissListener(this));
    }

    /**
     * select or remove a active item and select all/select none button after click a app icon in
     * select mode
     * 
     * @param clickItem selected app icon
     * @param index position
     */
    final void processAppClickInSelectMode(int section, Button button, int index, ImageView clickItem) {
        AppLabelHolder appLabelHolder = mSections.get(section);
        if (mSelectedIndexes != null) {
            // A stored entry means the app is already selected, so the click deselects it;
            // otherwise it is added. The icon state and the section count follow either way. When
            // mSelectedIndexes is null, only the button text is refreshed.
            int position = mSelectedIndexes.get(index, NONE_INDEX);
            if (position != NONE_INDEX) {
                mSelectedIndexes.delete(index);
                clickItem.setSelected(false);
                appLabelHolder.selectedCount--;
            } else {
                mSelectedIndexes.put(index, index);
                clickItem.setSelected(true);
                appLabelHolder.selectedCount++;
            }
        }
        updateSelectButtonText(appLabelHolder);
        button.setText(appLabelHolder.buttonText);
        // Rebinds all rows so their icons are redrawn from mSelectedIndexes.
        notifyDataSetChanged();
        notifySelectedFiles();
    }

    private void resetPinnedHeader() {
        mFirstVisisblePosition = -1;
    }

    /**
     * update select button text accroding to select file number and select button state
     * 
     * @param appLabelHolder holder to keep label info
     */
    private void updateSelectButtonText(AppLabelHolder appLabelHolder) {
        // A section counts as fully selected when its selected count equals its app count, which
        // also holds for an empty section at zero; the button then offers select-none.
        if (appLabelHolder.selectedCount == appLabelHolder.appCount) {
            appLabelHolder.buttonText = mContext.getText(R.string.p2pshare_select_none);
        } else {
            appLabelHolder.buttonText = mContext.getText(R.string.p2pshare_select_all);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configurePinnedHeader(View header, int position) {
        // There is nothing to draw before setData has built the sections, or for a negative
        // position.
        if (position < 0 || CollectionUtils.isCollectionEmpty(mSections)) {
            return;
        }

        // The section is found from the row position, so the header shows the label and button
        // text of the section that owns that row.
        final int section = getSectionForPosition(position);
        CharSequence label = mSections.get(section).label;
        CharSequence buttonText = mSections.get(section).buttonText;
        TextView indexView = (TextView) header.findViewById(R.id.p2pshare_app_item_index);
        indexView.setText(label);

        Button selectButton = (Button) header.findViewById(R.id.zoom_controller);
        selectButton.setText(buttonText);
        // if there is a clickable header, bind click listener and update its
        // label and button state value
        if (mClickabelHeader != null) {
            TextView clickableIndexView =
                    (TextView) mClickabelHeader.findViewById(R.id.p2pshare_app_item_index);
            clickableIndexView.setText(label);
            Button clickableButton = (Button) mClickabelHeader.findViewById(R.id.zoom_controller);
            clickableButton.setText(buttonText);
            clickableButton.setOnClickListener(new AppSelectButtonClickListener(this, section,
                    clickableButton));
        }
        mFirstVisisblePosition = position;
    }

    @Override
    public int getCount() {
        // mApps stays null until setData, so the list is empty before the first data load.
        return mApps == null ? 0 : caculateCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 2 only for a section's last row when another section follows it, and 1
        // otherwise; e.g. with recent apps present the section starts are [0, 1], so row 0 gives 2
        // and rows 1 and later give 1.
        if (position < 0) {
            return 0;
        }
        final int section = getSectionForPosition(position);
        final int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * get first item position for the specified section
     * 
     * @param section section index
     * @return item position in list
     */
    public int getPositionForSection(int section) {
        // Returns -1 for any section out of range; getPinnedHeaderState uses this to see that the
        // last section has no section after it.
        if (section < 0 || mSectionFirstRowPositions == null || section >= mSectionFirstRowPositions.size()) {
            return -1;
        }
        return mSectionFirstRowPositions.get(section);
    }

    /**
     * get section according to item's position
     * 
     * @param position list item position in list
     * @return section index
     */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // Binary search over the ascending section start rows. An exact hit is a section's first
        // row; otherwise the insertion point minus one is the section holding the row. E.g. starts
        // [0, 1] and position 3: the search returns -3, and -(-3) - 2 = 1, the local section.
        int index = Arrays.binarySearch(mSectionFirstRowPositions.toArray(), position);
        if (index < 0) {
            // if index < 0 (specified by the JDK) then -index - 1 is the insertion
            // point in the array, by substracting 1 from the insertion point we get
            // the array position of the section.
            index = -index - 2;
        }
        return index;
    }

    /**
     * get selected files
     * 
     * @return selected files list
     */
    public List<TransmitFileInfo> getTransmitFiles() {
        // Each selected mApps index becomes one transfer entry whose path is that app's installed
        // package file (sourceDir). Entries come out in ascending index order, as SparseIntArray
        // keeps its keys sorted. This needs select mode, since mSelectedIndexes is null otherwise.
        List<TransmitFileInfo> fileInfos = new ArrayList<TransmitFileInfo>();
        for (int i = 0; i < mSelectedIndexes.size(); i++) {
            int key = mSelectedIndexes.keyAt(i);
            ResolveInfo resolveInfo = mApps.get(key);
            TransmitFileInfo fileInfo = new TransmitFileInfo();
            fileInfo.appInfo = resolveInfo.activityInfo.applicationInfo;
            fileInfo.path = fileInfo.appInfo.sourceDir;
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each list row is one grid row; a recycled row keeps its icon cells, which are trimmed or
        // added to below to match this row's item count.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.p2pshare_local_app_item, null);
        }
        int section = getSectionForPosition(position);
        View selectLable = convertView.findViewById(R.id.select_label);
        TextView indexView = (TextView) convertView.findViewById(R.id.p2pshare_app_item_index);
        Button selectButton = (Button) convertView.findViewById(R.id.zoom_controller);
        selectButton.setOnClickListener(new AppSelectClickListener(this, section, selectButton));
        // Only a section's first row shows the label and select button, though every row binds the
        // button's listener.
        if (getPositionForSection(section) == position) {
            selectLable.setVisibility(View.VISIBLE);
            indexView.setText(mSections.get(section).label);
            selectButton.setText(mSections.get(section).buttonText);
        } else {
            selectLable.setVisibility(View.GONE);
        }
        LinearLayout gridView = (LinearLayout) convertView.findViewById(R.id.app_item_grid);
        // The weight sum equals the column count and each cell has weight 1 and zero width, so a
        // short last row keeps its cells as wide as in a full row instead of stretching them.
        gridView.setWeightSum(mColumnNum);
        int columnCount = gridView.getChildCount();
        // In the row holder, index is the row's item count and size is the mApps offset of its
        // first app, both set in setData.
        int itemCount = mRows.get(position).index;
        // remove view
        if (columnCount > itemCount) {
            // Extra cells are removed from the end; e.g. a recycled full row of 4 reused as a last
            // row of 2 drops children 3 and then 2.
            for (int i = columnCount - 1; i > itemCount - 1; i--) {
                gridView.removeViewAt(i);
            }
        } else if (columnCount < itemCount) {
            for (int i = columnCount; i < itemCount; i++) {
                View gridItem = mInflater.inflate(R.layout.p2pshare_app_item_in_grid, null);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                gridItem.setLayoutParams(params);
                gridView.addView(gridItem, i);
            }
        }
        int offset = mRows.get(position).size;
        for (int i = 0; i < itemCount; i++) {
            // Cell i shows mApps[offset + i]; e.g. a row with offset 11 and 2 items shows apps 11
            // and 12.
            int index = offset + i;
            View gridItem = gridView.getChildAt(i);
            ResolveInfo resolveInfo = mApps.get(index);
            mAppLoader.bind(resolveInfo, gridItem);
            ImageView appSelectView = (ImageView) gridItem.findViewById(R.id.app_select);
            if (mIsSelectMode) {
                appSelectView.setVisibility(View.VISIBLE);
                // Stored values are never negative, so any value found marks the app as selected.
                if (mSelectedIndexes != null && mSelectedIndexes.get(index, NONE_INDEX) != NONE_INDEX) {
                    appSelectView.setSelected(true);
                } else {
                    appSelectView.setSelected(false);
                }
            } else {
                appSelectView.setVisibility(View.GONE);
            }
            // New listeners are made on each bind so they carry this row's section, app index and
            // views, not those from an earlier use of the recycled cell.
            gridItem.setOnClickListener(new AppItemClickListener(this, section, selectButton,
                    index, appSelectView, gridItem));
            gridItem.setOnLongClickListener(new AppItemLongClickListener(this, section, index));
        }
        return convertView;
    }

    public void setClickableHeader(View clickableHeader) {
        mClickabelHeader = clickableHeader;
    }

    @Override
    public void setColumnNum(int columnNum) {
        // Non-positive counts are ignored. Rows already built by setData are not rebuilt, so call
        // this before setData.
        if (columnNum > 0) {
            mColumnNum = columnNum;
        }
    }

    /**
     * set most recent used apps and local phone apps
     * 
     * @param recentUsedApps most recent used apps
     * @param localApps local phone apps
     */
    public void setData(List<ResolveInfo> recentUsedApps, List<ResolveInfo> localApps) {
        // The recent list is capped at one row by keeping its first mColumnNum apps. Both lists
        // must be non-null, since both are added to mApps either way.
        if (CollectionUtils.isNotEmpty(recentUsedApps)) {
            if (recentUsedApps.size() > mColumnNum) {
                recentUsedApps = recentUsedApps.subList(0, mColumnNum);
            }
        }
        mRecentUsedApps = recentUsedApps;
        mLocalApps = localApps;
        mApps = new ArrayList<ResolveInfo>();
        mApps.addAll(recentUsedApps);
        mApps.addAll(localApps);
        mRows = new ArrayList<AppIndexHolder>();
        int totalCount = caculateCount();
        int offset = 0;
        // Builds one holder per row, holding the row's item count (index) and the mApps offset of
        // its first app (size). E.g. 3 recent and 10 local apps in 4 columns give rows (3, 0), (4,
        // 3), (4, 7), (2, 11).
        for (int i = 0; i < totalCount; i++) {
            AppIndexHolder appRow = new AppIndexHolder(this, (byte) 0);
            // The first row holds the recent apps if there are any, else the first local apps. The
            // i == 0 test runs first, so a single-row list is sized here, not by the last-row
            // rule.
            if (i == 0) {
                // first line
                if (CollectionUtils.isNotEmpty(mRecentUsedApps)) {
                    appRow.index = mRecentUsedApps.size();
                } else {
                    appRow.index = Math.min(mApps.size(), mColumnNum);
                }
            } else if (i == totalCount - 1) {
                // last line
                int itemNumber = mLocalApps.size() % mColumnNum;
                // A remainder of zero means the last local row is full; e.g. 8 local apps in 4
                // columns give 8 % 4 = 0, so the row holds 4 items.
                if (itemNumber == 0) {
                    itemNumber = mColumnNum;
                }
                appRow.index = itemNumber;
            } else {
                // other lines
                appRow.index = mColumnNum;
            }
            appRow.size = offset;
            offset += appRow.index;
            mRows.add(appRow);
            
        }
        mSections = new ArrayList<AppLabelHolder>();
        mSectionFirstRowPositions = new ArrayList<Integer>();
        // The recent section, if present, starts at row 0 and takes exactly one row, so the local
        // section starts at row 1, or at row 0 when there are no recent apps.
        int anchor = 0;
        if (CollectionUtils.isNotEmpty(recentUsedApps)) {
            AppLabelHolder recentUsedHolder = new AppLabelHolder(this, (byte) 0);
            recentUsedHolder.appCount = recentUsedApps.size();
            recentUsedHolder.label = mContext.getString(R.string.p2pshare_recent_used);
            recentUsedHolder.buttonText = mContext.getString(R.string.p2pshare_select_all);
            mSections.add(recentUsedHolder);

            mSectionFirstRowPositions.add(anchor);
            anchor++;
        }
        AppLabelHolder localAppHolder = new AppLabelHolder(this, (byte) 0);
        // Local apps follow the recent apps in mApps, so their first index is the recent count
        // after capping; the local label is formatted with the local app count.
        localAppHolder.firstAppIndex = recentUsedApps.size();
        localAppHolder.appCount = mLocalApps.size();
        localAppHolder.label =
                mContext.getString(R.string.p2pshare_local_index, mLocalApps.size());
        localAppHolder.buttonText = mContext.getString(R.string.p2pshare_select_all);
        mSections.add(localAppHolder);
        mSectionFirstRowPositions.add(anchor);
    }

    public void setP2PShareFileOperationListener(
            P2PShareFileOperationListener p2PShareFileOperationListener) {
        this.mP2PShareFileOperationListener = p2PShareFileOperationListener;
    }

    public void setSelectMode(boolean selectMode) {
        // A call with the current mode does nothing, so entering select mode twice keeps the
        // existing selection.
        if (selectMode != mIsSelectMode) {
            mIsSelectMode = selectMode;
            if (mIsSelectMode) {
                mSelectedIndexes = new SparseIntArray();
            } else {
                // Leaving select mode drops the selection and resets every section's count and
                // button text, including the clickable header's button; this needs mSections, so
                // setData must have run.
                mSelectedIndexes = null;
                // exit select mode and reset selected counts and select button text
                CharSequence resetLabeText = mContext.getText(R.string.p2pshare_select_all);
                for (AppLabelHolder appLabelHolder : mSections) {
                    appLabelHolder.selectedCount = 0;
                    appLabelHolder.buttonText = resetLabeText;
                }
                if (mClickabelHeader != null) {
                    Button selectButton =
                            (Button) mClickabelHeader.findViewById(R.id.zoom_controller);
                    selectButton.setText(resetLabeText);
                }
            }
            // Rows are rebound to show or hide check marks, and the listener is told the new mode.
            resetPinnedHeader();
            notifyDataSetChanged();
            if (mP2PShareFileOperationListener != null) {
                mP2PShareFileOperationListener.setSelectMode(selectMode);
            }
        }
    }

}
