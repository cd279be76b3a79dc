/*
 * Contract for guide pages: expose a root view and a clear hook.
 */
package com.baidu.netdisA.ui.bean;

import android.view.View;

public interface ItemView {

    public void clear();

    public View getItemView();
}
