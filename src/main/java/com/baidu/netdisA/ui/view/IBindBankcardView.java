/*
 * Bank card binding view: refreshes quota and switches its views by whether binding is allowed.
 */
package com.baidu.netdisA.ui.view;

public interface IBindBankcardView extends IBaseView {
    public void refreshQuota();

    public void handlerViewChange(boolean canBind);

}
