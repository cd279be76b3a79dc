package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles transfer results for both modes. Nothing is done while the view is being destroyed.
 */
class CopyByUserPresenter$CustomResultReceiver extends WeakRefResultReceiver<CopyByUserPresenter> {

    CopyByUserPresenter$CustomResultReceiver(CopyByUserPresenter p, Handler handler) {
        super(p, handler);
    }

    @Override
    protected void onResult(@NonNull CopyByUserPresenter presenter, int resultCode, Bundle resultData) {
        if (presenter.view.isDestroying()) {
            return;
        }
        if (resultCode == 1) {
            // Success reports a single path: the save folder joined with the first file's name.
            presenter.view.showSuccess(getDonePath(presenter), false);
        } else {
            // Network and page errors take priority over every other error detail.
            if (ServiceHelper.hasNetworkError(resultData) || PersonalPageService.hasPageError(resultData)) { // 网络出错
                presenter.view.showError(presenter.view.getContext().getString(R.string.network_error));
                return;
            }
            RemoteExceptionInfo exInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
            // A server ban that was shown suppresses any further error text.
            boolean banShowed = presenter.view.showServerBan(exInfo);
            if (banShowed) {
                // 封禁提示已显示，不再给出错误文字
                presenter.view.showError(null);
            } else {
                String transferRecName = null;
                // Mode 3 reports per-file results under RESULT, other modes under RESULT_FAILED.
                // Only the first entry's errno is used.
                switch (presenter.mode) {
                    case 3:
                        transferRecName = "com.baidu.netdisA.RESULT";
                        break;
                    case 1:
                        transferRecName = "com.baidu.netdisA.RESULT_FAILED";
                        break;
                    default:
                        transferRecName = "com.baidu.netdisA.RESULT_FAILED";
                        break;
                }
                List<InfoResponse> list = resultData.getParcelableArrayList(transferRecName);
                int errCode = 0;
                // Without a per-file list, the bundle's ERROR code is used. With neither, the
                // generic transfer failure is shown.
                if (list == null) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    } else {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.transfer_failure));
                        return;
                    }
                } else {
                    errCode = list.get(0).errno;

                }
                boolean noSpaceErrorShow = this.showNoSpaceError(presenter, errCode);
                if (!noSpaceErrorShow) {
                    // Codes in the save manager's list go to the view as a number. The rest become
                    // a message from getErrorMsg.
                    if (presenter.saveFileManager.isTypeInList(false, errCode)) {
                        presenter.view.showError(errCode);
                    } else {
                        String err = getErrorMsg(presenter, errCode);
                        presenter.view.showError(err);
                    }
                }
            }
        }
    }

    /**
     * 显示容量不足错误框
     * 
     * @param errno 错误码
     * @return true已经显示，返回false 没有显示
     */
    boolean showNoSpaceError(CopyByUserPresenter presenter, int errno) {
        // Since && binds tighter than ||, -32 is shown only in mode 1 but -10 in any mode. Returns
        // true when shown so the caller adds nothing more.
        boolean showed = true;
        if (1 == presenter.mode && errno == -32 || errno == -10) {
            presenter.view.showError(errno);
        } else {
            showed = false;
        }
        return showed;
    }

    /**
     * 获取最终文件路径
     */
    private ArrayList<String> getDonePath(@NonNull CopyByUserPresenter presenter) {
        // Only the first file is reported, however many were sent.
        ArrayList<String> doneList = new ArrayList<String>(1);
        String path = FileUtils.joinPath(presenter.savePath, FileUtils.getFileName(presenter.fileList.get(0)));
        doneList.add(path);
        return doneList;
    }

    /**
     * Errno meanings differ by mode. -8 means already exported for share transfers but file
     * missing for other transfers. Unknown codes fall back to the generic failure text.
     */
    String getErrorMsg(CopyByUserPresenter presenter, int errorType) {
        String errorMsg = null;
        if (1 == presenter.mode) { // 分享模式
            switch (errorType) {
                case -8:
                case -7:
                    errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_fail_already_export);
                    break;
                case -30:
                    errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_fail_file_not_exist);
                    break;
                case -32:
                    errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_no_space);
                    break;
                default:
                    errorMsg = presenter.view.getContext().getString(R.string.transfer_failure);
                    break;
            }
        } else {
            // 个人中心模式转存
            switch (errorType) {
                case -8:
                    errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_fail_file_not_exist);
                    break;
                case -10:
                    errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_no_space);
                    break;
                default:
                    errorMsg = presenter.view.getContext().getString(R.string.transfer_failure);
                    break;
            }
        }
        return errorMsg;
    }

}
