/*
 * Binds each row of a timeline summary cursor to a card that shows a year, month or day label, an
 * image count, a selection mark and a thumbnail. The cluster type chosen through setClusterType
 * decides which ViewStub is inflated, how the labels are built and which date fields must match
 * the stored selection. getSelection searches the cursor for a given year, month and day, and it
 * also records that value as the selection that bindView later highlights. The date columns 7, 8
 * and 9, the count column 19 and the thumbnail columns 14 and 17 are read by fixed index.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.text.MessageFormat;

/**
 * Home Cloud Album时间线
 * 
 */
public class TimelineClusterListAdapter extends CursorAdapter {

    private static final String TAG = TimelineClusterListAdapter.class.getSimpleName();

    private LayoutInflater mInflater;

    /**
     * Cluster granularity: 0 groups by year, 1 by month and 2 by day, and both switches in
     * bindView and the one in getSelection follow this mapping.
     */
    private int mClusterType;

    /**
     * Set only by getSelection; while it stays null, bindView marks no card as selected.
     */
    private TimelineClusterInfo mSelectedTimelineClusterInfo;

    public TimelineClusterListAdapter(Context context) {
        // The adapter starts with no cursor, so it shows nothing until a cursor is swapped in, and
        // the false flag turns off automatic requery.
        super(context, null, false);
        mContext = context;
        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 初始为按天聚类
        mClusterType = 2;
    }

