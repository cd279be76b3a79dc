/*
 * Wraps a task listener so that a null listener is ignored and an exception thrown by a callback
 * is logged instead of reaching the worker that called it. Each callback forwards its arguments
 * unchanged. onEnd also resets the shared ServiceLocator after forwarding, even when the listener
 * is null or throws.
 */
package com.baidu.pim.impl;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimProgressBean;

class PimTaskGuard implements IPimTaskListener {

    /**
     * May be null; every callback checks it before forwarding.
     */
    private IPimTaskListener mTaskLitener;

    public PimTaskGuard(IPimTaskListener task) {
        mTaskLitener = task;
    }

    @Override
    public void onCancel(String jsonExtra) {
        if (mTaskLitener != null) {
            try {
                mTaskLitener.onCancel(jsonExtra);
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
    }

    @Override
    public void onEnd(PimEndBean endBean) {
        if (mTaskLitener != null) {
            try {
                mTaskLitener.onEnd(endBean);
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
        // Sits outside the try and runs after the listener's onEnd, so the reset happens on every
        // end. This includes the lock rejection in MessageProcessorImpl.checkLock.
        ServiceLocator.getInstance().reset();
    }

    @Override
    public void onError(int errorCode, String jsonExtra) {
        if (mTaskLitener != null) {
            try {
                mTaskLitener.onError(errorCode, jsonExtra);
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
    }

    @Override
    public void onProgress(PimProgressBean progressBean) {
        if (mTaskLitener != null) {
            try {
                mTaskLitener.onProgress(progressBean);
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
    }

    @Override
    public void onStart() {
        if (mTaskLitener != null) {
            try {
                mTaskLitener.onStart();
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
    }
}
