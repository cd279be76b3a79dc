package com.baidu.netdisA.advertise.io.model;

/**
 * 自定义的点击效果，可以实现{@link IClickable} 接口
 * 
 *
 */
public interface IClickable {
    /**
     * Called from Action.click; the default implementation does nothing.
     */
    void performClick();
}
