/*
 * Holds the shared list of preview beans and the two source indexes that bound the window loaded
 * so far, and decides from a viewer position whether that window should grow at its front or its
 * back. Subclasses fill the list from background threads. Readers get a snapshot copy through
 * getBeans instead of the live list. forwardPosition and backwardPosition stay -1 until a fill or
 * setPositions sets them.
 */
package com.baidu.netdisA.preview.image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片浏览图片加载类
 */
public abstract class AbstractImagePreviewBeanLoader {

    /**
     * Lowest source index scanned so far; -1 means nothing has been loaded yet.
     */
    protected int forwardPosition = -1;

    protected int backwardPosition = -1;

    protected List<ImagePreviewBean> beans;

    protected boolean initialized = false;

    public abstract int getCacheSize();

    protected Thread forwardThread;

    protected Thread backwardThread;

    public AbstractImagePreviewBeanLoader() {
        beans = new LinkedList<ImagePreviewBean>();
    }

    /** 无任务 */
    protected static final int ACTION_NONE = 102;

    /** 表示加载前一部 */
    protected static final int ACTION_LOAD_PREVIOUS = 100;

    /** 表示加载下一部 */
    protected static final int ACTION_LOAD_NEXT = 101;

    /** 缓冲区大小 */
    protected static final int CACHE_SIZE = 20;

    /** 缓冲区边界线 */
    protected static final int CACHE_EDGE = CACHE_SIZE / 4;

    /**
     * An index at or beyond the current size is ignored instead of throwing.
     */
    public void removeBean(int pos) {
        synchronized (beans) {
            if (beans.size() == 0 || beans.size() <= pos) {
                return;
            }
            beans.remove(pos);
        }
    }

    public void setPositions(int forwarPosition, int backwardPosition) {
        this.forwardPosition = forwarPosition;
        this.backwardPosition = backwardPosition;
    }

    /**
     * 获取读取动作标识
     */
    protected int getLoadAction(int pos) {
        // With 20 beans, CACHE_EDGE is 5: pos 3 gives ACTION_LOAD_PREVIOUS, pos 16 gives
        // ACTION_LOAD_NEXT (16 > 20 - 5), and pos 10 gives none. Fewer than 20 beans always yields
        // ACTION_NONE.
        int action = ACTION_NONE;
        if (beans.size() < CACHE_SIZE) {
            return action;
        }
        if (pos < CACHE_EDGE) {
            action = ACTION_LOAD_PREVIOUS;
        } else if (pos > beans.size() - CACHE_EDGE) {
            action = ACTION_LOAD_NEXT;
        }
        return action;
    }

    public List<ImagePreviewBean> getBeans() {
        synchronized (beans) {
            return new ArrayList<ImagePreviewBean>(beans);
        }
    }

    public interface ImagePreviewBeanLoaderListener {

        public void onLoadSuccess(int position, int newPointer, List<ImagePreviewBean> beans);

    }

}
