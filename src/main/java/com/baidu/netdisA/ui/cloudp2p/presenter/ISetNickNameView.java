/*
 * View contract for nickname editing, with one callback for when setting the nickname has
 * finished.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.ui.view.IBaseView;

public interface ISetNickNameView extends IBaseView {
    void onSetNickNameFinished();
}
