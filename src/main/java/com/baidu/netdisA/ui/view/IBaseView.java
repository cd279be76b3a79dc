package com.baidu.netdisA.ui.view;

import android.app.Activity;

/**
 * @file IBaseView.java
 * 界面共同的基类，提供模块内公共的方法
 */
public interface IBaseView {

    /**
     * 获取Activity实例
     */
    public Activity getActivity();
}