    /**
     * Each call starts a new asynchronous task for the given view; the task also receives this
     * adapter.
     */
    private void displayImage(String label, String timeStamp, ImageView imageView) {
        ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageView);
        task.execute(label, timeStamp);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns 7, 8 and 9 hold year, month and day; the same indices are read in getItem and
        // getSelection.
        int year = cursor.getInt(7);
        int month = cursor.getInt(8);
        int day = cursor.getInt(9);
        boolean isSelected = false;
        // Selection compares only as many date fields as the cluster type uses, so in month mode a
        // selection of 2014-05-20 matches every row of May 2014.
        switch (mClusterType) {
            case 0: // 按年
                isSelected = mSelectedTimelineClusterInfo != null
                && mSelectedTimelineClusterInfo.year == year;
                break;
            case 1: // 按月
                isSelected = mSelectedTimelineClusterInfo != null
                && mSelectedTimelineClusterInfo.year == year
                && mSelectedTimelineClusterInfo.month == month;
                break;
            case 2: // 按天
                isSelected = mSelectedTimelineClusterInfo != null
                && mSelectedTimelineClusterInfo.year == year
                && mSelectedTimelineClusterInfo.month == month
                && mSelectedTimelineClusterInfo.day == day;
                break;
            default:
                break;
        }
        String majorString = null;
        String secondaryString = null;
        ViewStub layout = null;
        // Unlike the switch above, an unknown type here throws, so setClusterType must only ever
        // receive 0, 1 or 2.
        switch (mClusterType) {
            case 0:
                layout = (ViewStub)view.findViewById(R.id.layout_year);
                majorString = String.valueOf(year);
                break;
            case 1:
                layout = (ViewStub)view.findViewById(R.id.layout_month);
                secondaryString = year + mContext.getString(R.string.label_year);
                majorString = String.valueOf(month);
                break;
            case 2:
                layout = (ViewStub)view.findViewById(R.id.layout_day);
                // Pads the month to two digits, so year 2014 and month 3 give a secondary label of
                // "2014", the year label, "03" and then the month label.
                String monthString = month < 10 ? ("0" + month) : String.valueOf(month);
                secondaryString = year + mContext.getString(R.string.label_year) + monthString
                        + mContext.getString(R.string.label_month);
                majorString = String.valueOf(day);
                break;
            default:
                throw new IllegalArgumentException("非法的聚类类型值:" + mClusterType);
        }
        // Inflating a ViewStub replaces the stub in its parent, so the null check skips inflation
        // when the lookup finds no stub in the row.
        if (layout != null) {
            layout.inflate();
        }
        ImageView selectImageOverlay = (ImageView)view.findViewById(R.id.iv_selection_overlay);
        if (isSelected) {
            selectImageOverlay.setImageResource(R.drawable.ic_card_selected);
        } else {
            selectImageOverlay.setImageResource(R.drawable.ic_card_unselected);
        }
        // Column 19 is the number of images in the group; more than one gives the card the
        // multi-picture background.
        int count = cursor.getInt(19);
        ImageView multiPicOverlay = (ImageView)view.findViewById(R.id.iv_multi_pic_overlay);
        if (count > 1) {
            multiPicOverlay.setBackgroundResource(R.drawable.background_card_label_multiple_picture);
        } else {
            multiPicOverlay.setBackgroundResource(R.drawable.shape_card_label_image_view);
        }
        // A year of 0 marks a group with no known date, so the one-line unknown label group is
        // shown in place of the date labels.
        if (year == 0) {
            view.findViewById(R.id.year_label_group).setVisibility(View.GONE);
            view.findViewById(R.id.unknown_label_group).setVisibility(View.VISIBLE);
            TextView tv = (TextView)view.findViewById(R.id.tv_label_one_line);
            ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_icon_unknown_label);
            TextView tvCount = (TextView)view.findViewById(R.id.tv_image_count_unknown_label);
            tvCount.setText(MessageFormat.format(
                    mContext.getString(R.string.label_image_number), count));
            if (isSelected) {
                ivIcon.setImageResource(R.drawable.ic_time_line_unknown_selected);
                tv.setTextAppearance(mContext, R.style.time_line_card_label_selected);
                tvCount.setTextAppearance(mContext,
                        R.style.time_line_card_label_selected);
            } else {
                ivIcon.setImageResource(R.drawable.ic_time_line_unknown);
                tv.setTextAppearance(mContext, R.style.time_line_card_label_unselected);
                tvCount.setTextAppearance(mContext,
                        R.style.time_line_card_label_image_count_unselected);
            }
        } else {
            view.findViewById(R.id.year_label_group).setVisibility(View.VISIBLE);
            view.findViewById(R.id.unknown_label_group).setVisibility(View.GONE);
            TextView tvMajor = (TextView)view.findViewById(R.id.tv_major_label);
            tvMajor.setText(majorString);
            TextView tvSecondary = (TextView)view.findViewById(R.id.tv_secondary_label);
            // The secondary label may be absent from the row, and in year mode secondaryString
            // stays null anyway.
            if (tvSecondary != null) {
                tvSecondary.setText(secondaryString);
            }
            TextView tvLabel = (TextView)view.findViewById(R.id.tv_label_ym);
            TextView tvCount = (TextView)view.findViewById(R.id.tv_image_count);
            tvCount.setText(MessageFormat.format(
                    mContext.getString(R.string.label_image_number), count));
            if (isSelected) {
                tvMajor.setTextAppearance(mContext, R.style.time_line_card_label_multiple_major_selected);
                tvLabel.setTextAppearance(mContext,
                        R.style.time_line_card_label_selected);
                if (tvSecondary != null) {
                    tvSecondary
                    .setTextAppearance(mContext,
                            R.style.time_line_card_label_selected);
                }
                tvCount.setTextAppearance(mContext,
                        R.style.time_line_card_label_selected);
            } else {
                tvMajor.setTextAppearance(mContext,
                        R.style.time_line_card_label_multiple_major_unselected);
                tvLabel.setTextAppearance(mContext,
                        R.style.time_line_card_label_unselected);
                if (tvSecondary != null) {
                    tvSecondary
                    .setTextAppearance(mContext,
                            R.style.time_line_card_label_unselected);
                }
                tvCount.setTextAppearance(mContext,
                        R.style.time_line_card_label_image_count_unselected);
            }
        }
        // Columns 14 and 17 are passed in that order to the thumbnail task as label and timestamp.
        String label = cursor.getString(14);
        String timeStamp = cursor.getString(17);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_thumbnail);
        displayImage(label, timeStamp, iv);
    }

    /**
     * 返回指定位置行的分类结果信息(年月日)
     * 
     * @return 分类结果
     */
    @Override
    public TimelineClusterInfo getItem(int position) {
        // Moves the cursor to position and reads that row.
        Cursor cursor = getCursor();
        // Moves the shared cursor, so any caller that relies on its current position must move it
        // back afterwards.
        cursor.moveToPosition(position);
        final int year = cursor.getInt(7);
        final int month = cursor.getInt(8);
        final int day = cursor.getInt(9);
        return new TimelineClusterInfo(year, month, day);
    }

    /** 根据分类结果获取选择位置 */
    int getSelection(TimelineClusterInfo info) {
        Cursor cursor = getCursor();
        int position = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int year = cursor.getInt(7);
            int month = cursor.getInt(8);
            int day = cursor.getInt(9);
            boolean abort = false;
            switch (mClusterType) {
                case 0:
                    if (year == info.year) {
                        abort = true;
                    }
                    break;
                case 1:
                    if (year == info.year && month == info.month) {
                        abort = true;
                    }
                    break;
                case 2:
                    if (year == info.year && month == info.month && day == info.day) {
                        abort = true;
                    }
                    break;
                default:
                    break;
            }
            if (abort) {
                break;
            }
            position++;
        }
        // Stored even when nothing matched, so a later bind still compares rows against this
        // value.
        mSelectedTimelineClusterInfo = info;
        return position;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows start without a date layout; bindView inflates the matching stub on the first bind
        // of each row.
        return mInflater.inflate(R.layout.cloud_image_album_cluster_list_item, parent, false);
    }

    /**
     * Does not refresh rows that are already bound, so the caller has to trigger a rebind after
     * changing the type.
     */
    public void setClusterType(int clusterType) {
        mClusterType = clusterType;
    }

}
