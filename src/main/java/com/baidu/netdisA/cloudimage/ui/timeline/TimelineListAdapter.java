/*
 * Turns two cursors into a sectioned photo grid for a list. A per-cluster summary cursor yields
 * one TimelineClusterInfo and one TimelineSection per cluster, and TimelineAdapterHelper groups
 * the cluster infos into rows, each shown with mColumnNum thumbnail slots. The image cursor handed
 * to CursorAdapter supplies each thumbnail. The list counts rows, not cursor rows, so getCount,
 * getItem and getView all go through mTimelineItems, where each row maps to a run of cursor
 * indices starting at its itemCount. Header row positions from the helper drive section lookup and
 * pinned-header state. The cached pinned position is reset on cluster-type changes and on each
 * notifyDataSetChanged, so the floating header is rebound.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudimage.ui.timeline.listener.OnTimelineItemCheckListener;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.ui.widget.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 时光轴Header列表Adapter
 */
public class TimelineListAdapter extends CursorAdapter implements PinnedHeaderAdapter {
    private static final String TAG = "TimelineListAdapter";

    /**
     * Column count used until setColumnNum supplies another, and so the number of thumbnail slots
     * newView creates at first.
     */
    private static final int DEFAULT_COLUMN_NUM = 3;

    private final Context mContext;

    private final LayoutInflater mInflater;

    /**
     * Passed to the image loader together with every thumbnail URL.
     */
    private final Drawable mDefaultIcon;

    /**
     * 一行显示多少个图片以及显示多少个图片行, 包含日期title
     */
    private List<TimelineClusterItem> mTimelineItems;

    /**
     * 显示多少个时间分组
     */
    private List<TimelineSection> mSections;

    /**
     * Kept after the summary cursor is read so setColumnNum can regroup rows without a cursor;
     * index i matches section i in mSections.
     */
    private TimelineClusterInfo[] mClusterInfoArray;

    /**
     * 是否是选择模式
     */
    private boolean mIsSelectMode;

    /**
     * 时光轴聚类类型：0 年、1 月、2 日
     */
    private int mClusterType;

    private int mColumnNum = DEFAULT_COLUMN_NUM;

    /**
     * Listview中显示的总item个数：imageHeader + imageRowItems
     */
    private int mItemCount;

    /**
     * Row whose data the pinned header last showed; -1 means none, so the next
     * configurePinnedHeader call always rebinds.
     */
    private int mPinndedHeaderPosition = -1;

    /**
     * Last pair given to swapCursor: first is the per-cluster summary cursor, second the image
     * cursor that CursorAdapter holds.
     */
    private Pair<Cursor, Cursor> mCursorPair;

    /**
     * Builds the row list and supplies the header row positions that section lookups
     * binary-search, so those positions must stay sorted ascending.
     */
    private TimelineAdapterHelper mHelper;

    TimelineAdapterHelper.OnTimelineItemClickListener mOnTimelineItemClickListener;

    TimelineAdapterHelper.OnTimelineItemLongClickListener mOnTimelineItemLongClickListener;

    OnTimelineItemCheckListener mOnTimelineItemCheckListener;

    TimelineAdapterHelper.OnTimelineCLusterClickListener mOnTimelineCLusterClickListener;

    private TimelineAdapterHelper.OnDataChangedFinishListener mOnDataChangedFinishListener;

    // 预览控件全局是否显示
    private boolean mIsSelectAndPreviewMode;

    /**
     * Source of the selected cursor positions read on every image bind.
     */
    private final TimelineFragment mFragment;

    /**
     * Starts with no cursor and no auto-requery, so data arrives only through swapCursor(Pair);
     * clustering defaults to type 2.
     */
    public TimelineListAdapter(TimelineFragment mFragment) {
        super(mFragment.getActivity(), null, false);
        this.mFragment = mFragment;
        this.mContext = mFragment.getActivity();
        mInflater = (LayoutInflater) mFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTimelineItems = new LinkedList<TimelineClusterItem>();
        mSections = new LinkedList<TimelineSection>();
        mClusterType = 2;
        mHelper = new TimelineAdapterHelper();
        mDefaultIcon = ContextCompat.getDrawable(mFragment.getActivity(), R.drawable.img_default);
    }

