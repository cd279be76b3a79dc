/*
 * Copy-by-user view that supplies the files' fsids and receives a success flag.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.ui.view.ICopyByUserView;

public interface IMboxCopyByUserCallback extends ICopyByUserView {
    long[] getFilesFsid();

    void showSuccess(boolean success);
}
