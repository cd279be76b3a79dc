package com.baidu.netdisA.ui.view;

import android.content.Context;

/**
 * 基础的view接口，处理共同的View显示逻辑
 */
public interface IView {

    /**
     * 获取上下文Context
     */
    public Context getContext();

    /**
     * 处理显示"进度显示(用户等待)"
     */
    public void startProgress(int resId);

    /**
     * 停止对应的"进度显示(用户等待)"
     *
     */
    public void stopProgress(int resId);

    /**
     * 显示错误信息
     *
     * @param resId 字符串资源id
     */
    public void showError(int resId);

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    public void showError(String msg);

    /**
     * 显示成功信息
     *
     * @param resId 字符串资源id
     */
    public void showSuccess(int resId);

    /**
     * 显示成功信息
     *
     * @param msg 成功信息
     */
    public void showSuccess(String msg);

    /**
     * 返回当前Activity是否正在销毁
     */
    public boolean isDestroying();

}
