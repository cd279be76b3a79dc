package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;

class SafeBoxRefreshListener implements RefreshSafeBoxInfoListener {
    private final NetdiskFilePresenter presenter;

    SafeBoxRefreshListener(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefreshSuccess() {
        // After a refresh, a safe box with a password shows the prompt at once. Otherwise setting it up
        // is offered from the file view's activity.
        if (presenter.safeBoxPresenter.isPasswordSet()) {
            presenter.showSafeBoxPrompt();
        } else {
            presenter.safeBoxPresenter.showSetPasswordGuide(presenter.fileView.getActivity());
        }
    }
}
