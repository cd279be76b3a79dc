package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.NetDiskApplication;

class MainInitThread extends Thread {
    final MainActivityPresenter presenter;

    MainInitThread(MainActivityPresenter mainActivityPresenter) {
        this.presenter = mainActivityPresenter;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // The share guide conversation is offered once (insertShareGuideMessage keeps the flag).
        this.presenter.transferProvider.insertShareGuideMessage(NetDiskApplication.getAppContext());
    }
}
