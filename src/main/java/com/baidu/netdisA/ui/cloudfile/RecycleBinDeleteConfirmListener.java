/*
 * When the delete confirmation is accepted, collects the selected file ids from the fragment,
 * keeps them on the fragment and asks the presenter to delete them with the delete type constant.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.ArrayList;

/**
 * delete btn click , show confirm delete dialog
 * @ClassName: RecycleBinDeleteConfirmListener
 * @Package com.baidu.netdisA.ui.cloudfile
 * 
 */
class RecycleBinDeleteConfirmListener implements DialogCtrListener {
    RecycleBinDeleteConfirmListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        ArrayList<Long> selectedToDeleteFiles = fragment.getSelectedFileIds();
        // The same list object is stored on the fragment before the request is sent, so the
        // fragment still holds these ids once the delete is under way.
        fragment.mTmpSelectedToDeleteFiles = selectedToDeleteFiles;
        fragment.mPresenter.deleteFilesWithLimit(selectedToDeleteFiles, CloudFileConstants.DELETE_TYPE);
    }
}
