/*
 * Thread that performs the first fill around initialPosition. It scans backward to index 0,
 * prepending images, then forward to the end. It reports to the listener, and only then sets
 * initialized, so requestLoad does not start paging actions before this point.
 */
package com.baidu.netdisA.preview.image;

import com.baidu.netdisA.preview.image.AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

/**
 * 初始化加载
 * 从指定的位置加载CACHE_SIZE个
 */
class InitialLoadThread extends Thread {

    final PagedPreviewBeanLoader loader;

    final ImagePreviewBeanLoaderListener listener;

    final int position;

    InitialLoadThread(PagedPreviewBeanLoader loader, ImagePreviewBeanLoaderListener listener, int position) {
        this.loader = loader;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // 加载前一部
        int stepReallyFill = loader.fillBackward(loader.initialPosition, 0);

        int end = loader.getTotalCount();
        // 加载后一部
        loader.fillForward(loader.initialPosition + 1, end);

        new StringBuilder("forwardPosition = ").append(loader.forwardPosition)
                .append(" backwardPosition ").append(loader.backwardPosition);

        // When initialPosition itself holds an image, stepReallyFill - 1 is that bean's index. For
        // example, 3 images added backward put the start image at index 2.
        loader.dispatchSuccess(listener, position, stepReallyFill - 1, loader.beans);
        loader.initialized = true;
    }
}
