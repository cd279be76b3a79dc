package com.baidu.netdisA.ui.localfile.baseui;

import com.baidu.netdisA.ui.localfile.upload.IFragmentInterface;
import com.baidu.netdisA.ui.widget.BaseFragment;

/**
 * Button bar of the upload picker; its clicks go to the host through mClickListener.
 */
public class UploadFileOperationBaseFragment extends BaseFragment {

    protected IFragmentInterface mClickListener;

    public void setInterfaceListener(IFragmentInterface listener) {
        mClickListener = listener;
    }
}
