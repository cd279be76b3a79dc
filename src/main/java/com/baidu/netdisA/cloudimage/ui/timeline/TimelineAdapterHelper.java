/*
 * Flattens an array of timeline clusters into adapter rows and records which rows begin a cluster.
 * It also holds static helpers that format dates as zero-padded text. buildItems splits each
 * cluster into rows of at most clusterType images. Each row stores a running image offset in
 * itemCount and its own image count in position. The first row of each cluster is marked selected,
 * and its index is saved in headerPositions, which getHeaderPositions exposes.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;
import android.view.View;

public class TimelineAdapterHelper {
    private List<Integer> headerPositions = new LinkedList<Integer>();

    /**
     * Returns the last row's itemCount plus its position, which is the sum of every earlier row's
     * position, or 0 for an empty list. lastIndex is -1 when the list is empty but is read only
     * when it is not.
     */
    private int computeNextOffset(List<TimelineClusterItem> items) {
        final int lastIndex = items.size() - 1;
        return CollectionUtils.isCollectionEmpty(items) ? 0 : items.get(
                lastIndex).itemCount
                + items.get(lastIndex).position;
    }

    /**
     * 表月，日为2位数，不足2位的加0
     *
     * @param fomatDay 月或日
     * @return 格式化后的时间，不足2位的加0
     */
    public static String padTwoDigits(int fomatDay) {
        // For example, 7 gives "07" and 12 stays "12".
        String fomartDay = String.valueOf(fomatDay);
        if (fomatDay < 10) {
            fomartDay = "0" + fomartDay;
        }

        return fomartDay;
    }

    /**
     * 格式年月 ，月为两位数
     *
     * @param year 年
     * @param month 月
     * @return 格式化后的年月
     */
    public static String formatYearMonth(int year, int month) {
        StringBuilder result = new StringBuilder();
        result.append(year).append(".");
        // For example, a month of 3 is written as "03" after the unpadded year and a dot.
        if (month < 10) {
            result.append(0);
        }
        result.append(month);
        return result.toString();
    }

    /**
     * 格式化年月，年为2位数，月为2位数，日为2位数
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @return 格式化后的年月日
     */
    public static String formatDate(int year, int month, int day) {
        String result = "";
        // A zero or negative part gives the localized unknown-date string instead.
        if (year > 0 && month > 0 && day > 0) {

            // Keeps the digits after the first two, so a four-digit year becomes two digits; the
            // year must have at least two digits or substring throws. A month of 3 and a day of 9
            // then give "03.09" after those two digits and a dot.
            String shortYear = String.valueOf(year).substring(2);
            StringBuilder returnDate = new StringBuilder();
            returnDate.append(shortYear).append(".");
            if (month < 10) {
                returnDate.append(0);
            }
            returnDate.append(month).append(".");
            if (day < 10) {
                returnDate.append(0);
            }
            returnDate.append(day);
            result = returnDate.toString();
        } else {
            result = NetDiskApplication.getAppContext().getString(
                    R.string.cloudimage_date_unknown);
        }

        return result;
    }

    public List<Integer> getHeaderPositions() {
        return headerPositions;
    }

    /**
     * 构建数据列表
     *
     * @param clusters 聚类信息
     * @param clusterType 聚类类型
     * @return 数据列表，clusters为null时返回null
     */
    public List<TimelineClusterItem> buildItems(TimelineClusterInfo[] clusters,
            int clusterType) {

        if (clusters == null)
        {
            return null;
        }

        List<TimelineClusterItem> items = new LinkedList<TimelineClusterItem>();

        // Headers are collected in a separate list and swapped in only after the loop completes.
        List<Integer> tmpHeaderPositions = new LinkedList<Integer>();

        for (TimelineClusterInfo cluster : clusters) {
            // A cluster with at most clusterType images becomes a single row. If clusterType is 0,
            // any cluster with a positive imageCount reaches the division below and throws
            // ArithmeticException.
            if (cluster.imageCount <= clusterType) {
                TimelineClusterItem item = new TimelineClusterItem();
                item.selected = true;

                item.itemCount = computeNextOffset(items);
                item.position = cluster.imageCount;

                item.clusterInfo = cluster;

                // items.size() before the add is the index the new row receives.
                tmpHeaderPositions.add(items.size());

                items.add(item);
            } else {
                // Ceiling division. For example, 10 images with clusterType 4 give 3 rows with
                // positions 4, 4 and 2 and, from offset 0, itemCount values 0, 4 and 8.
                int totalCount = cluster.imageCount / clusterType
                        + (cluster.imageCount % clusterType == 0 ? 0 : 1);
                for (int i = 0; i < totalCount; i++) {
                    TimelineClusterItem item = new TimelineClusterItem();
                    item.clusterInfo = cluster;
                    item.itemCount = computeNextOffset(items);

                    if (i == totalCount - 1) {
                        // The last row takes the remainder, or a full clusterType when the count
                        // divides evenly.
                        item.position = cluster.imageCount % clusterType == 0 ? clusterType
                                : cluster.imageCount % clusterType;
                    } else {
                        item.position = clusterType;
                    }
                    // Only the first row of a split cluster is set selected and recorded as a
                    // header; later rows keep TimelineClusterItem's initial selected value.
                    if (i == 0) {
                        item.selected = true;
                        tmpHeaderPositions.add(items.size());
                    }

                    items.add(item);
                }

            }
        }

        // The old list is cleared before it is replaced, so a caller still holding it from
        // getHeaderPositions sees it empty rather than holding the new positions.
        headerPositions.clear();
        headerPositions = tmpHeaderPositions;

        return items;
    }

    public interface OnDataChangedFinishListener {

        void onDataChangedFinish();
    }

    /**
     * Callback with a cluster type and the cluster that was tapped.
     */
    public interface OnTimelineCLusterClickListener {
        public void onClick(int timelineClusterType, TimelineClusterInfo timelineClusterInfo);
    }

    public interface OnTimelineItemLongClickListener {
        public void onItemLongClick(View v, int clusterType, int position);
    }

    public interface OnTimelineItemClickListener {
        /**
         * Callback for a tapped item, with its view, cluster type, position and remote path.
         */
        public void onItemClick(View v, int clusterType, int position, String remotePath);
    }
}
