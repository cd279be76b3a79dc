package com.baidu.netdisA.ui.account;

/**
 * 返回按钮点击的标记接口。
 */
public interface TitleViewManager$OnBackBtnClickListenner {
}
