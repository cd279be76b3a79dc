/*
 * View contract for tag handling, with callbacks for a finished rename and for a move response
 * that carries failures.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.cloudp2p.network.model.MoveTagResponse;
import com.baidu.netdisA.ui.view.IBaseView;

public interface ITagHandleView extends IBaseView {
    void onModifyNameFinish();

    void handleMoveErrorFails(MoveTagResponse moveTagResponse);
}
