package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;

class SafeBoxRefreshListener implements RefreshSafeBoxInfoListener {
    private final NetdiskFilePresenter presenter;

    SafeBoxRefreshListener(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefreshSuccess() {
        // After a refresh, an unlocked safe box shows the prompt at once. Otherwise unlocking
        // starts from the file view's activity.
        if (presenter.safeBoxPresenter.isUnlocked()) {
            presenter.showSafeBoxPrompt();
        } else {
            presenter.safeBoxPresenter.unlock(presenter.fileView.getActivity());
        }
    }
}
