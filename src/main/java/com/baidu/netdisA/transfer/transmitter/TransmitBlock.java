/*
 * Describes one byte range of a transfer: destination and temporary paths, file size, start and
 * end offsets, completed bytes and block id, plus the list of candidate URLs for it. The
 * Expose-marked fields are the ones Gson handles when Expose filtering is on; the URL list and the
 * selection cursor are left out. selectUrl walks the URL list using a private index and use-count
 * pair, and setUrls resets that pair whenever the list is replaced.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.util.Pair;

import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 每个block包含URL及相关信息
 */
public class TransmitBlock implements Cloneable {

    public List<LocateDownloadUrls> urls;

    @Expose
    public String destinationPath;
    @Expose
    public String tempDestinationPath;
    @Expose
    public long fileSize;
    @Expose
    public long startPosition;
    @Expose
    public long endPosition;
    @Expose
    public long completeSize;     // 当前已完成的大小
    @Expose
    public int blockId;

    /**
     * Null means no URL has been chosen yet; first is the index into urls, second is how many
     * times that URL has been handed out.
     */
    private Pair<Integer, Integer> mIndexTimesPair = null; // 第一个是URL索引index，下一个是使用次数

    /**
     * 给出一个可以用的URL，当前Url使用两次以后会返回下一个url. 不线程安全
     *
     * @return 可用的URL
     */
    LocateDownloadUrls selectUrl(final boolean isContinue) {
        if (CollectionUtils.isCollectionEmpty(urls)) {
            return null;
        }
        // With isContinue true, each URL is returned twice before moving on, so successive calls
        // give (0,1), (0,2), (1,1), (1,2). With isContinue false, the pair is kept and the same
        // URL comes back again.
        if (mIndexTimesPair == null) { // 第一次选取
            mIndexTimesPair = new Pair<Integer, Integer>(0, 1);
        } else if (isContinue) {
            if (mIndexTimesPair.second >= 2) {
                mIndexTimesPair = new Pair<Integer, Integer>(mIndexTimesPair.first + 1, 1);
            } else {
                mIndexTimesPair = new Pair<Integer, Integer>(mIndexTimesPair.first, mIndexTimesPair.second + 1);
            }
        }
        final int index = mIndexTimesPair.first;
        // Past the end of the list, the cursor resets to null and null is returned, so the next
        // call starts again from index 0.
        if (index >= urls.size()) {
            mIndexTimesPair = null;
            return null;
        }
        new StringBuilder().append(index).append(",").append(mIndexTimesPair.second);
        return urls.get(index);
    }

    /**
     * 表示block信息的clone
     *
     * @return 自身的clone
     */
    public TransmitBlock copy() {
        TransmitBlock block;
        try {
            // super.clone gives a shallow copy: the urls list and the selection pair are shared
            // with the original, while the fallback copies the fields by hand and leaves the
            // selection unset.
            block = (TransmitBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            e.getMessage();
            block = new TransmitBlock();
            block.urls = this.urls;
            block.destinationPath = this.destinationPath;
            block.tempDestinationPath = this.tempDestinationPath;
            block.fileSize = this.fileSize;
            block.startPosition = this.startPosition;
            block.endPosition = this.endPosition;
            block.completeSize = this.completeSize;
            block.blockId = this.blockId;
        }
        return block;
    }

    public void setUrls(List<LocateDownloadUrls> urls) {
        this.urls = urls;
        // Clearing the cursor makes the next selectUrl return the first URL of the new list.
        mIndexTimesPair = null;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return "TransmitBlock [urls=" + urls + ", destinationPath=" + destinationPath
                + ", tempDestinationPath=" + tempDestinationPath + ", fileSize=" + fileSize
                + ", startPosition=" + startPosition + ", endPosition=" + endPosition
                + ", completeSize=" + completeSize + ", blockId=" + blockId + ", mIndexTimesPair="
                + mIndexTimesPair + "]";
    }
}
