/*
 * Holds one progress update for a VerticalProgressBar. Its run method applies the stored values
 * through doRefreshProgress, then stores this same object in the bar's mRefreshProgressRunnable
 * field while synchronized on the bar. setProgressValues can then refill the object for a later
 * run.
 */
package com.baidu.netdisA.ui.widget;

class RefreshProgressRunnable implements Runnable {
    private boolean animate;
    final VerticalProgressBar progressBar;
    private int progress;
    private int secondaryProgress;

    RefreshProgressRunnable(VerticalProgressBar verticalProgressBar, int progress, int secondaryProgress, boolean animate) {
        this.progressBar = verticalProgressBar;
        this.progress = progress;
        this.secondaryProgress = secondaryProgress;
        this.animate = animate;
    }

    /**
     * Overwrites all three values; nothing reaches the bar until run is called.
     */
    public void setProgressValues(int progress, int secondaryProgress, boolean animate) {
        this.progress = progress;
        this.secondaryProgress = secondaryProgress;
        this.animate = animate;
    }

    @Override
    public void run() {
        this.progressBar.doRefreshProgress(this.progress, this.secondaryProgress, this.animate);
        synchronized (this.progressBar) {
            this.progressBar.mRefreshProgressRunnable = this;
        }
    }
}
