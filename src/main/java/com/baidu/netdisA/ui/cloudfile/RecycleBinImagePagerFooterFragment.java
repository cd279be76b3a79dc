/*
 * A bottom bar fragment for the recycle-bin image preview, with a restore button and a permanent
 * delete button. Both act on a single file: the one in the preview bean that the host last passed
 * to setCurrentBean. Each request goes through RecycleBinFilePresenter with a one-element list of
 * file IDs. The presenter reports back through the ISimpleRecycleBinFileView callbacks, which
 * close the loading dialog and pass success or failure to the host's IImagePagerBottomBarListener.
 * Delete first checks the network and asks for confirmation; the confirm listener then leads to
 * sendRequestDelFile.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudfile.presenter.RecycleBinFilePresenter;
import com.baidu.netdisA.ui.cloudfile.view.ISimpleRecycleBinFileView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class RecycleBinImagePagerFooterFragment extends BaseFragment
        implements ISimpleRecycleBinFileView {

    public static final int GET_ORIGINAL_PIC_REQUEST = 100; // request for original
    private static final String TAG = "ImagePagerFooterToolBarFragment";
    private static final String ARG_KEY_IS_ZIP = "ARG_KEY_IS_ZIP";
    private RecycleBinFilePresenter mPresenter;
    private Button mButtonRestore;
    private Button mButtonDelete;
    private Dialog mDelDialog;
    private Dialog mProgressDialog;

    private IImagePagerBottomBarListener mListener;
    private ImagePreviewBean mCurrentBean;
    private LayoutInflater mInflater;
    private final SparseArray<ImagePreviewBean> downloadMap = new SparseArray<ImagePreviewBean>();

    /**
     * The confirm listener receives this fragment, so confirming can call back into it to send the
     * delete request.
     */
    private void buildDelDialog() {

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setListener(new RecycleBinImagePagerDeleteConfirmListener(this));
        mDelDialog = dialogHelper.createConfirmDialogFromRes(getActivity(), R.string.dialog_title_prompt,
                R.string.recycle_bin_image_delete_message, R.string.dialog_button_ok, R.string.dialog_button_cancel);

    }

    private boolean checkNetwork() {
        NetworkStateChecker checker = new NetworkStateChecker(getContext());
        return checker.checkNetworkWithTips();
    }


    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initListener() {
        mButtonDelete.setOnClickListener(new RecycleBinImagePagerDeleteListener(this));
        mButtonRestore.setOnClickListener(new RecycleBinImagePagerRestoreListener(this));
    }

    public static RecycleBinImagePagerFooterFragment newInstance() {

        RecycleBinImagePagerFooterFragment ret = new RecycleBinImagePagerFooterFragment();

        return ret;
    }

    /**
     * setCurrentBean must have been called first, or reading the wrapper fails. A loading dialog
     * is not opened here; the restoring dialog comes through the showRestoringDialog callback.
     */
    final void restoreItem() {

        ArrayList<Long> fileIds = new ArrayList<Long>();
        FileWrapper fw = mCurrentBean.getFileWrapper();
        if (fw != null) {
            fileIds.add(fw.getFileID());
            mPresenter.restoreFilesWithLimit(fileIds,
                    false);
        }

        // The statistics event is logged even when the bean has no file wrapper and nothing was
        // sent.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "recycle_bin_image_preview_restore");
    }

    /**
     * The loading dialog opens before the request, so the finish callback always has a dialog to
     * close. With no file wrapper, no dialog opens and no request is sent.
     */
    final void sendRequestDelFile() {

        ArrayList<Long> idList = new ArrayList<Long>();

        FileWrapper fw = mCurrentBean.getFileWrapper();
        if (fw != null) {
            showLoadingDialog(R.string.deleting);

            idList.add(Long.valueOf(fw.getFileID()));
            mPresenter.deleteFilesWithLimit(idList,
                    CloudFileConstants.DELETE_BUCKET_TYPE);
        }

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "recycle_bin_image_preview_delete");
    }

    /**
     * A new dialog is built whenever none is showing, so repeated taps while the prompt is open do
     * not stack dialogs.
     */
    private void showDialogDel() {
        if (mDelDialog == null || !mDelDialog.isShowing()) {
            buildDelDialog();
        }
    }

    /**
     * Each call replaces mProgressDialog. dismissLoadingDialog can only close the most recent one.
     */
    private void showLoadingDialog(int resId) {
        mProgressDialog = LoadingDialog.show(getActivity(), getString(resId));
        mProgressDialog.setOnKeyListener(new RecycleBinDialogKeyListener(this));
    }

    /**
     * Nothing happens unless checkNetworkWithTips returns true.
     */
    public void deletePic(View v) {
        if (checkNetwork()) {
            showDialogDel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, because the button listeners built in
        // onCreateView trigger presenter calls.
        mPresenter = new RecycleBinFilePresenter(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        View ret = mInflater.inflate(R.layout.simple_recycle_bin_bottom_bar, null, false);
        mButtonRestore = (Button) ret.findViewById(R.id.button_restore);
        // The delete button is the view with id download_btn in this layout.
        mButtonDelete = (Button) ret.findViewById(R.id.download_btn);
        
        initListener();

        return ret;
    }

    @Override
    public void onDeleteFilesFinished(int errorCode) {
        dismissLoadingDialog();
        // Code 1 reports success and code 2 reports failure with a toast. Any other code only
        // closes the dialog and does not notify the listener. mListener must be set before a
        // result arrives.
        switch (errorCode) {
            case 1:
                mListener.onOperationResult(true);
                break;
            case 2:
                mListener.onOperationResult(false);
                getContext();
                ToastHelper.showToast(R.string.delete_file_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        
        downloadMap.clear();
        
        super.onDestroy();
    }

    @Override
    public void onRestoreFinished(int errorCode) {
        dismissLoadingDialog();
        switch (errorCode) {
            case 1:
                mListener.onOperationResult(true);
                break;
            case 2:
                mListener.onOperationResult(false);
                getContext();
                ToastHelper.showToast(R.string.restore_resource_failed);
                break;
            default:
                break;
        }
    }

    public void setCurrentBean(ImagePreviewBean value) {
        mCurrentBean = value;
    }
    
    public void setImagePagerBottomBarListener(IImagePagerBottomBarListener listener) {
        mListener = listener;
    }

    @Override
    public void showRestoringDialog() {
        showLoadingDialog(R.string.restoring_loading);
    }

    /**
     * Put in place by the host via setImagePagerBottomBarListener. success is true only for result
     * code 1.
     */
    public interface IImagePagerBottomBarListener {
        public void onOperationResult(boolean success);
    }

}
