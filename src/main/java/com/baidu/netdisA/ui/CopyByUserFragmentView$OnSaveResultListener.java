package com.baidu.netdisA.ui;

/**
 * Called by showSuccess once per successful save, before toasts and layout changes.
 */
public interface CopyByUserFragmentView$OnSaveResultListener {
    public void onSaveSuccess();
}
