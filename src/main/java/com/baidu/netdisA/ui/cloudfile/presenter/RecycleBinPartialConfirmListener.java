/*
 * On OK, deletes only the first count entries of the given recycle-bin id list within the given
 * category. Cancelling does nothing.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.ArrayList;

/**
 * @ Description: 点击回收站裁剪选择项的确认按钮
 */
class RecycleBinPartialConfirmListener implements DialogCtrListener {
    private final RecycleBinFilePresenter presenter;
    private final ArrayList<Long> list;
    private final int count;
    private final int category;

    RecycleBinPartialConfirmListener(RecycleBinFilePresenter presenter, ArrayList<Long> list,
                                  int count, int category) {
        this.presenter = presenter;
        this.list = list;
        this.count = count;
        this.category = category;
    }

    @Override
    public void onOkBtnClick() {
        // The first count ids are copied into a new ArrayList, so deleteFiles gets its own list
        // rather than a view of list. For example, count 2 on [7, 8, 9] passes [7, 8]. subList
        // throws if count exceeds list.size().
        ArrayList<Long> truncatedList = new ArrayList<>();
        truncatedList.addAll(list.subList(0, count));
        presenter.deleteFiles(truncatedList, category);
    }

    @Override
    public void onCancelBtnClick() {

    }
}
