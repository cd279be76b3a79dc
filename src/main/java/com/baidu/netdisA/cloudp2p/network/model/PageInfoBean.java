/*
 * Holds paging state: page number, a cursor page, an int has-more flag, a value count and an fsid,
 * each with a getter and setter. It has no JSON key mapping, and it parcels all five fields in
 * declaration order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络数据结构PageInfo
 * 
 */
public class PageInfoBean implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = PageInfoBean.class.getSimpleName();

    private int page = 1;// 页码

    private int cursorPage = 1;

    private int hasMore = 0;// 是否有更多

    private int valueCount = 0;

    private long fsid = 0;

    /**
     * Takes every field explicitly and checks none of them, so a zero or negative page is stored
     * as given.
     */
    public PageInfoBean(int page, int cursorPage, int hasMore, int valueCount, long fsid) {
        this.page = page;
        this.cursorPage = cursorPage;
        this.hasMore = hasMore;
        this.valueCount = valueCount;
        this.fsid = fsid;

    }

    /**
     * Reads four ints and then the long fsid, the order writeToParcel writes them. fsid is eight
     * bytes wide, so it must stay a readLong.
     */
    public PageInfoBean(Parcel in) {
        page = in.readInt();
        cursorPage = in.readInt();
        hasMore = in.readInt();
        valueCount = in.readInt();
        fsid = in.readLong();
    }

    public static final Parcelable.Creator<PageInfoBean> CREATOR = new PageInfoBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCursorPage() {
        return cursorPage;
    }

    public long getFsid() {
        return fsid;
    }

    public int getHasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public int getValueCount() {
        return valueCount;
    }

    public void setCursorPage(int cursorPage) {
        this.cursorPage = cursorPage;
    }

    public void setFsid(long fsid) {
        this.fsid = fsid;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setValueCount(int valueCount) {
        this.valueCount = valueCount;
    }

    /**
     * Builds a space-separated label and value string. For example, page 2, cursorPage 1, hasMore
     * 1, valueCount 20 and fsid 0 give " page: 2 cursorPage: 1 hasMore: 1 valueCount: 20 fsid: 0".
     */
    @Override
    public String toString() {
        return " page: " + page + " cursorPage: " + cursorPage + " hasMore: " + hasMore + " valueCount: " + valueCount
                + " fsid: " + fsid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeInt(cursorPage);
        dest.writeInt(hasMore);
        dest.writeInt(valueCount);
        dest.writeLong(fsid);
    }
}
