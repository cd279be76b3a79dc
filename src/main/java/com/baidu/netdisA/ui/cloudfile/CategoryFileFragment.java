/*
 * Narrows the inherited cloud-file list for a category view. The bottom empty view, the
 * create-folder button and the safe-box header are hidden, and both safe-box hooks are left empty
 * so they add nothing. The right title button opens the transfer list, and the more menu offers
 * only rename and share.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

public class CategoryFileFragment extends NetdiskFileFragment {

    public static final String TAG = "CategoryFileFragment";

    @Override
    public void cancelEditMode() {
        // Hiding after super returns leaves the view hidden whatever the parent set while leaving
        // edit mode.
        super.cancelEditMode();
        mBottomEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initSafeBoxHeaderView() {
        //隐藏保险箱
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mBottomEmptyView.setVisibility(View.GONE);
        mButtonCreateFolder.setVisibility(View.GONE);
        contentView.findViewById(R.id.cloud_file_safe_box_header).setVisibility(View.GONE);
    }

    @Override
    public void onRightButtonClicked() {
        startActivity(TransferListTabActivity.getDefaultIntent(getActivity()));
    }

    @Override
    protected void showDirFile(String path) {
        super.showDirFile(path);
    }

    @Override
    protected void showMoreAction(View view) {
        // Rename gets id 0 and share gets id 1 for CategoryFileMenuItemListener. The boolean
        // passed with each item comes from mRenameEnabled and mPushEnabled.
        initMorePopupMenu();
        mMorePopupMenu.addItem(new PopupMenuItem(mMorePopupMenu, 0,
                getString(R.string.rename_action), getResources().getDrawable(
                R.drawable.category_file_desc_rename_selection)), mRenameEnabled);
        mMorePopupMenu.addItem(new PopupMenuItem(mMorePopupMenu, 1,
                getString(R.string.share_action), getResources().getDrawable(
                R.drawable.category_file_desc_share_selection)), mPushEnabled);

        mMorePopupMenu.setOnMenuItemClickListener(new CategoryFileMenuItemListener(this));
        mMorePopupMenu.show(view);
    }

    @Override
    protected void showSafeBoxHeaderView() {
        //不显示保险箱
    }
}
