/*
 * Feeds the paged image previewer from a list of transfer tasks. The base loader asks for
 * positions, and addItem wraps a task as a ScanItemWrapper only if it is an image and skipped,
 * inserting at the head or tail of beans. The total count is the full task list size, so tasks
 * that are not wrapped still count as positions. cancel empties both the caller's task list and
 * the built beans.
 */
package com.baidu.netdisA.p2pshare.ui.scanlist;

import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;

import java.util.List;

/**
 * 按位置把传输任务加载为预览项
 */
public class ScanResultList extends PagedPreviewBeanLoader {
    
    /**
     * This is the list passed to the constructor, not a copy, so cancel clears the caller's list.
     */
    private List<BaseTransferTask> items;

    public ScanResultList(List<BaseTransferTask> items, int startPos) {
        super(startPos);
        this.items = items;
    }
    
    @Override
    public int getCacheSize() {
        return 1004;
    }

    @Override
    protected int addItem(int position, int addCount, boolean front) {
        // An empty list adds nothing and returns addCount unchanged.
        if (!CollectionUtils.isCollectionEmpty(items)) {
            BaseTransferTask task = items.get(position);
            if (task.isImage() && task.isSkipped()) {
                // The insert is made while holding the lock on beans.
                synchronized (beans) {
                    if (front) {
                        beans.add(0, new ScanItemWrapper(task));
                    } else {
                        beans.add(new ScanItemWrapper(task));
                    }
                    // The count grows only for wrapped tasks; for example, called with 3 on a
                    // skipped image, it returns 4.
                    addCount++;
                }
            }
        }
        return addCount;
    }

    @Override
    protected int getTotalCount() {
        // A null list counts as zero positions.
        return items == null ? 0 : items.size();
    }

    @Override
    public void cancel() {
        if (!CollectionUtils.isCollectionEmpty(items)) {
            items.clear();
        }
        if (!CollectionUtils.isCollectionEmpty(beans)) {
            beans.clear();
        }
    }

}
