package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.NetDiskApplication;

class MainInitThread extends Thread {
    final MainActivityPresenter presenter;

    MainInitThread(MainActivityPresenter mainActivityPresenter) {
        this.presenter = mainActivityPresenter;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // The transfer provider is initialised on this thread with the application context.
        this.presenter.transferProvider.init(NetDiskApplication.getAppContext());
    }
}
