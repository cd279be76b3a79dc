/*
 * Footer toolbar for the image pager, with share, download, delete and tools buttons that act on
 * the image last passed to setCurrentBean. newInstance stores a zip flag and a source code in the
 * arguments, and onCreateView reads them back to disable buttons and to switch safe-box mode on.
 * Deleting runs from deletePic through a network check to showDialogDel, which picks a
 * confirmation dialog. Later, sendRequestDelFile shows a loading dialog and hands the path to
 * CloudFileOperator with mDeleteFileResultReceiver. That receiver dismisses the dialog and reports
 * to mListener, so the listener must be set before any delete result arrives.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisA.ui.share.ShareBuilder;
import com.baidu.netdisA.ui.share.ShareData;
import com.baidu.netdisA.ui.share.FileShareController;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片底部其它
 */
public class OnImagePagerFooterToolBarFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back only in onCreateView.
     */
    private static final String ARG_KEY_FROM = "ARG_KEY_FROM";
    private static final String ARG_KEY_IS_ZIP = "ARG_KEY_IS_ZIP";

    /**
     * Request code that onActivityResult accepts and deliberately ignores.
     */
    public static final int GET_ORIGINAL_PIC_REQUEST = 100;
    /**
     * Shared by every delete request from this fragment; the Handler is bound to the thread that
     * constructs the fragment, so onResult runs there.
     */
    final DeleteFileResultReceiver mDeleteFileResultReceiver = new DeleteFileResultReceiver(this, new Handler());
    private static final String TAG = "ImagePagerFooterToolBarFragment";
    private Button mButtonDelete;
    private Button mButtonDownload;
    private Button mButtonShare;
    private Button mButtonShowImageTools;
    private LayoutInflater mInflater;
    /**
     * Image that all buttons act on; while it is null, share, delete and download do nothing
     * beyond their network checks.
     */
    ImagePreviewBean mCurrentBean;
    /**
     * Exposed through getDownloadMap and emptied in onDestroy; nothing in this class puts entries
     * into it.
     */
    final SparseArray<ImagePreviewBean> downloadMap = new SparseArray<ImagePreviewBean>();

    private boolean isInSafeBox = false;
    private FileShareController mFileShareController;

    public SparseArray<ImagePreviewBean> getDownloadMap() {
        return downloadMap;
    }

    /**
     * Callback to the hosting screen. onDeleteResult gets true for result code 1, and false for
     * code 2 when neither account error handler took the error.
     */
    public interface IImagePagerBottomBarListener {
        void onDeleteResult(boolean success);
        void onBottomBarReset();
    }

    OnImagePagerFooterToolBarFragment.IImagePagerBottomBarListener mListener;

    /**
     * Callers abort their action when this returns false.
     */
    private boolean checkNetwork() {
        return new NetworkStateChecker(getContext()).checkNetworkWithTips();
    }

    private Dialog mProgressDialog;
    /**
     * Does nothing when no loading dialog was ever shown or it has already closed, so the receiver
     * can call it for every result code.
     */
    final void dismissLoadingDialog(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initListener() {

        mButtonDownload.setOnClickListener(
                new ImageFooterDownloadClickListener(this));
        mButtonDelete.setOnClickListener(
                new ImageFooterDeleteClickListener(this));
        mButtonShare.setOnClickListener(
                new ImageFooterShareClickListener(this)
        );
        mButtonShowImageTools.setOnClickListener(
                new ImageFooterListenerClickListener(this));
    }

    /**
     * Example: newInstance(true, 8) disables delete, share and tools, and also puts the fragment
     * into safe-box mode; the two flags are applied independently.
     */
    public static OnImagePagerFooterToolBarFragment newInstance(boolean isZip, int from) {
        OnImagePagerFooterToolBarFragment f = new OnImagePagerFooterToolBarFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_KEY_IS_ZIP, isZip);
        bundle.putInt(ARG_KEY_FROM, from);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Deletes exactly one path, the current image's. When the bean or its wrapper is null, no
     * dialog is shown and no request is sent.
     */
    final void sendRequestDelFile() {
        if (mCurrentBean != null){
            FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
            if(null != fileWrapper){
                showLoadingDialog(R.string.delete_dialog_tips_attention);
                ArrayList<String> fileList = new ArrayList<String>();
                fileList.add(fileWrapper.getFilePath());
                CloudFileOperator.deleteFiles(getContext(),
                        mDeleteFileResultReceiver, fileList);
            }
        }
    }

    /**
     * Shares only the current image after a network check. Any exception thrown while building or
     * showing the share dialog is caught here, so no share dialog appears and no error reaches the
     * user.
     */
    final void sharePic(View v) {
        try {
            if (!checkNetwork()){
                return;
            }
            ArrayList<FileWrapper> shareList = new ArrayList<FileWrapper>();
            if (mCurrentBean != null) {
                FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
                if (fileWrapper != null) {
                    shareList.add(fileWrapper);
                    // One-element flag array passed to the builder, initially false.
                    boolean[] isSelected = new boolean[]{false};
                    ShareData data = new ShareBuilder(getActivity())
                            .addItemType6()
                            .addItemType2()
                            .addItemType4IfAllowed()
                            .addAsyncCheckItem()
                            .addItemType1()
                            .addItemType3()
                            .setFiles(shareList)
                            .setSelected(isSelected)
                            .build();
                    // Kept in a field so the controller outlives this method while its dialog is
                    // open.
                    mFileShareController = new FileShareController(getActivity(), data, null);
                    mFileShareController.showShareDialog();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Picks one of three dialogs, all given the same listener. Safe-box mode shows the confirm
     * dialog. Otherwise, a path starting with "/apps" (e.g. "/apps/x.jpg") shows the delete
     * dialog, and any other path, such as "/photos/a.jpg", or a missing wrapper, falls through to
     * the VIP guide.
     */
    private void showDialogDel() {
        if (mCurrentBean != null) {
            ImageFooterDelFileListener listener = new ImageFooterDelFileListener(this);
            if (isInSafeBox) {
                NetdiskFilePresenter.showConfirmDialog(getActivity(), listener);
            } else {
                FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
                if (fileWrapper != null) {
                    String filePath = fileWrapper.getFilePath();
                    if (filePath.startsWith("/apps")) {
                        NetdiskFilePresenter.showDeleteDialog(getActivity(), listener);
                        return;
                    }
                }
                NetdiskFilePresenter.showDeleteVipGuide(getActivity(), listener);
            }
        }
    }

    //
    // loading dialog
    //

    private void showLoadingDialog(int msgResId) {
        // Stored so dismissLoadingDialog can close it when the delete result arrives.
        mProgressDialog = LoadingDialog.show(getActivity(),
                getString(msgResId));
        mProgressDialog.setOnKeyListener(new ImageFooterKeyListener(this)
        );
    }

    /**
     * A dialog is only offered when the network check passes.
     */
    public void deletePic(View v) {
        if (checkNetwork()) {
            showDialogDel();
        }
    }

    /**
     * Checks run in order: a transfer-finished image and an already downloaded image each only
     * show a toast. Otherwise the image's file is queued as a download, and the add-complete toast
     * is shown afterwards.
     */
    public void downloadPic(View v) {
        if (mCurrentBean != null) {
            if (mCurrentBean.isTransferFinished()) {
                ToastHelper.showToast(R.string.image_transmit);
            } else if (mCurrentBean.isDownloaded()) {
                ToastHelper.showToast(R.string.transfer_task_download_completed);
            } else {
                List<FileWrapper> fileItemList = new ArrayList<FileWrapper>(1);
                FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
                if (fileWrapper != null) {
                    fileItemList.add(fileWrapper);
                }
                UrlReachabilityChecker.reset();
                if (!CollectionUtils.isCollectionEmpty(fileItemList)) {
                    // One-element file list, with 1 passed as the generator's second argument.
                    DownloadTaskGenerator generator = new DownloadTaskGenerator(fileItemList, 1);
                    DownloadProcessorFactory processorFactory = new DownloadProcessorFactory(generator, new ImageFooterProcessListener(this), new FlowAlertAddTaskListener());
                    // The "download_service" service is cast to DownloadTaskManager.
                    DownloadTaskManager downloadTaskManager = (DownloadTaskManager) getService("download_service");
                    // Both result callbacks are empty, so this fragment ignores how the download
                    // ends.
                    downloadTaskManager.startDownloadsWithReceiver(fileItemList, processorFactory, new TaskResultReceiver(this, new Handler()) {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed() {
                        }
                    }, 0);
                }
                ToastHelper.showToast(R.string.add_task_complete);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
            int resultCode, Intent data) {
        // 351 is the same code the receiver passes to handleErrorCode, so a RESULT_OK coming back
        // under it re-sends the delete request for the current image.
        switch (requestCode) {
            // 获取原图
            case GET_ORIGINAL_PIC_REQUEST:
                break;
            case 351:
                // 删除
                if (resultCode == Activity.RESULT_OK) {
                    sendRequestDelFile();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated without a parent, so the root takes no layout params from a container.
        View view = mInflater.inflate(R.layout.image_footer_other,
                null, false);
        mButtonShare = (Button) view.findViewById(R.id.share_pic);
        mButtonDownload = (Button) view.findViewById(R.id.download_pic);
        mButtonDelete = (Button) view.findViewById(R.id.pic_del);
        mButtonShowImageTools = (Button) view.findViewById(R.id.btn_pic_tools_call);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Zip content keeps only download enabled.
            if (bundle.getBoolean(ARG_KEY_IS_ZIP)){
                mButtonDelete.setEnabled(false);
                mButtonShare.setEnabled(false);
                mButtonShowImageTools.setEnabled(false);
            }
            // Defaults to -1 when no source was given, which matches no special case.
            int from = bundle.getInt(ARG_KEY_FROM, -1);
            // Source 8 disables sharing and turns on safe-box mode, which makes showDialogDel use
            // the confirm dialog.
            if (from == 8) {
                mButtonShare.setEnabled(false);
                isInSafeBox = true;
            }
        }

        // Must run after the buttons are looked up, because initListener dereferences all four.
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        downloadMap.clear();
        super.onDestroy();
    }

    public void setCurrentBean(ImagePreviewBean bean){
        mCurrentBean = bean;
    }

    public void setImagePagerBottomBarListener(IImagePagerBottomBarListener listener){
        mListener = listener;
    }

    static class DeleteFileResultReceiver extends WeakRefResultReceiver<OnImagePagerFooterToolBarFragment> {

        DeleteFileResultReceiver(
                final OnImagePagerFooterToolBarFragment object, Handler handler) {
            super(object, handler);
        }

        @Override
        protected void onResult(
                @NonNull final OnImagePagerFooterToolBarFragment object,
                final int resultCode, final Bundle resultData) {
            new StringBuilder("DelFile::onResult:::resultData:")
                    .append(resultData).append(":resultCode:")
                    .append(resultCode);
            object.dismissLoadingDialog();
            // The loading dialog is dismissed first for every code. Code 1 means success, code 2
            // means error, and any other code is ignored.
            switch (resultCode) {
                // 成功
                case 1:
                    object.mListener.onDeleteResult(true);
                    break;
                // 错误
                case 2:
                    int errorCode = resultData.getInt(
                            "com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo errorInfo = resultData
                            .getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // Short-circuits: the error code handler runs only if the remote exception
                    // info was not handled. The listener hears false only when both handlers
                    // return false, so an account error the handlers dealt with produces no
                    // failure callback.
                    if (!new AccountErrorHandler().handleRemoteExceptionInfo(
                            object.getActivity(), errorInfo) && !new AccountErrorHandler().handleErrorCode(
                            object.getActivity(), errorCode,
                            351)) {
                        object.mListener.onDeleteResult(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
