/*
 * Handles messages for an OfflineResourcesPresenter held through WeakRefHandler. Message what 13
 * starts progress 13 on the view, what 14 shows the add-to-favorite success text, and other codes
 * are ignored.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.os.Message;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefHandler;

class OfflineResourcesHandler extends WeakRefHandler {
    OfflineResourcesHandler(OfflineResourcesPresenter offlineResourcesPresenter) {
        super(offlineResourcesPresenter);
    }

    protected void handlePresenterMessage(OfflineResourcesPresenter offlineResourcesPresenter, Message message) {
        switch (message.what) {
            case 13:
                offlineResourcesPresenter.view.startProgress(13);
                return;
            case 14:
                // A null context skips the success message, because the string cannot be resolved
                // without it.
                Context context = offlineResourcesPresenter.view.getContext();
                if (context != null) {
                    offlineResourcesPresenter.view.showSuccess(context.getString(R.string.add_to_favorite));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void handleTargetMessage(Object target, Message message) {
        handlePresenterMessage((OfflineResourcesPresenter) target, message);
    }
}
