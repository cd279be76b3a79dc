/*
 * Click listener that switches the SD card file fragment into choice mode 2 and then selects the
 * item whose position is stored in the clicked view's tag.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

/**
 * SDCard点击事件监听
 */
class SdcardItemClickListener implements View.OnClickListener {

    /**
     * 应用所在的fragment
     */
    final P2PShareSdcardFileFragment fragment;

    /**
     * 构造器
     *
     * @param fragment
     */
    SdcardItemClickListener(P2PShareSdcardFileFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The tag must hold an Integer position; a null tag or a tag of another type throws on
        // this cast.
        int position = (Integer) v.getTag();
        // 进入多选模式
        fragment.setChoiceMode(2);
        // 选择当前项
        fragment.selectItem(position, v);
    }

}
