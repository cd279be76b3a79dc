/*
 * Starts sharing a selected set of cloud files through contacts, mail, a copied link, other apps,
 * WeChat or the in-app share list. handleShareFile picks the route from shareType. The link routes
 * store a mode in mCurrentCreate, show a progress dialog and start the share service, which
 * replies to the nested ShareResultReceiver. That receiver reads mCurrentCreate, mShareFilesList
 * and mShare2OtherText from the controller to decide how to deliver the link or which error toast
 * to show. These fields must therefore be set before the request goes out.
 */
package com.baidu.netdisA.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.ContactsPickActivity;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.PickShareListActivity;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class FileShareController extends BaseShareController {

    /**
     * Bundle keys for the extras handed to ContactsPickActivity in the contact and mail routes.
     */
    public static final String BUNDLE_FILE_LIST = "share_file";
    public static final String BUNDLE_FILE_ID_LIST = "share_file_id";
    public static final String BUNDLE_FILE_ISDIR_LIST = "share_file_is_dir";
    public static final String BUNDLE_SHARE_FROM = "bundle_share_from";
    /**
     * 分享的最大文件数目　
     */
    private static final int SHARE_LIMITED = 100;
    private static final String TAG = "FileShareController";
    /**
     * 生成外链已分享给微信好友
     */
    private static final int CREATE_SHARE_WEIXIN = 7;
    /**
     * 生成外链已分享给微信朋友圈
     */
    private static final int CREATE_SHARE_WEIXIN_QUAN = 8;
    /**
     * 生成外链已复制到剪贴板
     */
    private static final int CREATE_SHARE_COPY_LINK = 9;
    /**
     * 生成外链他用，,用于显示外链
     */
    private static final int CREATE_SHARE_OTHER = 10;
    /**
     * One receiver per controller, given this controller; new Handler() binds to the looper of the
     * constructing thread, so replies are handled on that thread.
     */
    final ShareResultReceiver mShareResultReceiver = new ShareResultReceiver(this, new Handler());
    final List<FileWrapper> mShareFilesList;
    /**
     * Link mode, one of the CREATE_SHARE_ values 7 to 10, which are separate from the shareType
     * numbers 0 to 6; it keeps its last value between requests and is read when the service
     * replies.
     */
    int mCurrentCreate;
    /**
     * Text handed to other apps with the link; only shareType 3 sets it, and only when at least
     * one path exists, so otherwise it keeps its previous value (initially null).
     */
    String mShare2OtherText = null;
    /**
     * Per-file directory flags from ShareData.selected, put unchanged into the contacts bundle.
     */
    private final boolean[] mIsDirectory;
    private int mSelectedSectionCount;

    /**
     * Takes the items, file list and directory flags from shareData; the handler goes to the base
     * controller.
     */
    public FileShareController(Activity activity, ShareData shareData, Handler handler) {
        super(activity, shareData.items, handler);
        mIsDirectory = shareData.selected;
        mShareFilesList = shareData.files;
    }

    /**
     * Picks the progress text from mCurrentCreate: the creating text for copy-link, the getting
     * text for the WeChat and other-app modes. Any other mode shows no dialog but still sends the
     * request. The dialog is dismissed in ShareResultReceiver.onResult.
     */
    private void sendRequset2GetLink(final ArrayList<String> paths) {
        // 创建连接
        switch (mCurrentCreate) {
            case CREATE_SHARE_COPY_LINK:
                showProgressDialog("", mActivity.getResources().getString(R.string.share_creating_link));
                break;
            case CREATE_SHARE_WEIXIN:
            case CREATE_SHARE_WEIXIN_QUAN:
            case CREATE_SHARE_OTHER:
                showProgressDialog("", mActivity.getResources().getString(R.string.share_getting_link));
                break;
        }

        ShareServiceLauncher.startShare(mActivity.getApplicationContext(), mShareResultReceiver, paths);
    }

    @Override
    public void handleShareFile(int shareType, int from) {
        super.handleShareFile(shareType, from);

        // More than 100 files are refused with a toast on every route except the in-app list (6),
        // which has its own 1000 split below. For example, 150 files with shareType 2 stop here
        // before mNowShareFrom is updated.
        if (shareType != 6 && mShareFilesList.size() > SHARE_LIMITED) {
            ToastHelper.showLongToast(R.string.share_max_files);
            return;
        }

        mNowShareFrom = from;
        Intent intent = new Intent(mActivity.getApplicationContext(), ContactsPickActivity.class);
        Bundle bundle = new Bundle();
        // paths and ids are filled together and skip null wrappers, so index i of both lists
        // belongs to the same file.
        final ArrayList<String> paths = new ArrayList<String>();
        final ArrayList<String> ids = new ArrayList<String>();
        for (FileWrapper f : mShareFilesList) {
            if (f != null) {
                paths.add(f.getFilePath());
                ids.add(String.valueOf(f.getFileID()));
            }
        }

        bundle.putStringArrayList(BUNDLE_FILE_LIST, paths);
        bundle.putStringArrayList(BUNDLE_FILE_ID_LIST, ids);
        bundle.putBooleanArray(BUNDLE_FILE_ISDIR_LIST, mIsDirectory);
        bundle.putInt(BUNDLE_SHARE_FROM, from);

        intent.putExtras(bundle);
        // Routes 0 and 1 open the contact picker with request code 2 and a pick_type equal to the
        // route; routes 2 to 5 request a link; route 6 opens the share list directly.
        switch (shareType) {
            case 0:
                intent.putExtra("pick_type", 0);
                mActivity.startActivityForResult(intent, 2);
                break;
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_share_from_mail");
                intent.putExtra("pick_type", 1);
                mActivity.startActivityForResult(intent, 2);
                break;
            case 2: // 复制链接
            {
                // The mode must be set before the request, because the receiver reads it when the
                // reply arrives.
                mCurrentCreate = CREATE_SHARE_COPY_LINK;
                sendRequset2GetLink(paths);
            }
            break;
            case 3: // 分享到其他应用
            {
                mCurrentCreate = CREATE_SHARE_OTHER;

                // Example: three files whose first path ends in report.pdf give the plural tip
                // with report.pdf and 3; one file gives the single tip; no paths leave
                // mShare2OtherText unchanged. The count comes from mShareFilesList.size(), so null
                // entries are counted too.
                String firstName = paths.isEmpty() ? null : FileUtils.getFileName(paths.get(0));
                int selectSize = paths.isEmpty() ? 0 : mShareFilesList.size();
                if (selectSize > 1) {
                    mShare2OtherText = mActivity.getResources().getString(R.string.other_file_tips_more_than_one, firstName, selectSize);
                } else if (selectSize == 1) {
                    mShare2OtherText = mActivity.getResources().getString(R.string.other_file_tips, firstName);
                }

                sendRequset2GetLink(paths);
            }
            break;
            case 6: {
                // The finished message is sent before the list activity opens.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SHARE_FINISHED_MESSAGE);
                }

                // Up to 1000 files go as ShareFile objects under extra_files; above that, only
                // their IDs go, as Longs, under the same key.
                if (mShareFilesList.size() <= 1000) {
                    ArrayList<ShareFile> shareFiles = new ArrayList<ShareFile>();
                    for (FileWrapper file : mShareFilesList) {
                        shareFiles.add(new ShareFile(file.getFile()));
                    }
                    Bundle shareBundle = new Bundle();
                    shareBundle.putSerializable("extra_files", shareFiles);
                    PickShareListActivity.startPickShareListActivity(mActivity, shareBundle, mSelectedSectionCount);
                } else {
                    ArrayList<Long> fids = new ArrayList<Long>();
                    for (FileWrapper file : mShareFilesList) {
                        fids.add(file.getFileID());
                    }
                    Bundle shareBundle = new Bundle();
                    shareBundle.putSerializable("extra_files", fids);
                    PickShareListActivity.startPickShareListActivity(mActivity, shareBundle, mSelectedSectionCount);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_share_from_filelist");
            }
            break;
            case 4: // 生成外链分享给微信好友，后台向微信好友发送消息
            {
                mCurrentCreate = CREATE_SHARE_WEIXIN;

                sendRequset2GetLink(paths);
            }
            break;
            case 5: // 生成外链分享给微信朋友圈，后台向微信好友发送消息
            {
                mCurrentCreate = CREATE_SHARE_WEIXIN_QUAN;

                sendRequset2GetLink(paths);
            }
            break;

            default:
                break;
        }

    }

    /**
     * Receives the share service reply for one controller; onResult gets that controller as a
     * non-null parameter.
     */
    static class ShareResultReceiver extends WeakRefResultReceiver<FileShareController> {

        public ShareResultReceiver(FileShareController controller, Handler handler) {
            super(controller, handler);
        }

        @Override
        protected void onResult(@NonNull FileShareController controller, int resultCode, final Bundle resultData) {
            // Returns unless the controller's activity exists, is not finishing and is the top
            // activity; in that case the progress dialog is left showing.
            if (!(controller.mActivity != null && !controller.mActivity.isFinishing() && controller.mActivity == BaseActivity.getTopActivity())) {
                return;
            }

            controller.dismissProgressDialog();
            switch (resultCode) {
                // Result 1 is success. The link text arrives in EXTRA_TEXT, share origin 1 or 2 is
                // logged as picture or video, and mCurrentCreate picks how the link is delivered.
                case 1:
                    if (controller.mHandler != null) {
                        controller.mHandler.sendMessage(controller.mHandler.obtainMessage(SHARE_FINISHED_MESSAGE));
                    }

                    String result = resultData.getString(Intent.EXTRA_TEXT);
                    if (controller.mNowShareFrom == 1) {
                        NetdiskStatisticsLog.logEvent("share_from_pic");
                    } else if (controller.mNowShareFrom == 2) {
                        NetdiskStatisticsLog.logEvent("share_from_video");
                    }

                    if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_COPY_LINK) {
                        NetdiskStatisticsLog.logEvent("share_by_link");
                        for (FileWrapper f : controller.mShareFilesList) {
                            NetdiskStatisticsLog.logShareFile(f.getFilePath());
                        }
                        TextHelper.copyToClipboard(result, controller.mActivity.getApplicationContext());
                        // The RESULT flag selects the toast that mentions a captcha instead of the
                        // short copy tip.
                        if (resultData.getBoolean("com.baidu.netdisA.RESULT")) {
                            ToastHelper.showLongToast(R.string.copy_to_clip_board_captcha_tips);
                        } else {
                            ToastHelper.showLongToast(R.string.copy_to_clip_board_tips_short);
                        }

                    } else if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_OTHER) {
                        NetdiskStatisticsLog.logEvent("share_by_other");
                        for (FileWrapper f : controller.mShareFilesList) {
                            NetdiskStatisticsLog.logShareFile(f.getFilePath());
                        }
                        Intent mIntent = new Intent(Intent.ACTION_SEND);
                        mIntent.setType("text/plain");
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // These two receiving activities are passed as filterAction to
                        // getShareAppListInfo, together with the link and mShare2OtherText.
                        String[] filterAction = {"com.baidu.netdisA.ui.ReceiveShareFileActivity",
                                "com.baidu.netdisA.p2pshare.ui.ReceiverP2PShareFileActivity"};
                        controller.buildAppChooseDialog(R.string.share_file_dialog_title,
                                controller.getShareAppListInfo(controller.mActivity.getApplicationContext(),
                                        "text/plain", Intent.ACTION_SEND, filterAction, result,
                                        controller.mShare2OtherText), mIntent);

                    } else if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_WEIXIN) {
                        for (FileWrapper f : controller.mShareFilesList) {
                            NetdiskStatisticsLog.logShareFile(f.getFilePath());
                        }
                        NetdiskStatisticsLog.logEvent("share_to_weixin");
                        // false sends to a WeChat friend; the moments branch below passes true.
                        WeChatShare.getInstance().shareFiles(controller.mShareFilesList, result, false);
                    } else if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_WEIXIN_QUAN) {
                        NetdiskStatisticsLog.logEvent("share_to_weixin_quan");
                        for (FileWrapper f : controller.mShareFilesList) {
                            NetdiskStatisticsLog.logShareFile(f.getFilePath());
                        }
                        WeChatShare.getInstance().shareFiles(controller.mShareFilesList, result, true);
                    }
                    break;
                // Result 2 is failure. When an error code is present, the account error handler or
                // the bind-phone dialog may handle it, and code -3 gets its own toast; in each of
                // those cases handling ends here. Otherwise the toast depends on the mode:
                // copy-link has its own, and the other three share one.
                case 2:
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
                        if (accountErrorHandler.handleError(controller.mActivity, errInfo) ||
                                new BindPhoneDialogPresenter(controller.mActivity).showBindPhoneDialog(errCode)) {
                            break;
                        }

                        // 没有网络
                        if (errCode == -3) {
                            ToastHelper.showLongToast(R.string.share_file_faile_with_nonetwork);
                            break;
                        }
                    }
                    if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_COPY_LINK) {
                        ToastHelper.showLongToast(R.string.copy_to_clip_board_tips_error);
                    } else if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_OTHER) {
                        ToastHelper.showLongToast(R.string.getting_share_file_info_error);
                    } else if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_WEIXIN) {
                        ToastHelper.showLongToast(R.string.getting_share_file_info_error);
                    } else if (controller.mCurrentCreate == FileShareController.CREATE_SHARE_WEIXIN_QUAN) {
                        ToastHelper.showLongToast(R.string.getting_share_file_info_error);
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
