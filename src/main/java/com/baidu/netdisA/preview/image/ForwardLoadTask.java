/*
 * Runnable run on the loader's forward thread that grows the loaded window before its first item.
 * Without a cursor, when the viewer is at index 0, it prepends a placeholder and records the
 * listener and position for resetPlaceholders. With a cursor, it scans downward from
 * forwardPosition - 1 to 0, prepending images, and reports the number added as the new-pointer
 * argument.
 */
package com.baidu.netdisA.preview.image;

import com.baidu.netdisA.preview.image.AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

class ForwardLoadTask implements Runnable {

    final PagedPreviewBeanLoader loader;

    final int position;

    final ImagePreviewBeanLoaderListener listener;

    ForwardLoadTask(PagedPreviewBeanLoader loader, int position,
            ImagePreviewBeanLoaderListener listener) {
        this.loader = loader;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void run() {
        /**
         * 执行前一部加载
         */

        if (loader.isCursorNull() && position == 0) {

            loader.beans.add(0, new ImagePreviewBean(true));

            // Passes 1 because exactly one bean was inserted ahead of the current one.
            loader.dispatchSuccess(listener, position, 1, loader.beans);

            loader.listener = listener;
            loader.position = position;
            loader.forwardPlaceholder = true;

            return;
        }

        /**
         * 加载
         */

        if (!loader.isCursorNull()) {

            int pos = loader.forwardPosition - 1;

            int count = loader.fillBackward(pos, 0);

            new StringBuilder().append("doForwardLoad   forwardPosition = ")
                    .append(loader.forwardPosition).append(" backwardPosition ")
                    .append(loader.backwardPosition).append(" ").append(count).append(" ")
                    .append(loader.initialPosition);

            if (count > 0) {

                loader.dispatchSuccess(listener, position, count, loader.beans);
            }
        }

    }

}