    /**
     * Empty: getView is overridden to bind through the private overload with the row's
     * TimelineClusterItem, so this callback is not reached from it.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * Counts grid rows, not cursor rows; every rebuild sets it to mTimelineItems.size().
     */
    @Override
    public int getCount() {
        return mItemCount;
    }

    /**
     * 获得cursor位置所在的行位置
     *
     * @param position cursor位置
     * @return 对应的行位置
     */
    public int getItemPosition(int position) {
        // Linear scan: a row covers cursor indices itemCount through itemCount + position - 1,
        // where position is its image count. With rows (0,3) and (3,2), cursor index 4 falls in
        // row 1; an index that no row covers returns the row count.
        int count = 0;
        for (TimelineClusterItem item : mTimelineItems) {
            if (item.itemCount <= position && position <= item.itemCount + item.position - 1) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Returns 0 for a negative position and 2 for the last row of a section, meaning the row just
     * before the next header. Every other row returns 1, including each row of the last section,
     * whose next-header lookup yields -1. With headers at rows 0, 3 and 7, row 2 gives 2 and row 5
     * gives 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // Header (negative values will not be shown)
        if (position < 0) {
            return 0;
        }
        // Section of listview first item
        int realPosition = getPositionForSection((getSectionForPosition(position) + 1));
        // The pre-decrement turns the next section's header row into the row just above it.
        if (realPosition != -1 && position == --realPosition) {
            return 2;
        }
        return 1;
    }

    /**
     * Rebinds the floating header only when the pinned row changes, so scrolling within one row
     * does no work; a row without cluster info leaves the header as it was.
     */
    @Override
    public void configurePinnedHeader(View header, int position) {
        if (position != mPinndedHeaderPosition) {
            mPinndedHeaderPosition = position;

            if (CollectionUtils.isNotEmpty(mTimelineItems) && (mPinndedHeaderPosition >= 0)
                    && (mPinndedHeaderPosition < mTimelineItems.size())) {
                TimelineClusterItem item = mTimelineItems.get(position);

                if (null != item.clusterInfo) {
                    setClusterDisplay(item, header, position, true);
                }
            }
        }
    }

    /**
     * Maps a section index to its header row, or -1 outside the helper's list.
     */
    public int getPositionForSection(int section) {
        List<Integer> headerPositions = mHelper.getHeaderPositions();
        return (section >= 0 && section < headerPositions.size()) ? headerPositions.get(section) : -1;

    }

    /**
     * Finds the section that contains a row by binary search over the sorted header rows. A miss
     * returns -(insertion point) - 1, which is turned into insertion point - 1, the last header at
     * or before the row. With headers 0, 3 and 7, row 5 gives -3 and then 1; row 3 is an exact hit
     * and gives 1. Rows outside 0..getCount()-1 give -1.
     */
    public int getSectionForPosition(int position) {
        int index = -1;

        if (position >= 0 && position < getCount()) {
            index = Arrays.binarySearch(mHelper.getHeaderPositions().toArray(), position);
            if (index < 0) {
                index = -index - 1 - 1;
            }
        }

        return index;
    }

    /**
     * 获取某个section下的所有icursor的position
     */
    public List<Integer> getCursorPositionsInSection(int position) {
        // The row must be valid: an out-of-range row yields section -1 and header -1, and
        // List.get(-1) throws. The header row's itemCount is taken as the section's first cursor
        // index.
        int index = getPositionForSection(getSectionForPosition(position));
        TimelineClusterItem item = mTimelineItems.get(index);
        int start = item.itemCount;
        // The section spans imageCount consecutive cursor indices; a cluster starting at 6 with 4
        // images gives 6, 7, 8 and 9.
        int end = start + item.clusterInfo.imageCount;
        List<Integer> posList = new ArrayList<>();
        for (int i = start; i < end; i++) {
            posList.add(i);
        }
        return posList;
    }

    /**
     * 获取某个section
     *
     * @param position 分组里有缺省图片也会有一个position
     */
    @Nullable
    public TimelineSection getSection(int position) {
        // mSections is indexed by section number, in the summary cursor's row order.
        int index = getSectionForPosition(position);
        if (index < 0) {
            return null;
        }

        return mSections.get(index);
    }

    /**
     * Gets item with the position specified
     *
     * @param position 行位置
     */
    @Override
    public Object getItem(int position) {
        // Row-based lookup: the shared cursor is moved to the row's first image and returned, so
        // callers must read it before anything else moves it. Invalid data or an out-of-range row
        // gives null.
        Cursor cursor = null;
        if (mDataValid && getCursor() != null && position >= 0 && position < mTimelineItems.size()) {
            int itemCount = mTimelineItems.get(position).itemCount;
            getCursor().moveToPosition(itemCount);// 把cursor移到真实的position
            cursor = getCursor();
        }
        return cursor;
    }

    /**
     * Returns the row's first cursor index as its id, or 0 when the cursor is invalid or the row
     * is out of range.
     */
    @Override
    public long getItemId(int position) {
        if (mDataValid && getCursor() != null && position >= 0 && position < mTimelineItems.size()) {
            return mTimelineItems.get(position).itemCount;
        }
        return 0;
    }

    /**
     * 获取聚类信息对应的行位置，找不到时返回行总数
     */
    public int getSelection(TimelineClusterInfo clusterInfo) {
        new StringBuilder("选中聚类的信息：").append(clusterInfo.toString());
        // Matches rows by year only, by year and month, or by full date according to mClusterType,
        // and skips rows without cluster info. The first match wins; with no match the loop ends
        // at the row count.
        boolean found = false;
        int index = 0;
        for (TimelineClusterItem item : mTimelineItems) {
            TimelineClusterInfo info = item.clusterInfo;
            if (info == null) {
                index++;
                continue;
            }
            int year = info.year;
            int month = info.month;
            int day = info.day;
            switch (mClusterType) {
                case 0:
                    if (year == clusterInfo.year) {
                        found = true;
                    }
                    break;
                case 1:
                    if (year == clusterInfo.year && month == clusterInfo.month) {
                        found = true;
                    }
                    break;
                case 2:
                    if (year == clusterInfo.year && month == clusterInfo.month && day == clusterInfo.day) {
                        found = true;
                    }
                    break;
                default:
                    // Any type other than 0, 1 or 2 throws, but only once a row with cluster info
                    // is reached.
                    throw new IllegalArgumentException("时光轴聚类类型错误：" + mClusterType);
            }
            if (found) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Overrides CursorAdapter so that rows come from mTimelineItems. A recycled view is reused,
     * newView builds one otherwise, and a position past the row list is returned unbound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View v;
        if (convertView == null) {
            v = newView(mContext, getCursor(), parent);
        } else {
            v = convertView;
        }

        if (position >= 0 && position < mTimelineItems.size()) {
            bindView(v, mContext, getCursor(), mTimelineItems.get(position), position);
        }
        return v;
    }

    /**
     * 当前分组全部选中时，改变选中框显示样式
     *
     * @param position 分组position
     * @return true：全部选中
     */
    public boolean isSectionSelected(int position) {
        // A section counts as fully selected when its selected count has reached its total; a row
        // with no section returns false.
        boolean isSectionSelected = false;
        TimelineSection section = getSection(position);
        if (section != null && section.totalCount == section.selectedCount) {
            isSectionSelected = true;
        }

        return isSectionSelected;
    }

    /**
     * Each new row carries a header area plus mColumnNum thumbnail slots.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_timeline_image_container, parent, false);

        LinearLayout llMain = (LinearLayout) view.findViewById(R.id.ll_timeline_imgs);
        addThumbViews(llMain);

        return view;
    }

    /**
     * Clears the pinned position before the list redraws so the floating header is rebound from
     * fresh rows, then tells the finish listener once super has notified observers.
     */
    @Override
    public void notifyDataSetChanged() {
        resetPinnedHeader();
        super.notifyDataSetChanged();
        if (mOnDataChangedFinishListener != null) {
            mOnDataChangedFinishListener.onDataChangedFinish();
        }
    }

    /**
     * Rows are not rebuilt here; the new type only changes how headers and matches are read on the
     * next bind or getSelection call.
     */
    public void setClusterType(int clusterType) {
        mClusterType = clusterType;
        resetPinnedHeader();
    }

    /**
     * A new column count regroups the stored cluster infos into rows of that width. Rows already
     * inflated get new slots in bindView when their child count differs; the same count is
     * ignored.
     */
    @Override
    public void setColumnNum(int columnNum) {
        if (columnNum != mColumnNum) {
            mColumnNum = columnNum;
            mTimelineItems.clear();
            mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
            mItemCount = (mTimelineItems == null) ? 0 : mTimelineItems.size();
            notifyDataSetChanged();
        }
    }

    public void setOnDataChangedFinishListener(TimelineAdapterHelper.OnDataChangedFinishListener listener) {
        mOnDataChangedFinishListener = listener;
    }

    public void setOnTimelineCLusterClickListener(TimelineAdapterHelper.OnTimelineCLusterClickListener listener) {
        mOnTimelineCLusterClickListener = listener;
    }

    public void setOnTimelineItemCheckListener(OnTimelineItemCheckListener listener) {
        mOnTimelineItemCheckListener = listener;
    }

    public void setOnTimelineItemClickListener(TimelineAdapterHelper.OnTimelineItemClickListener listener) {
        mOnTimelineItemClickListener = listener;
    }

    public void setOnTimelineItemLongClickListener(TimelineAdapterHelper.OnTimelineItemLongClickListener listener) {
        mOnTimelineItemLongClickListener = listener;
    }

    public void setSelectAndPreviewMode(boolean isSelectAndPreviewMode) {
        mIsSelectAndPreviewMode = isSelectAndPreviewMode;
    }

    /**
     * Leaving select mode zeroes each section's selected count, so afterwards isSectionSelected is
     * true only for sections whose total is 0.
     */
    public void setSelectedMode(boolean isSelectMode) {
        mIsSelectMode = isSelectMode;
        if (!isSelectMode) {
            for (TimelineSection section : mSections) {
                section.selectedCount = 0;
            }
        }
    }

    /**
     * The pair is compared by reference, so the same pair object is ignored. A null pair passes
     * only while the stored pair is also null, because pair.first is read otherwise.
     */
    public void swapCursor(Pair<Cursor, Cursor> pair) {
        if (pair != mCursorPair) {
            mCursorPair = pair;
            swapCursor(pair.first, pair.second);
        }
    }

    /**
     * 添加图片控件，用于填补位置
     *
     * @param llMain 需要添加控件的LinearLayout
     */
    private void addThumbViews(ViewGroup llMain) {
        // Clears the container first so the slot count equals mColumnNum, and gives each slot a 4
        // dp right padding.
        llMain.removeAllViews();
        for (int i = 0; i < mColumnNum; i++) {
            View thumbView = mInflater.inflate(R.layout.view_timeline_image_thumb, null);
            thumbView.setPadding(0, 0, DisplayHelper.dipToPx(4), 0);
            llMain.addView(thumbView, i);
        }
    }

    private void bindView(View view, Context context, Cursor rawCursor, TimelineClusterItem item, int position) {
        // If the row's first cursor index cannot be reached, the view is returned with whatever it
        // showed before.
        if (rawCursor.moveToPosition(item.itemCount)) { // 把cursor移动到item位置
            // 已选择控件的选择mask
            View vSelectBg = view.findViewById(R.id.iv_selected_bg);
            // 全选状态下已选择mast
            View vTransBg = view.findViewById(R.id.ll_selected_bg);
            // Both selection overlays follow item.selected; setting them on every bind keeps a
            // recycled view from showing the previous row's state.
            if (item.selected) {
                vSelectBg.setVisibility(View.VISIBLE);
                vTransBg.setVisibility(View.VISIBLE);
            } else {
                vSelectBg.setVisibility(View.GONE);
                vTransBg.setVisibility(View.GONE);
            }

            // The row's header area is bound on every row, and setClusterDisplay decides what, if
            // anything, it shows.
            View llHeader = view.findViewById(R.id.ll_timeline_cluster);
            setClusterDisplay(item, llHeader, position, false);

            LinearLayout llMain = null;
            llMain = (LinearLayout) view.findViewById(R.id.ll_timeline_imgs);
            View child = null;

            int columnCount = llMain.getChildCount();
            // The column count may have changed since this view was inflated, so its slots are
            // rebuilt before use.
            if (mColumnNum != columnCount) {
                addThumbViews(llMain);
            }

            // item.position holds how many images this row has. Slots at or beyond it become
            // INVISIBLE, so they keep their width; with 3 columns and a 2-image last row, slot 2
            // is hidden.
            int lastRowChildCount = item.position;

            try {
                for (int i = 0; i < mColumnNum; i++) {
                    int cursorPosition = item.itemCount + i;
                    child = llMain.getChildAt(i);

                    // 最后一行有的缺省位置，进行隐藏
                    if (i >= lastRowChildCount) {
                        child.setVisibility(View.INVISIBLE);
                    } else {
                        child.setVisibility(View.VISIBLE);
                        if (rawCursor.moveToPosition(cursorPosition)) { // 把cursor移动到正确的位置
                            // The cursor is moved for each slot, with cursorPosition = itemCount +
                            // i; a row starting at 6 reads indices 6, 7 and 8.
                            String path = rawCursor.getString(1);
                            // 设置图片状态
                            setImageStatus(cursorPosition, position, child, rawCursor, path);
                            // Column 17 is read after setImageStatus, which itself reads column 13
                            // on the same cursor row.
                            String imgUrl = rawCursor.getString(17);
                            displayImage(imgUrl, child);
                        }
                    }
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    private void displayImage(String imgUrl, View itemView) {
        ImageView ivImage = (ImageView) itemView.findViewById(R.id.iv_img);
        // mDefaultIcon goes to the loader with every URL, at the grid thumbnail size.
        ImageLoaderManager.getInstance().displayThumbnailWithDrawables(imgUrl, mDefaultIcon, null, null, true,
                ThumbnailSizeType.GRID_THUMBNAIL_SIZE, ivImage, null);

    }

    private void resetPinnedHeader() {
        mPinndedHeaderPosition = -1;
    }

    /**
     * setting the display of different type of cluster header
     *
     * @param item ClusterItem
     * @param headerView setting targeting object
     */
    private void setClusterDisplay(TimelineClusterItem item, View headerView, int position, boolean isFloatHeader) {
        TimelineClusterInfo info = item.clusterInfo;
        ImageView ivSelectIcon = (ImageView) headerView.findViewById(R.id.iv_select_icon);
        // Only selected rows and the floating header show any content. Row 0 and the floating
        // header use the blue check and the P_3 styles; other rows use the P_2 styles. info must
        // be non-null on these paths, since its fields are read.
        if (item.selected || isFloatHeader) {
            ivSelectIcon.setVisibility(View.VISIBLE);
            if (position == 0 || isFloatHeader) {
                ivSelectIcon.setImageResource(R.drawable.ic_checked_blue);
            } else {
                ivSelectIcon.setImageResource(R.drawable.ic_checked);
            }
        } else {
            ivSelectIcon.setVisibility(View.GONE);
        }
        // Every header variant is hidden first because the view may have shown another cluster
        // type or the no-date layout last time.
        headerView.findViewById(R.id.ll_timeline_year).setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_timeline_month).setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_timeline_day).setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_timeline_nodate).setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_timeline_selected_total).setVisibility(View.GONE);
        // The click listener is rebuilt on each bind so it carries this row's position and cluster
        // info.
        headerView.setOnClickListener(new TimelineClusterClickListener(this, position, info));

        if (item.selected || isFloatHeader) {
            // In select mode a single title line replaces the year, month and day layouts; a day
            // of 0 selects the no-date string whatever the cluster type.
            if (mIsSelectMode) {
                headerView.findViewById(R.id.ll_timeline_selected_total).setVisibility(View.VISIBLE);
                TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_timeline_title);
                TextView tvTitle2 = (TextView) headerView.findViewById(R.id.tv_timeline_title2);

                String titleText = null;
                if (info.day == 0) {
                    titleText = mContext.getString(R.string.timeline_nodatePhoto);
                } else {
                    switch (mClusterType) {
                        case 0:
                            titleText = String.valueOf(info.year);
                            break;
                        case 1:
                            titleText = TimelineAdapterHelper.formatYearMonth(info.year, info.month);
                            break;
                        case 2:
                            titleText = TimelineAdapterHelper.formatDate(info.year, info.month, info.day);
                            break;
                        default:
                            break;
                    }
                }
                tvTitle2.setText(titleText);

                if (position == 0 || isFloatHeader) {
                    tvTitle.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_2);
                    tvTitle2.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_4);
                } else {
                    tvTitle.setTextAppearance(mContext, R.style.TextStyle_Timeline_SelectTitle_P_2);
                    tvTitle2.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title2_P_2_N_2);
                }

                View tvSelectedTotal = headerView.findViewById(R.id.tv_timeline_selected_total);
                // The selected-total view's selected state marks whether every image in the
                // section is chosen.
                tvSelectedTotal.setSelected(isSectionSelected(position));
            } else {
                // Outside select mode the layout follows mClusterType; a day of 0 switches to the
                // no-date layout in all three types.
                switch (mClusterType) {
                    case 0:

                        if (info.day == 0) {// 表示无时间信息
                            setClusterNoDateDisplay(headerView, position, isFloatHeader);
                        } else {
                            headerView.findViewById(R.id.ll_timeline_year).setVisibility(View.VISIBLE);
                            TextView tvYearIcon = (TextView) headerView.findViewById(R.id.tv_timeline_year_icon);
                            tvYearIcon.setText(String.valueOf(info.year));

                            if (position == 0 || isFloatHeader) {
                                tvYearIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Year_P_3);
                            } else {
                                tvYearIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Year_P_2);
                            }
                        }
                        break;
                    case 1:

