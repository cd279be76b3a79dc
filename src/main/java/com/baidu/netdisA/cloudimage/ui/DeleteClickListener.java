/*
 * Click handler for the delete button: it asks the presenter to delete the selected images, then
 * notifies the adapter so the grid rebinds.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final LatestImageFragment fragment;

    DeleteClickListener(LatestImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mPresenter.deleteSelected();
        this.fragment.mAdapter.notifyDataSetChanged();
    }
}
