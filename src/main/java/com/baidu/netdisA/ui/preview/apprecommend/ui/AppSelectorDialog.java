/*
 * Dialog that carries the app-recommend UI for an AppRecommendDialog, toggling between the loading
 * spinner and the content through views the owner looked up.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import com.baidu.netdisA.R;

class AppSelectorDialog extends Dialog {

    final AppRecommendDialog owner;

    public AppSelectorDialog(AppRecommendDialog owner, Context context) {
        super(context, R.style.NetdiskCommonDialog);
        this.owner = owner;
    }

    /**
     * Does nothing until the owner has looked up both views.
     */
    public void showLoading() {
        if (owner.mLoadingProgress != null && owner.mRecommendContent != null) {
            owner.mRecommendContent.setVisibility(View.GONE);
            owner.mLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        if (owner.mLoadingProgress != null && owner.mRecommendContent != null) {
            owner.mLoadingProgress.setVisibility(View.GONE);
            owner.mRecommendContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back with no repeat cancels the dialog and finishes the owner; every key-up returns true, so
     * none is handled further.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            cancel();
            owner.finish();
        }
        return true;
    }

}
