package com.baidu.netdisA.ui.widget;

class RefreshProgressRunnable implements Runnable {
    private boolean animate;
    final VerticalProgressBar progressBar;
    private int progress;
    private int secondaryProgress;

    RefreshProgressRunnable(VerticalProgressBar verticalProgressBar, int i, int i2, boolean z) {
        this.progressBar = verticalProgressBar;
        this.progress = i;
        this.secondaryProgress = i2;
        this.animate = z;
    }

    public void setProgressValues(int i, int i2, boolean z) {
        this.progress = i;
        this.secondaryProgress = i2;
        this.animate = z;
    }

    /**
     * After refreshing, hands itself back to the bar under the bar's lock, so setProgressValues
     * can reuse it instead of allocating another.
     */
    @Override
    public void run() {
        this.progressBar.doRefreshProgress(this.progress, this.secondaryProgress, this.animate);
        synchronized (this.progressBar) {
            this.progressBar.mRefreshProgressRunnable = this;
        }
    }
}
