/*
 * Runs trial-state transitions on the looper passed in. Each message's what code selects the
 * action. Codes 1 (allow) and 2 (begin) both call onBegin, 3 calls onTurnOff and 4 calls onCancel,
 * each on the state object carried in msg.obj, which is the state the sender saw when it posted.
 * Code 5 carries a listener instead: it gets the owner's current state, or onUnusable when none is
 * set. Other codes are ignored.
 */
package com.baidu.netdisA.transfer.probationary;

import android.os.Looper;
import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.transfer.probationary.state.IProbationaryState;

/**
 * 试用功能消息处理类。
 *
 */
class ActionHandler extends WeakRefHandler {
    /**
     * The owner and the looper go to the superclass; the owner comes back as the target in
     * handleTargetMessage.
     */
    ActionHandler(Probationary owner, Looper looper) {
        super(owner, looper);
    }
    
    protected void handleAction(Probationary action, Message msg) {
        switch (msg.what) {
            case 2: // begin
                ((IProbationaryState) msg.obj).onBegin();
                break;
            case 1: // allow
                ((IProbationaryState) msg.obj).onBegin();
                break;
            case 3: // turn off
                ((IProbationaryState) msg.obj).onTurnOff();
                break;
            case 4: // cancel
                ((IProbationaryState) msg.obj).onCancel();
                break;
            case 5: // notify current state
                OnProbationaryListener listener = (OnProbationaryListener) msg.obj;
                StateHolder stateHolder = action.stateHolder;
                IProbationaryState curState = stateHolder.getCurrentState();
                // The current state is null after StateHolder.reset, so a listener asking then
                // hears onUnusable.
                if (curState == null) {
                    listener.onUnusable();
                } else {
                    curState.onNotify(listener);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        handleAction((Probationary) target, msg);
    }
}
