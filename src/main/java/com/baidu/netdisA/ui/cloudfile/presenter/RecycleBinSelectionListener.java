package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.ArrayList;

/**
 * @ Description: 点击回收站裁剪选择项的确认按钮
 */
class RecycleBinSelectionListener implements DialogCtrListener {
    private final RecycleBinFilePresenter presenter;
    private final ArrayList<Long> list;
    private final int count;
    private final boolean merge;

    RecycleBinSelectionListener(RecycleBinFilePresenter presenter, ArrayList<Long> list,
                                int count, boolean merge) {
        this.presenter = presenter;
        this.list = list;
        this.count = count;
        this.merge = merge;
    }

    @Override
    public void onOkBtnClick() {
        // The first count indices are copied into a new list before restoring, and merge is passed
        // through unchanged. If count exceeds list.size(), subList throws.
        ArrayList<Long> truncatedList = new ArrayList<>();
        truncatedList.addAll(list.subList(0, count));
        presenter.restoreFiles(truncatedList, merge);
    }

    @Override
    public void onCancelBtnClick() {

    }
}
