package com.baidu.netdisA.module.pullrefresh;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scrolls the header from fromY to toY over 190 ms. It reposts itself about every 16 ms, because
 * 1000 / 60 in integer math is 16.
 */
final class HeaderScrollRunnable implements Runnable {

    /**
     * 整个过程的持续时间
     */
    private final int ANIMATION_DURATION_MS = 190;
    /**
     * 刷新的时间间隔
     */
    private final int ANIMATION_FPS = 1000 / 60;
    /**
     * 动画的handler
     */
    private final Handler handler;
    /**
     * 开始位置的y坐标
     */
    private final int fromY;
    /**
     * 终点位置的y坐标
     */
    private final int toY;
    /**
     * 滚动使用的插值器
     */
    private final Interpolator interpolator;
    /**
     * 动画开始的时间
     */
    private long startTime = -1L;
    /**
     * 需要滚动header的PullToRefreshBase
     */
    final PullToRefreshBase pullToRefresh;
    /**
     * 动画是否在进行中运行中
     */
    private boolean running;
    /**
     * 当前view在刷新过程中的y坐标
     */
    private int currentY = -1;

    /**
     * 初始化handler,起始位置，终点位置，并构造插值器
     */
    public HeaderScrollRunnable(final PullToRefreshBase pullToRefresh,
            final Handler handler, final int fromY, final int toY) {
        this.pullToRefresh = pullToRefresh;
        running = true;
        startTime = -1L;
        currentY = -1;
        this.handler = handler;
        this.fromY = fromY;
        this.toY = toY;
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * 停止动画
     */
    public void stop() {
        // Clearing running also stops a frame that is already executing from posting itself again.
        running = false;
        handler.removeCallbacks(this);
    }

    /**
     * 由handler调度执行的每一帧
     */
    @Override
    public void run() {
        /**
         * Only set startTime if this is the first time we're starting,
         * else actually calculate the Y delta
         */
        if (startTime == -1L) {
            // The first frame only records the start time and does not move the header. Movement
            // begins on the next post.
            startTime = System.currentTimeMillis();
        } else {

            /**
             * We do do all calculations in long to reduce software float
             * calculations. We use 1000 as it gives us good accuracy and
             * small rounding errors
             */
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
            // The fraction is scaled to 0..1000. For example, 95 ms elapsed gives 1000 * 95 / 190
            // = 500. Anything past 190 ms clamps to 1000, so the last frame lands exactly on toY.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);

            // With fromY 0, toY -200 and a fraction of 500, the interpolator returns 0.5. That
            // gives deltaY 100 and currentY -100.
            int deltaY = Math.round((fromY - toY) * interpolator.getInterpolation(normalizedTime / 1000.0F));
            currentY = fromY - deltaY;
            pullToRefresh.setHeaderScroll(currentY);
        }

        // If we're not at the target Y, keep going...
        if (running && (toY != currentY)) {
            handler.postDelayed(this, ANIMATION_FPS);
        }
    }




}
