/*
 * Runs one fling frame per post: it moves the ZoomImageView by the scroller's change since the
 * last frame, then ends the fling once the scroller finishes.
 */
package com.baidu.netdisA.widget;

class FlingRunnable implements Runnable {
    final GestureHandler handler;
    final ZoomImageView view;

    FlingRunnable(GestureHandler handler, ZoomImageView view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.handler.scroller.computeScrollOffset()) {
            float x = (float)(this.handler.scroller.getCurrX() - this.handler.lastPoint.x);
            float y = (float)(this.handler.scroller.getCurrY() - this.handler.lastPoint.y);
            this.handler.lastPoint.set((float)this.handler.scroller.getCurrX(), (float)this.handler.scroller.getCurrY());
            // The offsets are negated because GestureListener starts the fling with inverted
            // velocities.
            this.view.postTranslateCenter(-x, -y);
            this.view.post(this);
        } else {
            this.handler.stopFling(this.view);
        }
    }
}
