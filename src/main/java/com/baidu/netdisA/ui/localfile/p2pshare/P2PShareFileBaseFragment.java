/*
 * An abstract fragment for the share screens that carries out each operation-listener callback
 * (select mode, selected count, transfer) by passing it on to an optional outer listener.
 * Subclasses supply the selected files through getTransmitFiles. They may also override
 * setSelectMode, as the bucket fragment does, so that the back press clears their own selection
 * too.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.support.v4.app.Fragment;

import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.ui.P2PShareFileOperationListener;

import java.util.List;

/**
 * a base fragment to receive photo and app file transmit events
 */
public abstract class P2PShareFileBaseFragment extends Fragment implements
        P2PShareFileOperationListener {

    private static final String TAG = "P2PShareFileBaseFragment";

    protected static final int MENU_ID_TRANSFER = 0;

    protected static final int MENU_ID_SELECT_MODE = 1;

    protected static final int MENU_ID_OPEN = 2;

    /**
     * While this is null, every callback passed on through it is silently dropped.
     */
    private P2PShareFileOperationListener mP2PShareFileOperationListener;
    
    /**
     * get transmit files to send files from this device to remote device
     * 
     * @return transmit files
     */
    public abstract List<TransmitFileInfo> getTransmitFiles();

    /**
     * handle back button event
     */
    public void onBackPressed() {
        // This goes through the overridable setSelectMode, so a subclass's own select-mode cleanup
        // runs as well as the passing on.
        setSelectMode(false);
    }
    
    public void setP2PShareFileOperationListener(
            P2PShareFileOperationListener p2PShareFileOperationListener) {
        this.mP2PShareFileOperationListener = p2PShareFileOperationListener;
    }
    
    @Override
    public void setSelectMode(boolean isSelectMode) {
        if (mP2PShareFileOperationListener != null) {
            mP2PShareFileOperationListener.setSelectMode(isSelectMode);
        }
    }
    
    @Override
    public void setSelectedFilesCount(int count) {
        if (mP2PShareFileOperationListener != null) {
            mP2PShareFileOperationListener.setSelectedFilesCount(count);
        }
    }

    @Override
    public void transfer(List<TransmitFileInfo> fileInfos) {
        if (mP2PShareFileOperationListener != null) {
            mP2PShareFileOperationListener.transfer(fileInfos);
        }
    }
    
}
