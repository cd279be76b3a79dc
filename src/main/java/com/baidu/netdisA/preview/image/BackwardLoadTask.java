/*
 * Runnable run on the loader's backward thread that grows the loaded window past its last item.
 * Without a cursor, when the viewer sits on the last bean, it appends a placeholder bean and
 * reports it. It also stores the listener and position so resetPlaceholders can remove the
 * placeholder and repeat the request once a cursor arrives. With a cursor, it fills from
 * backwardPosition + 1 up to endPosition and reports only if at least one image was added.
 */
package com.baidu.netdisA.preview.image;

import com.baidu.netdisA.preview.image.AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;

class BackwardLoadTask implements Runnable {

    final PagedPreviewBeanLoader loader;

    final int position;

    final ImagePreviewBeanLoaderListener listener;

    final int endPosition;

    BackwardLoadTask(PagedPreviewBeanLoader loader, int position,
            ImagePreviewBeanLoaderListener listener, int endPosition) {
        this.loader = loader;
        this.position = position;
        this.listener = listener;
        this.endPosition = endPosition;
    }

    @Override
    public void run() {
        /**
         * 执行后一部加载
         */

        if (loader.isCursorNull() && position == loader.beans.size() - 1) {

            loader.beans.add(new ImagePreviewBean(true));

            loader.dispatchSuccess(listener, position, -1, loader.beans);

            loader.listener = listener;
            loader.position = position;
            loader.backwardPlaceholder = true;
            return;
        }

        /**
         * 加载
         */

        if (!loader.isCursorNull()) {

            // Resumes right after the last index already scanned, so no row is added twice.
            int startPos = loader.backwardPosition + 1;

            int fillStep = loader.fillForward(startPos, endPosition);

            new StringBuilder(" doBackwardLoad  forwardPosition = ").append(loader.forwardPosition)
                    .append(" backwardPosition ").append(loader.backwardPosition).append(" ")
                    .append(fillStep).append(" ").append(loader.initialPosition);

            if (fillStep > 0) {

                loader.dispatchSuccess(listener, position, -1, loader.beans);
            }
        }

    }

}
