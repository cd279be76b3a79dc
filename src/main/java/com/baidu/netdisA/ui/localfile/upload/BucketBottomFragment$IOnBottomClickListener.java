package com.baidu.netdisA.ui.localfile.upload;

/**
 * 底部按钮点击事件
 * 
 */
public interface BucketBottomFragment$IOnBottomClickListener {
    /**
     * 底部按钮点击
     */
    void onBottomClick();
}
