/*
 * View contract for avatar setting; it adds nothing to the base view interface.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.ui.view.IBaseView;

public interface ISetAvatarView extends IBaseView {
}
