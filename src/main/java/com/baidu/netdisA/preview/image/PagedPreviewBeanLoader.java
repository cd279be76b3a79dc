/*
 * Base for loaders that page images out of an indexed source, keeping a window of beans between
 * forwardPosition and backwardPosition. requestLoad with -1 starts the initial fill thread. Later
 * calls, once initialized, ask getLoadAction and start a forward or backward thread only if that
 * side has none running. Subclasses supply addItem and getTotalCount. fillBackward and fillForward
 * walk indexes through addItem and stop after CACHE_SIZE beans or on cancel. Without a cursor, the
 * tasks add placeholders, which resetPlaceholders later removes before repeating the saved
 * request.
 */
package com.baidu.netdisA.preview.image;

import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;

import java.util.List;

/**
 * 网盘图片预览加载器
 */
public abstract class PagedPreviewBeanLoader extends AbstractImagePreviewBeanLoader {

    protected int initialPosition = 0;

    protected boolean cancelled = false;

    protected boolean forwardPlaceholder = false;

    protected boolean backwardPlaceholder = false;

    /**
     * 执行前一部读取操作
     */
    private void loadForward(final ImagePreviewBeanLoaderListener listener, int pos) {

        // forwardPosition 0 means the start of the source has been reached. A placeholder already
        // in front also stops any further forward load.
        if (forwardPlaceholder || forwardPosition == 0) {
            return;
        }

        // A forward load that is still running is not started a second time.
        if (forwardThread != null && forwardThread.isAlive()) {

            return;
        }

        ForwardLoadTask task = new ForwardLoadTask(this, pos, listener);

        forwardThread = new Thread(task);

        forwardThread.start();
    }

    /**
     * 执行下一部读取操作
     */
    private void loadBackward(final ImagePreviewBeanLoaderListener listener, final int pos) {

        int end = getTotalCount();

        // With a cursor, reaching getTotalCount ends backward loading. Without one, the task may
        // still add a placeholder, unless one is already there.
        if (backwardPlaceholder || (backwardPosition >= end && !isCursorNull())) {

            return;

        }

        if (backwardThread != null && backwardThread.isAlive()) {

            return;

        }

        BackwardLoadTask task = new BackwardLoadTask(this, pos, listener, end);

        backwardThread = new Thread(task);

        backwardThread.start();
    }

    /**
     * 加入图片结果
     * 
     * @param position 处理以后的索引值
     * @param outerLoopPos 外循环索引
     * @param asc 是否加到列表头部
     * @return 外循环索引
     */
    protected abstract int addItem(int position, int outerLoopPos, boolean asc);

    public void requestLoad(int pos, final ImagePreviewBeanLoaderListener listener) {

        // Stored before any checks so that resetPlaceholders can repeat this request.
        position = pos;

        /**
         * 第一次初始化加载
         */
        if (-1 == pos) {
            new InitialLoadThread(this, listener, pos).start();
        } else {

            /**
             * 其余各次加载
             */

            /**
             * 当初始化加载没有完成的时候，不会执行各动作
             */
            if (!initialized) {
                return;
            }

            /**
             * 获取需要执行的动作
             */
            int action = getLoadAction(pos);

            switch (action) {

                case ACTION_LOAD_PREVIOUS:
                    loadForward(listener, pos);
                    break;

                case ACTION_LOAD_NEXT:
                    loadBackward(listener, pos);
                    break;

                default:
                    break;
            }
        }
    }

    protected void dispatchSuccess(ImagePreviewBeanLoaderListener listener, int originPos,
            int loadedStep, List<ImagePreviewBean> beans) {

        listener.onLoadSuccess(originPos, loadedStep, beans);

    }

    public void loadCursor(PreviewBeanLoaderParams params) {
    }

    protected abstract int getTotalCount();

    /**
     * 填充前一部
     * 
     * @param startPos 开始加载的position
     * @param endPos 最后加载的position
     * @return 最终步进值
     */
    protected int fillBackward(int startPos, int endPos) {
        int stepCount = 0;
        // Example: startPos 30 and endPos 0 scan 30, 29, ... until 20 images are added.
        // forwardPosition ends at the last index scanned, even if that row was not an image.
        for (int i = startPos; i >= endPos; i--) {

            stepCount = addItem(i, stepCount, true);
            forwardPosition = i;
            if (stepCount == CACHE_SIZE) {
                break;
            }

            if (cancelled) {
                break;
            }

        }
        return stepCount;

    }

    /**
     * 填充下一部
     * 
     * @param endPos 最后加载的position
     * @return 最终步进值
     */
    protected int fillForward(int startPos, int endPos) {

        // Even when there is nothing to scan, backwardPosition moves to endPos, so loadBackward
        // sees the end as reached.
        if (startPos == endPos) {
            backwardPosition = endPos;
        }

        int i = startPos;
        int stepCount = 0;

        // Scans from startPos up to endPos exclusive; backwardPosition records the last index
        // scanned.
        for (; i < endPos; i++) {

            stepCount = addItem(i, stepCount, false);
            backwardPosition = i;
            if (stepCount == CACHE_SIZE) {
                break;
            }

            if (cancelled) {
                break;
            }
        }

        return stepCount;
    }

    protected Cursor queryCursor(PreviewBeanLoaderParams params) {
        if (params.uri == null) {
            return null;
        }

        return BaseApplication.getAppContext().getContentResolver()
                .query(params.uri, params.projection, params.selection, params.selectionArgs, params.sort);
    }

    public void cancel() {
        cancelled = true;
    }

    protected boolean isCursorNull() {

        return false;
    }

    /**
     * 初始化加载 <br>
     * 从指定的位置加载CACHE_SIZE个
     * 
     * @return 初始项在列表中的索引值，没有数据则返回-1
     */
    public int loadInitial() {

        /**
         * 获取总数
         */
        int end = getTotalCount();
        if (end == 0) {
            return -1;
        }

        // 加载前一部
        int stepReallyFill = fillBackward(initialPosition, 0);

        // 加载后一部

        fillForward(initialPosition + 1, end);

        new StringBuilder("forwardPosition = ").append(forwardPosition)
                .append(" backwardPosition ").append(backwardPosition);

        initialized = true;

        // Same value InitialLoadThread reports: the start bean's index when initialPosition holds
        // an image.
        return stepReallyFill - 1;
    }

    protected void resetPlaceholders() {

        // The front placeholder sits at index 0 and the back one at the end, where the tasks
        // inserted them.
        if (forwardPlaceholder) {
            beans.remove(0);
        }

        forwardPlaceholder = false;

        if (backwardPlaceholder) {
            beans.remove(beans.size() - 1);
            backwardPlaceholder = false;
        }

        // listener is set only by a task that added a placeholder, so this repeats that task's
        // request against the new data.
        if (listener != null) {
            requestLoad(position, listener);
        }

    }

    protected PagedPreviewBeanLoader(int initPosition) {
        super();

        initialPosition = initPosition;
    }

    /**
     * Last listener saved by a placeholder-adding task. position is written by those tasks and
     * also by every requestLoad.
     */
    protected ImagePreviewBeanLoaderListener listener;

    protected int position;
}
