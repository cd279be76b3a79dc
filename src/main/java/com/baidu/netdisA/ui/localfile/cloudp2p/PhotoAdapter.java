/*
 * Shows local photos as a date-grouped grid timeline, fed by a pair of cursors: the first has one
 * row per cluster with _count, year, month and day columns, and the second has the photos
 * themselves with _id and _data columns. swapCursor turns the cluster cursor into
 * TimelineClusterInfo entries and TimelineSection offsets, has TimelineAdapterHelper split them
 * into list rows for mColumnNum columns, and then hands the photo cursor to the base adapter. Each
 * row's itemCount is used as the cursor position of its first photo, and its position as the
 * number of photos it shows. getView binds a row from that run of consecutive photo positions. The
 * section lookups map list rows to clusters through the helper's header positions, which drives
 * the pinned header.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineAdapterHelper;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineAdapterHelper.OnTimelineCLusterClickListener;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineAdapterHelper.OnTimelineItemClickListener;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineClusterInfo;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineClusterItem;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisA.cloudimage.ui.timeline.listener.OnTimelineItemCheckListener;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseCursorAdapter;
import com.baidu.netdisA.ui.widget.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PhotoAdapter extends LocalFileBaseCursorAdapter implements PinnedHeaderAdapter {

	private static final String TAG = "PhotoAdapter";

	private static final int DEFAULT_COLUMN_NUM = 3;

	/**
	 * The resource dimension is applied as right padding on each photo cell that bindView
	 * inflates.
	 */
	private final int mPaddingTop;

	/**
	 * List rows from TimelineAdapterHelper.buildItems, rebuilt on every cursor swap or column
	 * change.
	 */
	private List<TimelineClusterItem> mTimelineItems;

	/**
	 * One section per cluster, in cluster cursor order, so a section index is also a cluster
	 * index.
	 */
	private List<TimelineSection> mSections;

	private LayoutInflater mInflater;

	/**
	 * Last pair given to swapCursor; the pair is compared by identity to skip repeated swaps.
	 */
	private Pair<Cursor, Cursor> mCursorPair;

	private TimelineAdapterHelper mHelper;

	private TimelineClusterInfo[] mClusterInfoArray;

	private int mColumnNum = DEFAULT_COLUMN_NUM;

	/**
	 * Number of list rows, not photos; getCount returns it.
	 */
	private int mItemCount;

	/**
	 * List position the pinned header was last drawn for; -1 forces the next configurePinnedHeader
	 * call to redraw.
	 */
	private int mPinndedHeaderPosition = -1;

	private boolean mIsSelectAndPreviewMode;

	private boolean mIsSelectMode = true;

	/**
	 * Package-private, so same-package classes such as the click listeners built with this adapter
	 * can reach these.
	 */
	OnTimelineItemClickListener mOnTimelineItemClickListener;

	OnTimelineItemCheckListener mOnTimelineItemCheckListener;

	OnTimelineCLusterClickListener mOnTimelineCLusterClickListener;

	public PhotoAdapter(Context context) {
		super(context);
		mPaddingTop = context.getResources().getDimensionPixelSize(
				R.dimen.cloudp2p_cluster_padding_top);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mTimelineItems = new LinkedList<TimelineClusterItem>();
		mSections = new LinkedList<TimelineSection>();
		mHelper = new TimelineAdapterHelper();
	}

	private void bindView(View rootView, //
			Context context, //
			Cursor cursor, //
			TimelineClusterItem item, //
			final int localPosition) {
		// The row's first photo must exist in the photo cursor, or the row is left unbound.
		if (!cursor.moveToPosition(item.itemCount)) {
			return;
		}
		View vItemShadow = rootView.findViewById(R.id.timeline_item_shadow);
		View vItemChecked = rootView.findViewById(R.id.timeline_item_checked);
		if (item.selected) {
			vItemShadow.setVisibility(View.VISIBLE);
			vItemChecked.setVisibility(View.VISIBLE);
		} else {
			vItemShadow.setVisibility(View.GONE);
			vItemChecked.setVisibility(View.GONE);
		}
		View clusterView = rootView.findViewById(R.id.timeline_cluster_area);
		setClusterDisplay(item, clusterView, localPosition, false);

		LinearLayout llContainer = (LinearLayout) rootView
				.findViewById(R.id.timeline_linear_layout);
		// Trim or grow the row's cells to exactly item.position. Removal starts from the end and
		// insertion goes at the end, so cells that are kept stay in column order.
		int countInRow = llContainer.getChildCount();
		int columnCount = item.position;
		if (countInRow > columnCount) {
			for (int count = countInRow - 1; count > columnCount - 1; count--) {
				llContainer.removeViewAt(count);
			}
		} else if (countInRow < columnCount) {
			for (int count = countInRow; count < columnCount; count++) {
				View childView = mInflater.inflate(
						R.layout.timeline_main_item_layout, null);
				childView.setPadding(0, 0, mPaddingTop, 0);
				llContainer.addView(childView, count);
			}
		}

		// Photos in a row are consecutive in the cursor: itemCount 6 with position 3 binds cursor
		// rows 6, 7 and 8.
		for (int column = 0; column < columnCount; column++) {
			int cursorPosition = item.itemCount + column;
			if (cursor.moveToPosition(cursorPosition)) {
				final View imageView = llContainer.getChildAt(column);
				setImageStatus(cursorPosition, localPosition, imageView,
						String.valueOf(cursor.getLong(cursor
								.getColumnIndex("_id"))), item);
				ImageView artwork = (ImageView) imageView
						.findViewById(R.id.artwork);
				String path = cursor.getString(cursor
						.getColumnIndex("_data"));
				ImageLoaderManager.getInstance().displayExifImage(path,
						artwork, R.drawable.ic_cloud_amplify_default, null);
			}
		}
	}

	/**
	 * Start of the next section is the previous section's offset plus its size, and 0 for the
	 * first. Counts 4, 2 and 5 give offsets 0, 4 and 6. It must be called before the new section
	 * is added.
	 */
	private int calculateSectionStartPositionInCursor() {
		if (CollectionUtils.isCollectionEmpty(mSections)) {
			return 0;
		} else {
			TimelineSection preSection = mSections.get(mSections.size() - 1);
			int preSectionOffset = preSection.sectionOffset;
			return preSectionOffset + preSection.totalCount;
		}
	}

	/**
	 * Clears the cached header position, so the same position is redrawn after the data changes.
	 */
	final void resetPinnedHeaderStatus() {
		mPinndedHeaderPosition = -1;
	}

	private void setClusterDisplay(TimelineClusterItem item, //
			View view, //
			final int localPosition, //cluster view在listview中的position
			boolean isPinnedHeader) {
		// A normal row shows the circle only when item.selected is true, while the pinned header
		// always shows it. The selected drawable is used only for a non-header row at a position
		// other than 0.
		ImageView clusterSelect = (ImageView)view.findViewById(R.id.pinned_header_select_circle_left);
		if (!item.selected && !isPinnedHeader) {
			clusterSelect.setVisibility(View.GONE);
		} else {
			clusterSelect.setVisibility(View.VISIBLE);
			if (localPosition != 0 && !isPinnedHeader) {
				clusterSelect.setImageResource(R.drawable.photo_grid_header_selected);
			} else {
				clusterSelect.setImageResource(R.drawable.photo_grid_header_unselected);
			}
		}
		// Every header part starts hidden, so a recycled view never keeps parts from its previous
		// binding.
		view.findViewById(R.id.date_with_weeks).setVisibility(View.GONE);
		view.findViewById(R.id.timeline_pinned_header_today).setVisibility(
				View.GONE);
		view.findViewById(R.id.timeline_pinned_header_date).setVisibility(
				View.GONE);
		view.findViewById(R.id.pinned_header_exit_select).setVisibility(
				View.GONE);
		view.findViewById(R.id.pinned_header).setVisibility(View.GONE);
		final TimelineClusterInfo clusterInfo = item.clusterInfo;
		view.setOnClickListener(new PhotoClusterClickListener(this,
				localPosition, clusterInfo));

		// Rows whose item.selected is false keep only the click listener and show no date.
		if ((!item.selected) && (!isPinnedHeader)) {
			return;
		}

		if (mIsSelectMode) {
			view.findViewById(R.id.date_with_weeks).setVisibility(View.VISIBLE);
			TextView timeView = (TextView) view
					.findViewById(R.id.timeline_same_month_day);
			TextView weekDays = (TextView) view
					.findViewById(R.id.timeline_same_month_week);
			weekDays.setText(TimelineAdapterHelper.formatDate(clusterInfo.year,
					clusterInfo.month, clusterInfo.day));
			if (localPosition != 0 && !isPinnedHeader) {
				timeView.setTextAppearance(mContext,
						R.style.module_pinned_header_date_style);
				weekDays.setTextAppearance(mContext,
						R.style.module_pinned_header_week_style);
			} else {
				timeView.setTextAppearance(mContext,
						R.style.module_pinned_header_selectmode_time_style);
				weekDays.setTextAppearance(mContext,
						R.style.module_pinned_header_selectmode_time_week_style);
			}
			// isSectionSelected takes this list position and resolves its section itself.
			view.findViewById(R.id.pinned_header_select_menu)
					.setSelected(isSectionSelected(localPosition));
		} else {
			view.findViewById(R.id.timeline_pinned_header_today).setVisibility(
					View.VISIBLE);
			TextView tvToday = (TextView) view
					.findViewById(R.id.timeline_pinned_header_today_date);
			tvToday.setText(String.valueOf(clusterInfo.day));

			TextView tvToDateWeek = (TextView) view
					.findViewById(R.id.timeline_pinned_header_today_week);
			// Shows year, a dot, then the month passed through padTwoDigits.
			tvToDateWeek.setText(clusterInfo.year + "."
					+ TimelineAdapterHelper.padTwoDigits(clusterInfo.month));
			TextView yearTextView = (TextView) view
					.findViewById(R.id.timeline_pinned_header_today_year);
			if (localPosition != 0 && !isPinnedHeader) {
				// Days below 10 get the single-digit style variants.
				if(clusterInfo.day < 10){
					tvToday.setTextAppearance(mContext,
							R.style.module_pinned_header_date_style_single_float_digit);
				}else{
					tvToday.setTextAppearance(mContext,
							R.style.module_pinned_header_date_style_float_digit);
				}

				tvToDateWeek.setTextAppearance(mContext,
						R.style.module_pinned_header_today_week_style);
				yearTextView.setTextAppearance(mContext,
						R.style.module_pinned_header_today_year_style);
			} else {
				if(clusterInfo.day < 10){
					tvToday.setTextAppearance(mContext,
							R.style.module_pinned_header_selectmode_time_style_single_float_digit);
				}else{
					tvToday.setTextAppearance(mContext,
							R.style.module_pinned_header_selectmode_time_style_float_digit);
				}
				tvToDateWeek.setTextAppearance(mContext,
						R.style.module_pinned_header_selectmode_time_week_style);
				yearTextView.setTextAppearance(mContext,
						R.style.module_pinned_header_selectmode_time_style);
			}
		}
	}

	/**
	 * Rebuilds the cluster info array and the section list from scratch, one entry per cluster
	 * cursor row, and leaves that cursor on its last row. A missing or empty year, month or day
	 * becomes 0. A non-numeric value makes parseInt throw NumberFormatException.
	 */
	private void setImageCountGroupByCluster(Cursor cursor) {
		if (mClusterInfoArray != null) {
			mClusterInfoArray = null;
		}
		mClusterInfoArray = new TimelineClusterInfo[cursor.getCount()];
		mSections.clear();
		for (int i = 0; i < mClusterInfoArray.length; i++) {
			cursor.moveToPosition(i);
			int imageCount = cursor.getInt(cursor.getColumnIndex("_count"));
			int year, month, day;
			final String yearColumn = cursor.getString(cursor
					.getColumnIndex("year"));
			final String monthColumn = cursor.getString(cursor
					.getColumnIndex("month"));
			final String dayColumn = cursor.getString(cursor
					.getColumnIndex("day"));
			year = !TextUtils.isEmpty(yearColumn) ? Integer
					.parseInt(yearColumn) : 0;
			month = !TextUtils.isEmpty(monthColumn) ? Integer
					.parseInt(monthColumn) : 0;
			day = !TextUtils.isEmpty(dayColumn) ? Integer
					.parseInt(dayColumn) : 0;
			TimelineClusterInfo info = new TimelineClusterInfo(year, month, day);
			info.imageCount = imageCount;
			mClusterInfoArray[i] = info;

			TimelineSection section = new TimelineSection();
			section.totalCount = imageCount;
			// Offset is computed from sections already in the list, so this has to come before
			// mSections.add.
			section.sectionOffset = calculateSectionStartPositionInCursor();

			mSections.add(section);
		}
	}

	private void setImageStatus(final int cursorPosition, //
			final int localPosition, //
			final View rootView, //
			final String id, final TimelineClusterItem item) {
		final View checkedCircle = rootView
				.findViewById(R.id.timeline_select_circle);
		final View selectedIcon = rootView
				.findViewById(R.id.timeline_select_icon);
		// In select-and-preview mode the select icon replaces the check circle and gets its own
		// check listener. Otherwise a tap on the cell is the only handler that is set.
		if (mIsSelectAndPreviewMode) {
			checkedCircle.setVisibility(View.GONE);
			selectedIcon.setVisibility(View.VISIBLE);
		} else {
			checkedCircle.setVisibility(View.VISIBLE);
			selectedIcon.setVisibility(View.GONE);
		}
		// Selection is looked up by the photo's cursor position, not by list row.
		rootView.setSelected(isSelected(cursorPosition));

		rootView.setOnClickListener(new PhotoItemClickListener(this,
				cursorPosition, localPosition, id));

		if (mIsSelectAndPreviewMode) {
			selectedIcon.setOnClickListener(new PhotoItemCheckListener(this,
					cursorPosition, localPosition, id));
		}
	}

	/**
	 * Rows and the row count are rebuilt from the cluster cursor before the photo cursor goes to
	 * the base class. If the base swap triggers a refresh, getCount already matches the new
	 * clusters.
	 */
	private void swapCursor(Cursor oldCursor, final Cursor newCursor) {
		setImageCountGroupByCluster(oldCursor);
		mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
		mItemCount = mTimelineItems == null ? 0 : mTimelineItems.size();
		super.swapCursor(newCursor);
	}

	/**
	 * Left empty because one list row spans several cursor rows; getView binds through the private
	 * overload instead.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// Skips redrawing while the header still belongs to the same row; notifyDataSetChanged
		// clears this cache.
		if (position == mPinndedHeaderPosition) {
			return;
		}
		mPinndedHeaderPosition = position;
		if (CollectionUtils.isNotEmpty(mTimelineItems)) {
			TimelineClusterItem item = mTimelineItems.get(position);
			if (item.clusterInfo != null) {
				setClusterDisplay(item, header, position, true);
			}
		}
	}

	@Override
	public int getCount() {
		return mItemCount;
	}

	/**
	 * Covers the whole cluster holding the row: it starts at the first photo of the cluster's
	 * header row and runs for the cluster's imageCount. A header at itemCount 4 with imageCount 2
	 * gives [4, 5]. An out-of-range position gives section -1, header -1, and get(-1) throws.
	 */
	public List<Integer> getCursorPositionsInSection(int position) {
		int section = getSectionForPosition(position);
		int sectionPosition = getPositionForSection(section);
		TimelineClusterItem item = mTimelineItems.get(sectionPosition);
		int minCursorPosition = item.itemCount;
		int maxCursorPosition = minCursorPosition + item.clusterInfo.imageCount;
		List<Integer> cursorPositionList = new ArrayList<Integer>();
		for (int pos = minCursorPosition; pos < maxCursorPosition; pos++) {
			cursorPositionList.add(pos);
		}
		return cursorPositionList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the shared photo cursor moved to the row's first photo, so the result changes
		// when the cursor moves again.
		if (mDataValid && getCursor() != null && position >= 0
				&& position < mTimelineItems.size()) {
			TimelineClusterItem item = mTimelineItems.get(position);
			int cursorIndex = item.itemCount;
			getCursor().moveToPosition(cursorIndex);
			return getCursor();
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && getCursor() != null && position >= 0
				&& position < mTimelineItems.size()) {
			// The row's first photo cursor position serves as the id; invalid rows give 0.
			return mTimelineItems.get(position).itemCount;
		}
		return 0;
	}

	/**
	 * @param itemPosition
	 *            :图片在cursor中的位置
	 */
	public int getItemPosition(int itemPosition) {
		// Linear scan for the row whose photo range [itemCount, itemCount + position - 1] contains
		// the cursor position. Rows (0, 3) and (3, 1) map photo 3 to row 1. A position not found
		// returns the row count.
		int positionIndex = 0;
		for (TimelineClusterItem cluster : mTimelineItems) {
			final int itemStart = cluster.itemCount;
			final int itemEnd = cluster.itemCount + cluster.position - 1;
			if (itemStart <= itemPosition && itemPosition <= itemEnd) {
				break;
			}
			positionIndex++;
		}
		return positionIndex;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: gone, 1: visible, 2: pushed up
		if (position < 0) {
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		// The row just before the next header returns 2, so the header gets pushed up. With
		// headers [0, 3, 5], row 4 is in section 1, and the next header at 5 makes row 4 return 2.
		// In the last section there is no next header (-1), so it returns 1.
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	public int getPositionForSection(int section) {
		List<Integer> headerPositionList = mHelper.getHeaderPositions();
		// Section indexes outside the helper's header list return -1.
		if (section < 0 || section >= headerPositionList.size()) {
			return -1;
		}

		return headerPositionList.get(section);
	}

	/**
	 * 根据position得到相应的section
	 */
	public TimelineSection getSection(int position) {
		int sectionPosition = getSectionForPosition(position);
		// Relies on mSections and the helper's header positions having the same order and count;
		// section -1 throws.
		final TimelineSection section = mSections.get(sectionPosition);
		return section;
	}

	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// Binary search needs the header positions in ascending order. A miss returns -(insertion
		// point) - 1, and subtracting one more gives the header just before the position. With
		// headers [0, 3, 5], position 4 returns -3, and -(-3) - 1 - 1 = 1.
		int index = Arrays.binarySearch(mHelper.getHeaderPositions().toArray(),
				position);
		return index >= 0 ? index : -index - 1 - 1;
	}

	@Override
	public int getSelectableCount() {
		// Counts photos in the photo cursor, not list rows.
		return getCursor() == null ? 0 : getCursor().getCount();
	}

	@Override
	public FileItem getSelectedFile(int position) {
		Cursor cursor = getCursor();
		// Here position is a photo cursor position, and the photo cursor must be non-null.
		cursor.moveToPosition(position);
		final String path = cursor.getString(getCursor().getColumnIndex(
				"_data"));
		FileItem file = new FileItem(path);
		return file;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		View v;
		if (convertView == null) {
			v = newView(mContext, getCursor(), parent);
		} else {
			v = convertView;
		}
		// Rows beyond the built items are returned without being bound.
		if (position >= 0 && position < mTimelineItems.size()) {
			bindView(v, mContext, getCursor(), mTimelineItems.get(position),position);
		}
		return v;
	}

	public boolean isSectionSelected(int sectionForPosition) {
		TimelineSection section = getSection(sectionForPosition);
		if (section == null) {
			return false;
		}

		if (section.totalCount == section.selectedCount) {
			return true;
		}

		return false;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passes the parent only for layout params; attaching is left to the list.
		View view = mInflater.inflate(R.layout.timeline_layout, parent, false);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Resets after the base notify, so the pinned header is redrawn even if the list stays on
		// the same row.
		resetPinnedHeaderStatus();

	}

	@Override
	public void setColumnNum(int num) {
		// Rows are rebuilt only when the column count actually changes.
		if (num != mColumnNum) {
			mColumnNum = num;
			mTimelineItems.clear();
			mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
			mItemCount = (mTimelineItems == null ? 0 : mTimelineItems.size());
			notifyDataSetChanged();
		}
	}

	public void setOnTimelineCLusterClickListener(
			OnTimelineCLusterClickListener onTimelineCLusterClickListener) {
		mOnTimelineCLusterClickListener = onTimelineCLusterClickListener;
	}

	public void setOnTimelineItemCheckListener(
			OnTimelineItemCheckListener onTimelineItemListener) {
		mOnTimelineItemCheckListener = onTimelineItemListener;
	}

	/**
	 * 设置监听事件
	 */
	public void setOnTimelineItemClickListener(
			OnTimelineItemClickListener onTimelineItemClickListener) {
		mOnTimelineItemClickListener = onTimelineItemClickListener;
	}

	public void setSelectAndPreviewMode(boolean isSelectAndPreviewMode) {
		this.mIsSelectAndPreviewMode = isSelectAndPreviewMode;
	}

	public void swapCursor(Pair<Cursor, Cursor> newCursorPair) {
		// Passing the same pair object again does nothing. Any different pair must be non-null,
		// since its first and second cursors are read directly.
		if (newCursorPair != mCursorPair) {
			this.mCursorPair = newCursorPair;
			swapCursor(newCursorPair.first, newCursorPair.second);
		}
	}

}