                        if (info.day == 0) {// 表示无时间信息
                            setClusterNoDateDisplay(headerView, position, isFloatHeader);
                        } else {
                            headerView.findViewById(R.id.ll_timeline_month).setVisibility(View.VISIBLE);
                            TextView tvMonthIcon = (TextView) headerView.findViewById(R.id.tv_timeline_month_icon);
                            tvMonthIcon.setText(String.valueOf(info.month));
                            TextView tvMonthYear = (TextView) headerView.findViewById(R.id.tv_timeline_year_title);
                            tvMonthYear.setText(String.valueOf(info.year));
                            TextView tvMonthTitle = (TextView) headerView.findViewById(R.id.tv_timeline_month_title);

                            if (position == 0 || isFloatHeader) {
                                // One-digit and two-digit numbers get different styles: month 9
                                // takes the N_6 style and month 12 the N_7 style. Days follow the
                                // same split below.
                                if (info.month < 10) {
                                    tvMonthIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_3_N_6);
                                } else {
                                    tvMonthIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_3_N_7);
                                }
                                tvMonthYear.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_4);
                                tvMonthTitle.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_2);
                            } else {
                                if (info.month < 10) {
                                    tvMonthIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_2_N_6);
                                } else {
                                    tvMonthIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_2_N_7);
                                }

                                tvMonthYear.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_2_N_4);
                                tvMonthTitle.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_2_N_2);
                            }
                        }
                        break;
                    case 2:

                        if (info.day == 0) {// 表示无时间信息
                            setClusterNoDateDisplay(headerView, position, isFloatHeader);
                        } else {
                            headerView.findViewById(R.id.ll_timeline_day).setVisibility(View.VISIBLE);
                            TextView tvDayIcon = (TextView) headerView.findViewById(R.id.tv_timeline_day_icon);
                            tvDayIcon.setText(String.valueOf(info.day));
                            TextView tvDayTitle = (TextView) headerView.findViewById(R.id.tv_timeline_day_title);
                            tvDayTitle.setText(info.year + "." + TimelineAdapterHelper.padTwoDigits(info.month));
                            TextView tvWeekDay = (TextView) headerView.findViewById(R.id.tv_timeline_day_week);

                            if (position == 0 || isFloatHeader) {
                                if (info.day < 10) {
                                    tvDayIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_3_N_6);
                                } else {
                                    tvDayIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_3_N_7);
                                }

                                tvDayTitle.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_4);
                                tvWeekDay.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_2);
                            } else {
                                if (info.day < 10) {
                                    tvDayIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_2_N_6);
                                } else {
                                    tvDayIcon.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title1_P_2_N_7);
                                }

                                tvDayTitle.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_2_N_4);
                                tvWeekDay.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_2_N_2);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Shown whenever a cluster's day is 0; row 0 and the floating header get the big icon and the
     * P_3 style.
     */
    private void setClusterNoDateDisplay(View headerView, int position, boolean isFloatHeader) {
        headerView.findViewById(R.id.ll_timeline_nodate).setVisibility(View.VISIBLE);
        ImageView ivDate = (ImageView) headerView.findViewById(R.id.tv_timeline_no_date_icon);
        TextView tvDate = (TextView) headerView.findViewById(R.id.tv_timeline_no_date_title);

        if (position == 0 || isFloatHeader) {
            ivDate.setImageResource(R.drawable.tg_photo_big);
            tvDate.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_3_N_4);
        } else {
            ivDate.setImageResource(R.drawable.tg_photo_small);
            tvDate.setTextAppearance(mContext, R.style.TextStyle_Timeline_Title_P_2_N_4);
        }
    }

    /**
     * Rebuilds mClusterInfoArray and mSections together from the summary cursor, one entry each
     * per cursor row and in the same order, so section i describes cluster i.
     */
    private void setImageCountGroupByCluster(Cursor msCursor) {
        if (mClusterInfoArray != null) {
            mClusterInfoArray = null;
        }
        mClusterInfoArray = new TimelineClusterInfo[msCursor.getCount()];
        mSections.clear();

        for (int i = 0; i < mClusterInfoArray.length; i++) {
            msCursor.moveToPosition(i);
            // Column 19 is read as the cluster's image count, and columns 7, 8 and 9 as year,
            // month and day.
            int imagecount = msCursor.getInt(19);
            int year = msCursor.getInt(7);
            int month = msCursor.getInt(8);
            int day = msCursor.getInt(9);
            TimelineClusterInfo info = new TimelineClusterInfo(year, month, day);
            info.imageCount = imagecount;
            mClusterInfoArray[i] = info;

            TimelineSection section = new TimelineSection();
            // totalCount takes the cluster's image count; selectedCount keeps the section's own
            // default until selections change it.
            section.totalCount = imagecount;
            mSections.add(section);
        }

    }

    // 设置grid中图片的状态
    private void setImageStatus(int position, int pos, View child, Cursor rawCursor, String path) {
        // position is the image's cursor index and pos is its row; the selection check and the
        // listeners all key on these.
        View rlNormal = child.findViewById(R.id.rl_timeline_extInfo);
        View ivSelected = child.findViewById(R.id.iv_timeline_image_selected);
        // Preview mode swaps the rl_timeline_extInfo view for the selection view.
        if (mIsSelectAndPreviewMode) {
            rlNormal.setVisibility(View.GONE);
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            rlNormal.setVisibility(View.VISIBLE);
            ivSelected.setVisibility(View.GONE);
        }

        // A null selection list from the fragment means nothing is selected.
        if (mFragment.getSelectedItemPositions() != null) {
            child.setSelected(mFragment.getSelectedItemPositions().contains(position));
        } else {
            child.setSelected(false);
        }

        ImageView ivTag = (ImageView) child.findViewById(R.id.iv_timeline_image_tag);
        // The tag icon shows when CloudFileDbHelper.isStateOne accepts the cursor's column 13.
        if (CloudFileDbHelper.isStateOne(rawCursor.getInt(13))) {
            ivTag.setVisibility(View.VISIBLE);
        } else {
            ivTag.setVisibility(View.GONE);
        }

        // Click and long-click listeners are recreated on each bind so a recycled slot never keeps
        // the previous image's indices or path.
        child.setOnClickListener(new TimelineItemClickListener(this, position, pos, path)); // 设置grid中图片的点击事件

        child.setOnLongClickListener(new TimelineItemLongClickListener(this, position, pos)); // 设置grid中图片的长按事件

        // The selection view gets its own listener only in preview mode, the only mode in which it
        // is made visible.
        if (mIsSelectAndPreviewMode) {
            ivSelected.setOnClickListener(new TimelineItemCheckListener(this, position, pos, path));
        }

    }

    /**
     * Order matters here. Cluster infos and sections are rebuilt from the summary cursor, then the
     * rows. mItemCount is updated before super.swapCursor, whose change notification makes the
     * list call getCount and getView on the new rows.
     */
    private void swapCursor(Cursor msCursor, Cursor csCursor) {
        setImageCountGroupByCluster(msCursor);
        mTimelineItems.clear();
        mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
        mItemCount = (mTimelineItems == null) ? 0 : mTimelineItems.size();
        super.swapCursor(csCursor);
    }
}
