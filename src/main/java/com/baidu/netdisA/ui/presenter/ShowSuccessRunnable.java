/*
 * When run, calls showSuccess on the video presenter's view, which lets that update be posted or
 * delayed as a Runnable.
 */
package com.baidu.netdisA.ui.presenter;

class ShowSuccessRunnable implements Runnable {
    final VideoPlayDelayedPresenter presenter;

    ShowSuccessRunnable(VideoPlayDelayedPresenter videoPlayDelayedPresenter) {
        this.presenter = videoPlayDelayedPresenter;
    }

    @Override
    public void run() {
        this.presenter.mView.showSuccess();
    }
}
