/*
 * Handles the two buttons of the search page's view-folder dialog. OK asks FileOpenHelper to open
 * the folder at path from the file view's activity, leaves edit mode and logs the click. Cancel
 * logs its own click and dismisses the stored dialog.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Dialog;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.preview.FileOpenHelper;

/**
 * @ Description: 在搜索结果页，点击查看文件夹对话框的确定按钮
 */
class SearchViewDirDialogListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;
    private final String path;
    private final Dialog dialog;

    SearchViewDirDialogListener(NetdiskFilePresenter presenter, String path, Dialog dialog) {
        this.presenter = presenter;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onOkBtnClick() {
        new FileOpenHelper().openNetdiskDirForResult(presenter.fileView.getActivity(),
                path, 10080);
        presenter.fileView.cancelEditMode();
        NetdiskStatisticsLogForMutilFields.getInstance().logClick(
            "search_page_view_dir_dialog_click_view_dir_button");
    }

    @Override
    public void onCancelBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logClick(
            "search_page_view_dir_dialog_click_cancle_button");
        // Only the cancel path calls dismiss here. The OK path does not dismiss the dialog.
        dialog.dismiss();
    }
}
