/*
 * Default IClickable for an Action: it keeps the source Action, and its click does nothing.
 */
package com.baidu.netdisA.advertise.io.model;

class ActionClickable implements IClickable {

    final Action sourceAction;

    ActionClickable(Action action) {
        this.sourceAction = action;
    }

    // 默认点击不做处理
    @Override
    public void performClick() {
    }
}
