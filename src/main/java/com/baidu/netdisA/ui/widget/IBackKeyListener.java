package com.baidu.netdisA.ui.widget;

public interface IBackKeyListener {
    public boolean onBackKeyPressed();
}
