/*
 * Coordinates file-list actions for a view: delete, move, rename, share, download, push to device,
 * image preview and refresh. Most actions read selectedPositions from the view, or keep the stored
 * list in view mode. They map each position to a FileWrapper through fileView.getItem and skip
 * nulls. Then they either show a dialog whose listener object calls back into this presenter, or
 * start a CloudFileOperator job whose result comes back to one of the five receiver fields.
 * Package-visible state is read by the receivers and listeners: selectedPositions, pendingPaths,
 * refreshPending, appsFolderSelected and the loading dialog. The receivers are built with new
 * Handler() in field initializers, so a presenter must be created on a thread that has a Looper.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisA.device.devicepush.ui.OnlineDeviceSelectorActivity;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.open.storage.OpenConstants;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.cloudfile.NetdiskFileViewWrapper;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.share.FileShareController;
import com.baidu.netdisA.ui.share.ShareBuilder;
import com.baidu.netdisA.ui.share.ShareData;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.view.INetdiskImageView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 文件列表Presenter
 */
public class NetdiskFilePresenter {

    /** view */
    final INetdiskFileView fileView;

    /** Activity */
    final Activity activity;

    /** 下载服务 */
    final DownloadTaskManager downloadService;

    /** 删除文件结果监听 */
    final NetdiskFilePresenter$DeleteFileResultReceiver deleteResultReceiver = new NetdiskFilePresenter$DeleteFileResultReceiver(this,
            new Handler());

    /** 重命名结果监听 */
    private final NetdiskFilePresenter$RenameResultReceiver renameResultReceiver = new NetdiskFilePresenter$RenameResultReceiver(this, new Handler());

    /** 判断是否变化监听 */
    final NetdiskFilePresenter$DiffResultReceiver diffResultReceiver = new NetdiskFilePresenter$DiffResultReceiver(this, new Handler());

    /** List directory监听 */
    final NetdiskFilePresenter$GetDirectoryFileListResultReceiver directoryListReceiver = new NetdiskFilePresenter$GetDirectoryFileListResultReceiver(this, new Handler());

    /** Move结果监听 */
    private final NetdiskFilePresenter$MoveResultReceiver moveResultReceiver = new NetdiskFilePresenter$MoveResultReceiver(this, new Handler());

    /** Loading */
    private Dialog loadingDialog;

    /** 下载对话框回调 */
    private final IM3u8PcsFileDownloadDialogCallback downloadCallback = new NetdiskFileDownloadCallback(this);
    /** 安全箱presenter */
    SafeBoxPresenter safeBoxPresenter;

    /** 刷新安全箱监听 */
    private RefreshSafeBoxInfoListener safeBoxListener;

    /** 已选择位置 */
    ArrayList<Integer> selectedPositions;

    /** 待删除文件列表 */
    ArrayList<String> pendingPaths;

    /** 分享工具类 */
    private FileShareController shareController;

    /** 正在判断变化 */
    boolean refreshPending = false;

    /** 是否选中了/apps目录 */
    boolean appsFolderSelected = false;

    /**
     * 创建Presenter
     *
     * @param view fileview
     */
    public NetdiskFilePresenter(INetdiskFileView view) {
        // The activity is read from the view once and kept for strings, dialogs and contexts. A
        // BaseActivity supplies the shared download service. Any other activity gets a new
        // DownloadTaskManager built from the current account credentials.
        fileView = view;
        activity = fileView.getActivity();
        if (activity instanceof BaseActivity)
            downloadService = (DownloadTaskManager) ((BaseActivity)activity).getService("download_service");
        else
            downloadService = new DownloadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        safeBoxPresenter = new SafeBoxPresenter(fileView.getActivity());
    }

    /**
     * 创建Presenter
     *
     * @param view imageview
     */
    public NetdiskFilePresenter(INetdiskImageView view) {
        // The image view is wrapped so the rest of the class can work only through
        // INetdiskFileView.
        fileView = new NetdiskFileViewWrapper(view);
        activity = fileView.getActivity();
        if (activity instanceof BaseActivity)
            downloadService = (DownloadTaskManager) ((BaseActivity)activity).getService("download_service");
        else
            downloadService = new DownloadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        safeBoxPresenter = new SafeBoxPresenter(fileView.getActivity());
    }

    /**
     * 构造插入操作，写数据库
     * 
     * @param sessionId sessionID
     * @param localUrl 本地路径
     * @param remoteUrl 远程路径
     * @return 插入操作
     */
    private ContentProviderOperation buildInsertOperation(String sessionId, String localUrl,
            String remoteUrl) {
        // Builds one row for TaskContract.DOWNLOADS_URI with the session id and both URLs.
        // requestMultiDownload collects these rows and applies them in one batch.
        ContentValues cv = new ContentValues(3);
        cv.put("remote_url", remoteUrl);
        cv.put("local_url", localUrl);
        cv.put("session_id", sessionId);
        return ContentProviderOperation.newInsert(TaskContract.DOWNLOADS_URI).withValues(cv)
                .build();
    }

    /**
     * 构造移动目标对话框
     *
     * @param safeBoxOperation 安全箱操作类型 1移入安全箱 2移出安全箱 3安全箱内部
     * @param selectedItems 选择的文件
     */
    final void showMoveTargetDialog(int safeBoxOperation, List<Integer> selectedItems) {
        // hasPendingTask may itself show a dialog or toast. In either case no move target is
        // offered.
        if(hasPendingTask()) {
            return;
        }
        // itemSet collects positions that cannot be moved: the "/apps" folder itself, or, when the
        // current path is root, directories whose path starts with the escaped prefix.
        HashSet<Integer> itemSet = new HashSet<Integer>();
        for(Integer position : selectedItems) {
            FileWrapper file = fileView.getItem(position);
            if(file != null) {
                String fullPath = getItemFullPath(file);
                boolean isDir = file.isDir();
                if("/apps".equals(fullPath)
                        || ("/".equals(fileView.getCurrentPath()) && isDir && fullPath.startsWith("/\u6765\u81ea\uff1a"))) {
                    itemSet.add(position);
                }
            }
        }
        DialogHelper dialogHelper = new DialogHelper();
        if (itemSet.isEmpty()) {
            String moveTo = null;
            // Operation 1 never opens the folder picker. It shows the safe-box prompt if a
            // password is set, otherwise it refreshes safe-box info and keeps the listener in a
            // field. Operations 2 and 4 start the picker at "/", operation 3 at the safe-box
            // token, and any other value at null. The request code is 102.
            switch (safeBoxOperation) {
            case 1:
                if (safeBoxPresenter.isPasswordSet()) {
                    showSafeBoxPrompt();
                } else {
                    safeBoxListener = new SafeBoxRefreshListener(this);
                    safeBoxPresenter.refreshInfo(fileView.getActivity(), safeBoxListener);
                }
                return;
            case 2:
                moveTo = "/";
                break;
            case 3:
                moveTo = safeBoxPresenter.getSafeBoxToken();
                break;
            case 4:
                moveTo = "/";
                break;
            default:
                break;
            }
            SelectFolderActivity.startActivityForResult(
                    fileView.getActivity(), moveTo, 102, 1);
        } else {
            Dialog dialog;
            // If all selected items are blocked, a simple information dialog is shown. If only
            // some are blocked, for example 1 of 3, a confirm dialog lets the move continue, and
            // its listener receives the blocked set and the operation.
            if (itemSet.size() == selectedItems.size()) {
                dialog = dialogHelper.createSimpleDialog(fileView.getActivity(),
                        getString(R.string.move_dialog_title),
                        getString(R.string.move_none_message),
                        getString(R.string.dialog_button_i_know));
                dialogHelper.setListener(new EditModeCancelListener(this));
            } else {
                dialog = dialogHelper.createConfirmDialog(fileView.getActivity(),
                        getString(R.string.move_dialog_title),
                        getString(R.string.move_partial_message),
                        getString(R.string.netdisk_more_menu_move),
                        getString(R.string.dialog_button_cancel));
                dialogHelper.setListener(new CannotMoveFilesConfirmListener(this, itemSet, safeBoxOperation));
            }
            dialog.show();
        }
    }
    /**
     * 显示确认对话框
     *
     * @param activity 运行的activity
     */
    public static void showConfirmDialog(@NonNull Activity activity, DialogCtrListener listener) {
        // Used by handleSelectedItems when any selected path passes the safe-box check.
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(activity,
                R.string.file_delete_confirm_title, R.string.file_delete_confirm_message,
                R.string.file_delete_confirm_ok, R.string.dialog_button_cancel);
        dialogHelper.setListener(listener);
    }

    /**
     * 显示回收站对话框
     *
     * @param activity activity
     * @param dialogCtrListener 弹框事件监听
     * @param neededUpGrade 是否选中了/apps目录
     * @param inAppDir 路径中是否包含/apps
     */
    public static void showRecycleBinDialog(@NonNull Activity activity, DialogCtrListener dialogCtrListener, boolean neededUpGrade, boolean inAppDir) {
        // neededUpGrade wins over inAppDir. With "/apps" selected, the two-line tip dialog
        // appears. With only paths containing "/apps", the plain delete dialog appears. Otherwise
        // the recycle-bin guide appears.
        if(!neededUpGrade && inAppDir) {
            showDeleteDialog(activity, dialogCtrListener);
        } else if(neededUpGrade) {
            String okText = activity.getString(R.string.file_delete_apps_ok);
            String cancelText = activity.getString(R.string.dialog_button_cancel);
            StringBuffer tipBuffer = new StringBuffer();
            tipBuffer.append(activity.getString(R.string.file_delete_apps_tip_first));
            tipBuffer.append("\n\r");
            tipBuffer.append(activity.getString(R.string.file_delete_apps_tip_second));
            String title = activity.getString(R.string.file_delete_confirm_title);
            String tip = tipBuffer.toString();
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.createConfirmDialog(activity, title, tip, okText, cancelText);
            dialogHelper.setListener(dialogCtrListener);
        } else {
            showDeleteVipGuide(activity, dialogCtrListener);
        }
    }

   /**
     * 记录下载统计
     *
     * @param fileWrapper 文件
     */
    final void logDownloadStatistics(FileWrapper fileWrapper) {
        // Every non-null file logs "download_file" once. Categories 2 and 4 log it again with the
        // category and the lower-cased extension, so "a.PDF" in category 4 adds "4" and "pdf".
        if (fileWrapper != null) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "download_file");
            int category = fileWrapper.getCategory();
            switch (category) {
                case 2:
                case 4:
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "download_file",
                            String.valueOf(category),
                            FileUtils.getExtensionWithoutDot(fileWrapper.getFileName())
                                    .toLowerCase());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 应用数据库操作
     *
     * @param operations 操作列表
     */
    private void applyOperations(ArrayList<ContentProviderOperation> operations) {
        // An empty list skips the call. Any exception from applyBatch is caught and dropped, so
        // requestMultiDownload still starts the downloads after a failed write.
        if (!operations.isEmpty()) {
            try {
                fileView.getActivity().getContentResolver()
                        .applyBatch(OpenConstants.AUTHORITY, operations);
            } catch (RemoteException e) {
            } catch (OperationApplicationException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * 开始批量下载
     * 
     * @param fileList 文件列表
     * @param dirList 文件夹列表
     * @param fileNumber 文件数
     * @param dirNumber 文件夹数
     */
    private void downloadFiles(ArrayList<FileWrapper> fileList, ArrayList<FileWrapper> dirList, int fileNumber, int dirNumber) {
        VideoDownloadPrompt prompt = new VideoDownloadPrompt(downloadCallback, fileList, dirList, fileNumber, dirNumber, null, null);
        // If collectPcsVideos finds videos, the prompt is shown and this method returns without
        // queueing anything or leaving edit mode. The work then rests with downloadCallback.
        if(prompt.collectPcsVideos()) {
            prompt.show(fileView.getActivity());
        } else {
            // 下载, 启动下载任务服务，下载文件
            UrlReachabilityChecker.reset();
            // Only plain files go to the download service; directories are never queued here.
            if (!CollectionUtils.isCollectionEmpty(fileList)) {
                DownloadProcessorFactory downloadProcessorFactory = new DownloadProcessorFactory(
                        new DownloadTaskGenerator(fileList, 1), null,
                        new FlowAlertAddTaskListener());
                // 添加下载任务
                downloadService.startDownloadsWithReceiver(fileList, downloadProcessorFactory,
                        null, 0);
            }
            // In diff mode, directories are handed to startBackgroundTask with task type 1.
            // Outside diff mode they are not downloaded here. For example, 0 files and 2 folders
            // give only the file_operation_done toast.
            if(DiffState.isDiffResult()) { // 处于差异对比模式时文件夹单独下载
                if(fileNumber > 0 || dirNumber > 0) {
                    ToastHelper.showLongToast(R.string.download_added_to_list);
                }
                if(dirNumber > 0) {
                    startBackgroundTask(dirList, fileNumber, 1);
                }
            } else {
                if(fileNumber > 0) {
                    ToastHelper.showLongToast(R.string.download_added_to_list);
                } else if(dirNumber > 0) {
                    ToastHelper.showLongToast(R.string.file_operation_done);
                }
            }
            fileView.cancelEditMode();
        }
    }

    /**
     * 删除前处理选择项
     *
     * @param positions 选择项位置
     */
    final void handleSelectedItems(List<Integer> positions) {
        // Builds the list of paths to delete, leaving out "/apps". It also records which confirm
        // dialog fits the selection.
        if(positions != null && !positions.isEmpty()) {
            ArrayList<String> confirmList = new ArrayList<String>();
            boolean hasSafeFile = false;
            boolean inAppDir = false;
            boolean isNeededUpGrade = false;
            boolean emptyList = true;
            for(Integer position : positions) {
                FileWrapper fileWrapper = fileView.getItem(position);
                if (fileWrapper != null) {
                    String fullPath = getItemFullPath(fileWrapper);
                    if ("/apps".equals(fullPath)) {
                        // "/apps" sets the presenter-wide flag read by the delete receiver and is
                        // not added to confirmList.
                        appsFolderSelected = true;
                        isNeededUpGrade = true;
                    } else {
                        // This is a substring test, so "/docs/appsdata" also counts as inside an
                        // apps directory.
                        if(fullPath.contains("/apps")) {
                            inAppDir = true;
                        }
                        // verifyPassword is called until one path passes. That single hit switches
                        // to the plain confirm dialog.
                        if(!hasSafeFile && safeBoxPresenter.verifyPassword(fullPath)) {
                            hasSafeFile = true;
                        }
                        confirmList.add(fullPath);
                        emptyList = false;
                    }
                }
            }
            // At root, a selection with nothing deletable gives a toast. Outside root, the dialog
            // is shown even with an empty confirmList.
            if(fileView.getCurrentPath().equals("/") && emptyList) {
                fileView.getActivity();
                ToastHelper.showToast(R.string.file_list_root_empty);
            } else {
                PendingListConfirmListener callback = new PendingListConfirmListener(this, confirmList);
                if (hasSafeFile) {
                    showConfirmDialog(fileView.getActivity(), callback);
                } else {
                    showRecycleBinDialog(fileView.getActivity(), callback, isNeededUpGrade, inAppDir);
                }
            }
        }
    }

    /**
     * 返回列表项完整路径
     *
     * @param file 列表项
     */
    private String getItemFullPath(FileWrapper file) {
        String filebase = file.getName();
        String filepath = file.getFilePath();
        // The result is the path compared with "/apps" and sent to the server jobs throughout this
        // class.
        return CloudFileUtils.stripPrefix(filepath, filebase);
    }

    /**
     * 弹出删除文件对话框
     *
     * @param activity 运行的activity
     */
    public static void showDeleteDialog(@NonNull Activity activity, DialogCtrListener listener) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialogFromRes(activity,
                R.string.file_delete_confirm_title, R.string.file_delete_folder_confirm_message,
                R.string.dialog_button_ok, R.string.dialog_button_cancel);
        dialogHelper.setListener(listener);
    }

    /**
     * 删除文件
     * 
     * @param files 文件列表
     */
    void deleteFiles(ArrayList<String> files) {
        // Null or empty lists are ignored. The current path is passed only outside a category
        // view, where getCurrentCategory is not above 0.
        if(files != null && !files.isEmpty()) {
            CloudFileOperator.deleteFilesWithState(fileView.getActivity().getApplicationContext(),
                    deleteResultReceiver, files,
                    (fileView.getCurrentCategory() > 0) ? null : fileView.getCurrentPath(),
                    CloudFileConstants.SOURCE_DELETE, CloudFileConstants.SOURCE_DEFAULT);
            // Edit mode ends as soon as the job is submitted, before the delete receiver reports.
            fileView.cancelEditMode();
        }
    }

    /**
     * 下载选择项
     *
     * @param onlyFiles 是否只支持文件下载
     */
    public void downloadSelected(boolean onlyFiles) {
        // This always rereads the selection from the view, even in view mode. deleteSelected and
        // shareSelected keep the stored list in view mode.
        selectedPositions = fileView.getSelectedItemsPosition();
        if(!isSelectionEmpty()) {
            ArrayList<FileWrapper> fileList = new ArrayList<FileWrapper>();
            ArrayList<FileWrapper> dirList = new ArrayList<FileWrapper>();
            int fileNumber = 0;
            int dirNumber = 0;
            for (int i = 0; i < selectedPositions.size(); i++) {
                FileWrapper fileWrapper = fileView.getItem(selectedPositions.get(i));
                if (fileWrapper != null) {
                    if (fileWrapper.isDir()) {
                        // With onlyFiles true, directories are dropped without a message.
                        if(!onlyFiles) {
                            dirNumber++;
                            dirList.add(fileWrapper);
                        }
                    } else {
                        fileList.add(fileWrapper);
                        fileNumber++;
                        logDownloadStatistics(fileWrapper);
                    }
                }
            }
            downloadFiles(fileList, dirList, fileNumber, dirNumber);
            fileView.cancelEditMode();
        }
    }

    /**
     * 确保本地目录存在
     * 
     * @param directory 目录路径
     * @return 本地目录存在
     */
    private boolean ensureLocalDirectory(String directory) {
        boolean has = true;

        File local = new File(directory);
        // mkdir creates only the last path segment. A missing parent, or a plain file at that
        // path, makes it fail, showing the toast and returning false.
        if (!local.exists() || !local.isDirectory()) {
            // 目录不存在
            if (!local.mkdir()) {
                ToastHelper.showToast(R.string.download_folder_create_failed);
                has = false;
            }
        }
        return has;
    }

    /**
     * 显示loading
     * 
     * @param loadingResId loading资源id
     */
    private void showLoading(int loadingResId) {
        // Only one loading dialog exists at a time. If one is showing, a new request keeps it with
        // its original text.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.show(activity, getString(loadingResId));
            loadingDialog.setOnKeyListener(new BackKeyListener(this));
        }
    }

    /**
     * 显示删除辅助对话框
     *
     * @param activity 运行Activity
     * @param listener 回调监听
     */
    public static void showDeleteVipGuide(@NonNull Activity activity, DialogCtrListener listener) {
        DialogHelper dialogHelper = new DialogHelper();

        // 回收站文件保留天数
        final int accountType = AccountUtils.getInstance().getLevel();
        // The recycle_bin privilege is cast to ConfigRecycleBin, and its keepPeriod is formatted
        // into the text shown in both dialog variants.
        ConfigRecycleBin recycleBin = (ConfigRecycleBin) AccountUtils.getInstance().getPrivilege(
                "recycle_bin");
        String expTime = activity.getString(R.string.recycle_bin_keep_time,
                String.valueOf(recycleBin.keepPeriod));

        Dialog dialog;
        // The stored flag chooses the layout dialog. Without it, the first-time image dialog is
        // used.
        if (PersonalConfigStore.getInstance().getBoolean("shown_delete_file_vip_guide", false)) {
            // 非首次进入
            dialog = dialogHelper.createLayoutDialog(activity, R.string.file_delete_confirm_title,
                    R.string.file_delete_confirm_ok, R.string.dialog_button_cancel,
                    R.layout.dialog_netdisk_file);

            if (dialog != null) {
                TextView tvExpTime = (TextView) dialog.findViewById(R.id.tv_content);
                tvExpTime.setVisibility(View.VISIBLE);
                tvExpTime.setText(expTime);

                // Level 2 accounts have the guide button hidden. Other levels get a click listener
                // on it.
                if (accountType != 2) {
                    dialog.findViewById(R.id.privilege_guide_dialog_button)
                            .setOnClickListener(new PrivilegeGuide26ClickListener(activity));
                } else {
                    dialog.findViewById(R.id.privilege_guide_dialog_button).setVisibility(View.GONE);
                }

                if (!activity.isFinishing()) {
                    dialog.show();
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_delete_file_vip_guide");
                }
            }

        } else {
            // 第一次进入
            int imgResIdForTop = -1;
            // The top image of the first-time dialog depends on whether the level equals 2.
            if (accountType == 2) {
                imgResIdForTop = 2130837823;
            } else {
                imgResIdForTop = 2130837828;
            }

            dialog = dialogHelper.createImageDialogWithLayout(activity,
                    R.string.file_delete_confirm_ok, R.string.dialog_button_cancel,
                    -1,
                    imgResIdForTop,
                    -1,
                    2130837835,
                    -1, R.layout.dialog_netdisk_file_2);

            if (dialog != null) {
                TextView tvExpTime = (TextView) dialog.findViewById(R.id.tv_content);
                tvExpTime.setVisibility(View.VISIBLE);
                tvExpTime.setText(expTime);
                ((TextView) dialog.findViewById(R.id.dialog_first_txt)).setTextColor(Color.BLACK);

                if (accountType != 2) {
                    dialog.findViewById(R.id.privilege_guide_dialog_startguideactivitybtn_id)
                            .setOnClickListener(new PrivilegeGuide27ClickListener(activity));
                }

                // The first-time flag is written and committed only when the dialog is actually
                // shown. If the activity is finishing, the first-time version is offered again
                // next time.
                if (!activity.isFinishing()) {
                    dialog.show();
                    // 标记第一次显示已经展示过
                    PersonalConfigStore.getInstance().putBoolean("shown_delete_file_vip_guide", true);
                    PersonalConfigStore.getInstance().commit();
                    // Log 第一次进入
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_delete_file_vip_guide_first_time");
                }
            }
        }

        // The listener is set after either branch, so the same callback serves both dialog
        // variants.
        dialogHelper.setListener(listener);
    }

    /**
     * 隐藏loading
     */
    final void dismissLoading() {
        // The receivers call this on every result, so exceptions from dismiss are caught and
        // ignored. For example, an IllegalArgumentException when the dialog's window is detached.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            e.getMessage();
        } catch (final Exception e) {
            e.getMessage();
        }

    }

    /**
     * 显示安全箱提示
     */
    final void showSafeBoxPrompt() {
        DialogHelper dialogHelper = new DialogHelper();
        Dialog dialog = dialogHelper.createConfirmDialog(
                fileView.getActivity(), getString(R.string.move_dialog_title),
                getString(R.string.move_confirm_message),
                getString(R.string.netdisk_more_menu_move),
                getString(R.string.dialog_button_cancel));
        // Confirming hands control to RetryAllConfirmListener, which holds this presenter.
        dialogHelper.setListener(new RetryAllConfirmListener(this));
        dialog.show();
    }

    /**
     * 检查本地下载目录后下载选择项
     */
    private void startMoveSelected() {
        // The selection is refreshed, and the default local download folder must exist or be
        // creatable before anything happens. A directory inside a safe-box path triggers the
        // warning dialog. Otherwise everything is downloaded, folders included.
        selectedPositions = fileView.getSelectedItemsPosition();
        if(!isSelectionEmpty() && ensureLocalDirectory(StoragePaths.getDefaultDirectory(fileView.getActivity()))) {
            if(hasSelectedDirectory()) {
                showSafeBoxWarning();
            } else {
                downloadSelected(false);
            }
        }
    }

    /**
     * 任务是否正在进行
     *
     * @return 任务是否正在进行
     */
    private boolean isTaskRunning() {
        boolean isRunning;
        FileManagerStatus fmstatus = new FileManagerStatus();
        // A fresh FileManagerStatus is read on each call. "running" shows the locked toast and
        // returns true.
        if ("running".equals(fmstatus.getStatus())) {
            ToastHelper.showLongToast(R.string.file_operation_locked);
            isRunning = true;
        } else {
            isRunning = false;
        }
        return isRunning;
    }

    /**
     * 是否有待处理任务，提示重试或取消
     * 
     * @return 是否有待处理任务
     */
    private boolean hasPendingTask() {
        boolean pending;
        FileManagerStatus state = new FileManagerStatus();
        int failedType = state.getFailedType();
        String fmstatus = state.getStatus();
        // A nonzero failed type takes precedence over a running status and opens a dialog whose
        // listener gets the failed type and the dialog. Both cases return true.
        if (failedType != 0) {
            DialogHelper dialogHelper = new DialogHelper();
            Dialog dialog = dialogHelper
                    .createConfirmDialogFromRes(fileView.getActivity(),
                            R.string.file_delete_safe_box_title,
                            R.string.file_delete_safe_box_message, 
                            R.string.file_delete_safe_box_ok,
                            R.string.dialog_button_cancel);
            dialogHelper.setListener(new UnhandledTaskDialogListener(this, failedType, dialog));
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "show_filemanager_unhandled_task_dlg");
            pending = true;
        } else if ("running".equals(fmstatus)) {
            ToastHelper.showLongToast(R.string.file_operation_locked);
            pending = true;
        } else {
            pending = false;
        }
        return pending;
    }

    /**
     * 安全箱目录处理
     *
     * @return 安全箱目录
     */
    private boolean handleSafeBoxDirectory() {
        boolean isSafeBoxDirectory;
        // A current path that passes the safe-box check is loaded through openSafeBox instead of
        // the normal list calls. The loading dialog is shown only when the list is empty.
        if (safeBoxPresenter.verifyPassword(fileView.getCurrentPath())) {
            if (fileView.getAdapterCount() == 0) {
                showLoading(R.string.file_list_loading);
            }
            isSafeBoxDirectory = true;
            openSafeBox();
        } else {
            isSafeBoxDirectory = false;
        }
        return isSafeBoxDirectory;
    }

    /**
     * 是否选择有文件夹
     * 
     * @return 是否选择有文件夹
     */
    private boolean hasSelectedDirectory() {
        boolean hasDir = false;
        // Returns true only inside a safe-box path with at least one directory selected.
        // selectedPositions must already be non-null, which startMoveSelected checks first.
        if (safeBoxPresenter.verifyPassword(fileView.getCurrentPath())) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                FileWrapper fileWrapper = fileView.getItem(selectedPositions.get(i));
                if (fileWrapper != null) {
                    if (fileWrapper.isDir()) {
                        hasDir = true;
                        break;
                    }
                }
            }
        }
        return hasDir;
    }

    /**
     * 显示安全箱警告提示
     */
    private void showSafeBoxWarning() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.createConfirmDialog(fileView.getActivity(),
                getString(R.string.delete_share_confirm_title),
                getString(R.string.delete_share_confirm_message),
                getString(R.string.dialog_button_continue),
                getString(R.string.dialog_button_cancel));

        // Continuing is handled by ReloadOnConfirmListener.
        dialogHelper.setListener(new ReloadOnConfirmListener(this));
    }

    /**
     * 获取String文本
     * 
     * @param resId 文本资源id
     * @return String文本
     */
    public String getString(int resId) {
        return activity.getString(resId);
    }

    /**
     * 显示图片，前后各19张
     * 
     * @param position 位置
     * @param loader loader参数
     */
    public void openPreview(int position, PreviewBeanLoaderParams loader) {
        openPreviewPage(position, loader, false, null, -1);
    }

    /**
     * 显示图片，前后各19张，分享使用
     * 
     * @param position 位置
     * @param loader loader参数
     * @param selectable 可选择
     * @param extras 额外参数
     * @param selected 选择位置
     */
    public void openPreviewPage(int position, PreviewBeanLoaderParams loader, boolean selectable,
                                HashSet<Integer> extras, int selected) {
        // Takes up to 19 items before and 19 after the position. For position 25 of 100,
        // forwardPos is 25 - 20 + 1 = 6 and backwardPos is 45, so items 6 to 44 are collected. For
        // position 5, forwardPos is 0.
        int forwardPos = position > 19 ? position - 20 + 1 : 0;
        int backwardPos = fileView.getAdapterCount();
        if (position + 20 < backwardPos) {
            backwardPos = position + 20;
        }
        ArrayList<FileWrapper> adapter = new ArrayList<FileWrapper>();
        for (int i = forwardPos; i < backwardPos; i++) {
            FileWrapper fileWrapper = fileView.getItem(i);
            if (fileWrapper != null) {
                adapter.add(fileWrapper);
            }
        }
        // Turns the exclusive loop bound into the last included index, 44 in the example above,
        // before it goes to the loader.
        backwardPos--;
        loader.setForAndBackwardPos(forwardPos, backwardPos);
        if(selectable) {
            new ImagePreviewLauncher().openImagePagerForShare(fileView.getActivity(), loader, adapter, extras, selected, position);
        } else {
            new ImagePreviewLauncher().openImagePager(fileView.getActivity(), loader, adapter);
        }
    }

    /**
     * 移动选择项到文件夹
     *
     * @param toPath 文件夹路径
     */
    public void moveSelectedTo(String toPath) {

        if(!TextUtils.isEmpty(toPath)) {
            // A trailing separator is removed except on root, so that parent comparison works. If
            // the separator is "/", "/a/b/" becomes "/a/b" and destUrl is "/a/b/".
            if (!"/".equals(toPath)
                    && toPath.endsWith(FileUtils.SEPARATOR)) {
                toPath = toPath.substring(0, toPath.length() - 1);
            }
            // 目标位置
            String destUrl = toPath + FileUtils.SEPARATOR;

            selectedPositions = fileView.getSelectedItemsPosition();
            if (!isSelectionEmpty()) {
                List<Integer> subList = null;
                RecycleBinLimitDialogs recycleBinLimitDialogs = new RecycleBinLimitDialogs();
                int number = recycleBinLimitDialogs.getFileCountLimit();
                // A positive limit that is exceeded moves only the first items. With a limit of
                // 100 and 150 selected, items 0 to 99 go. A limit of 0 or less means no cap.
                if (selectedPositions.size() > number && number > 0) {
                    subList = selectedPositions.subList(0, number);
                } else {
                    subList = selectedPositions;
                }
                ArrayList<MoveFile> moveFiles = new ArrayList<MoveFile>();
                for (int i = 0; i < subList.size(); i++) {
                    FileWrapper fileWrapper = fileView.getItem(subList.get(i));
                    if (fileWrapper != null) {
                        boolean isDir = fileWrapper.isDir();
                        String path = getItemFullPath(fileWrapper);
                        if (path.startsWith("/\u6765\u81ea\uff1a")) {
                            NetdiskStatisticsLog.logEvent("move_from_special_folders");
                        }
                        // The parent is normalized the same way as the target so the two strings
                        // compare equal.
                        String parPath = FileUtils.getParentDirWithSeparator(path);
                        if (!"/".equals(parPath)
                                && parPath.endsWith(FileUtils.SEPARATOR)) {
                            parPath = parPath.substring(0, parPath.length() - 1);
                        }
                        // Any one item already in the target aborts the whole move before the
                        // loading dialog or job starts.
                        if (toPath.equals(parPath)) {
                            ToastHelper.showLongToast(R.string.move_same_folder);
                            return;
                        }
                        // Appending the separator stops false prefix matches. With "/" as
                        // separator, moving "/a" into "/a/b/" is refused, but moving it into
                        // "/ab/" is allowed.
                        if (isDir && destUrl.startsWith(path + FileUtils.SEPARATOR)) {
                            ToastHelper.showLongToast(R.string.move_into_itself);
                            return;
                        }
                        MoveFile moveFile = new MoveFile(path, fileWrapper.getName(), null);
                        moveFiles.add(moveFile);
                    }
                }

                // The dialog is dismissed by MoveResultReceiver when the job reports back.
                showLoading(R.string.move_in_progress);

                // 移动文件
                CloudFileOperator
                        .moveFiles(
                                activity.getApplicationContext(),
                                moveResultReceiver,
                                moveFiles,
                                toPath,
                                (fileView.getCurrentCategory() > 0) ? null : fileView.getCurrentPath(),
                                CloudFileConstants.SOURCE_MOVE);
            }
        }
    }

    /**
     * 请求下载批量链接(数据库模式)
     * @param ssid SESSION ID
     * @param params 回调对象
     */
    public void requestMultiDownload(String ssid, CallbackParams params) {
        // In view mode the stored selection is reused. An empty selection only ends edit mode.
        if(!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if(CollectionUtils.isCollectionEmpty(selectedPositions)) {
            fileView.cancelEditMode();
        } else {
            // 文件操作记录
            List<FileWrapper> files = new ArrayList<FileWrapper>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(selectedPositions.size());
            String downloadPath = StoragePaths.getDefaultDirectory(activity);
            FileWrapper item;
            for (Integer position : selectedPositions) {
                item = fileView.getItem(position);
                if (item != null) {
                    // The local target is the default download folder plus the remote path. For
                    // example, remote "/x/y.txt" maps to that folder followed by "/x/y.txt", all
                    // under session ssid.
                    operations.add(buildInsertOperation(ssid, downloadPath + item.getFilePath(), item.getFilePath()));
                    files.add(item);
                }
            }
            // The rows are written before downloads start. Because applyOperations drops failures,
            // downloads start even if the write failed.
            applyOperations(operations);

            // 下载, 启动下载任务服务，下载文件
            DownloadProcessorFactory downloadProcessorFactory = new DownloadProcessorFactory(
                    new DownloadTaskGenerator(files, 1), null,
                    new FlowAlertAddTaskListener());
            // 添加下载任务
            downloadService.startDownloads(files, downloadProcessorFactory,
                    1);

            // params must not be null, because its packageName is read here.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "open_multi_file_download_request",
                    params.packageName);
        }
    }

    /**
     * 请求下载链接
     * @param ssid SESSION ID
     * @param params 回调对象
     * @param dlinks 列表路径
     */
    public void requestDownloadLink(String ssid, CallbackParams params, ArrayList<String> dlinks) {
        if(CollectionUtils.isCollectionEmpty(dlinks)) {
            fileView.cancelEditMode();
        } else {
            // The request goes out as an in-process LocalBroadcastManager broadcast carrying the
            // callback parameters, session id, paths and account credentials.
            Intent intent = new Intent("com.baidu.netdisA.action.GET_DLINK")
                    // 回调包
                    .putExtra("CALLBACK_PARAMS", params)
                    // SESSION ID
                    .putExtra("SESSION_ID", ssid)
                    // 获取下载地址文件路径列表
                    .putStringArrayListExtra("PATH", dlinks)
                    // BDUSS UID鉴权
                    .putExtra("com.baidu.netdisA.extra.BDUSS", AccountUtils.getInstance().getBduss())
                    .putExtra("com.baidu.netdisA.extra.UID", AccountUtils.getInstance().getUid());
            // 获取下载地址广播
            LocalBroadcastManager.getInstance(fileView.getActivity()).sendBroadcast(intent);

            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "open_get_dlink_request_on_click",
                    params.packageName);
        }
    }

    /**
     * 开始后台任务
     *
     * @param dirList 文件夹、文件列表
     * @param fileNumber 文件数目
     * @param taskType 任务类型
     */
    public void startBackgroundTask(List<FileWrapper> dirList, int fileNumber, int taskType) {
        // An empty or null list starts nothing. Otherwise a DownloadDirTask is created and
        // executed for this presenter.
        if(!CollectionUtils.isCollectionEmpty(dirList)) {
            new DownloadDirTask(this, dirList, taskType, fileNumber).execute();
        }
    }

    /**
     * 刷新文件夹
     * @param diff 是否直接做变化对比
     */
    public void refreshDirectory(boolean diff) {
        // Cleared again by DiffResultReceiver. refreshCurrent reads it to skip overlapping
        // category refreshes. true runs diffNoFrequencyCtrl, false runs diff.
        refreshPending = true;
        if(diff) {
            CloudFileOperator.diffNoFrequencyCtrl(activity.getApplicationContext(), diffResultReceiver);
        } else {
            CloudFileOperator.diff(activity.getApplicationContext(), diffResultReceiver);
        }
    }

    /**
     * 选择项为空
     *
     * @return 是否为空
     */
    public boolean isSelectionEmpty() {
        // Both null and empty count as empty, so callers can test this before the list was ever
        // set.
        return selectedPositions == null || selectedPositions.isEmpty();
    }

    /**
     * 删除选择项
     */
    public void deleteSelected() {
        // The flag is reset before handling so the delete receiver's toast reflects only this
        // selection.
        appsFolderSelected = false;
        if(!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }

        // isTaskRunning is evaluated only for a non-empty selection, so an empty selection shows
        // no locked toast.
        if (!(isSelectionEmpty() || isTaskRunning())) {
            RecycleBinLimitDialogs recycleBinLimitDialogs = new RecycleBinLimitDialogs();
            int number = recycleBinLimitDialogs.getFileCountLimit();
            // Over a positive limit, the limit dialog's listener receives the limit itself.
            // Otherwise the full selection goes to handleSelectedItems.
            if (selectedPositions.size() > number && number > 0) {
                RecycleBinLimitDialogs.showLimitDialog(fileView.getActivity(), 0, number, new TruncatedListConfirmListener(this, number));
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_more_than_limit");
            } else {
                handleSelectedItems(selectedPositions);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_less_than_limit");
            }
        }
    }

    /**
     * 移动选择项
     * @param operation 移动场景：1移入安全箱 2移出安全箱 3安全箱内移动
     */
    public void moveSelected(final int operation) {
        if(!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }

        if (CollectionUtils.isCollectionEmpty(selectedPositions)) {
            fileView.cancelEditMode();
        } else {
            RecycleBinLimitDialogs recycleBinLimitDialogs = new RecycleBinLimitDialogs();
            int selectLimit = recycleBinLimitDialogs.getFileCountLimit();
            // 判断文件数目
            if (selectedPositions.size() > selectLimit && selectLimit > 0) {
                RecycleBinLimitDialogs.showLimitDialog(fileView.getActivity(), 1, selectLimit,
                        new PartialSelectionConfirmListener(this, operation, selectLimit));
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("move_more_than_limit");
            } else {
                showMoveTargetDialog(operation, selectedPositions);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("move_less_than_limit");
            }

            // These statistics use the full selection size even when the limit dialog was shown
            // instead. Operation 4 logs none of them.
            if(operation == 1) { //移入安全箱
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithValue(
                        "move_file_in_safe_box",
                        selectedPositions.size());
            } else if(operation == 2) { //移出安全箱
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithValue(
                        "move_file_out_safe_box",
                        selectedPositions.size());
            } else if(operation == 3) { //安全箱内移动
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithValue(
                        "move_file_inside_safe_box",
                        selectedPositions.size());
            }
        }
    }

    /**
     * 删除待删文件
     */
    public void deletePending() {
        // Deletes whatever pendingPaths currently holds; null or empty does nothing.
        if(!CollectionUtils.isCollectionEmpty(pendingPaths)) {
            deleteFiles(pendingPaths);
        }
    }

    /**
     * 下载选择项并检查网络
     */
    public void syncSelected() {
        // The network check runs after the download attempt, whether or not anything was started.
        startMoveSelected();
        new NetworkStateChecker(activity.getApplicationContext()).checkNetworkWithTips();
    }

    /**
     * 重命名选择项
     */
    public void renameSelected() {
        selectedPositions = fileView.getSelectedItemsPosition();
        // Runs only for exactly one selected item and no running file task.
        if (!(isSelectionEmpty() || selectedPositions.size() > 1 || isTaskRunning())) {

            FileWrapper fileWrapper = fileView.getItem(selectedPositions.get(0));
            if (fileWrapper != null) {
                String path = getItemFullPath(fileWrapper);
                String name = fileWrapper.getName();
                int category = fileWrapper.getCategory();
                CreateFolderHelper createFolderHelper;
                // The "/apps" folder cannot be renamed. Other items open the rename dialog, bound
                // to renameResultReceiver, with the current path given only outside category view.
                if ("/apps".equals(path)) {
                    ToastHelper.showToast(R.string.rename_apps_folder);
                } else {
                    createFolderHelper = new CreateFolderHelper(activity, renameResultReceiver, path, name, -1);
                    createFolderHelper.showRenameDialog((fileView.getCurrentCategory() > 0) ? null : fileView.getCurrentPath(), fileWrapper.isDir(), category);
                }
            }
        }
    }

    /**
     * 分享选择项
     */
    public void shareSelected() {
        if(!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if(!isSelectionEmpty()) {
            ArrayList<FileWrapper> files = new ArrayList<FileWrapper>();
            // checkstatus is indexed by selection position and is true for directories. Null items
            // leave false at their index.
            boolean[] checkstatus = new boolean[selectedPositions.size()];
            for (int i = 0; i < selectedPositions.size(); i++) {
                FileWrapper file = fileView.getItem(selectedPositions.get(i));
                if(file != null) {
                    files.add(file);
                    checkstatus[i] = file.isDir();
                }
            }
            // In view mode no handler is passed to the share controller.
            final Handler handler = fileView.isViewMode() ? null : fileView.getHandler();
            ShareData data = new ShareBuilder(activity)
                    .addItemType6()
                    .addItemType2()
                    .addItemType4IfAllowed()
                    .addAsyncCheckItem()
                    .addItemType1()
                    .addItemType3()
                    .setFiles(files).setSelected(checkstatus).build();
            shareController = new FileShareController(activity, data, handler);
            shareController.showShareDialog();
        }
    }

    /**
     * 构建推送文件列表
     *
     * @return 文件列表
     */
    public ArrayList<PublishFileInfoBean> buildPublishList() {
        ArrayList<PublishFileInfoBean> infoBeans = new ArrayList<PublishFileInfoBean>();
        if(!fileView.isViewMode()) {
            selectedPositions = fileView.getSelectedItemsPosition();
        }
        if(!isSelectionEmpty()) {
            // Selections over 500 give a toast and an empty list. For example, with 501 selected,
            // pushToDevice then does nothing.
            if(selectedPositions.size() > 500) {
                ToastHelper.showLongToast(R.string.too_many_selected_500);
            } else {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    FileWrapper file = fileView.getItem(selectedPositions.get(i));
                    if(file != null) {
                        PublishFileInfoBean publishFileInfoBean = new PublishFileInfoBean();
                        publishFileInfoBean.setFileName(file.getName());
                        publishFileInfoBean.setFilePath(file.getFilePath());
                        infoBeans.add(publishFileInfoBean);
                    }
                }
            }
        }

        return infoBeans;
    }

    /**
     * 推送到设备
     */
    public void pushToDevice() {
        // Pushing requires the stored "dss_device_bind" flag. With a non-empty list,
        // OnlineDeviceSelectorActivity opens with it under "push_file" and edit mode ends.
        if(!PersonalConfigStore.getInstance().getBoolean("dss_device_bind", false)) {
            ToastHelper.showLongToast(R.string.device_push_not_bound);
        } else {
            ArrayList<PublishFileInfoBean> infoBeans = buildPublishList();
            if(CollectionUtils.isNotEmpty(infoBeans)) {
                Intent intent = new Intent(activity, OnlineDeviceSelectorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("push_file", infoBeans);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                fileView.cancelEditMode();
            }
        }
    }

    /**
     * 显示选择项的详情对话框
     */
    public void showDetailDialog() {
        selectedPositions = fileView.getSelectedItemsPosition();
        // Only a single selected item gets a detail dialog.
        if (!isSelectionEmpty() && selectedPositions.size() <= 1) {
            FileWrapper fileWrapper = fileView.getItem(selectedPositions.get(0));
            if (fileWrapper != null) {
                String path = FileUtils.getParentPath(fileWrapper.getFilePath());
                String name = fileWrapper.getFileName();

                DialogHelper dialogHelper = new DialogHelper();
                int layout = R.layout.dialog_netdisk_file_3;
                Dialog dialog = dialogHelper.createLayoutDialog(fileView.getActivity(), -1, R.string.file_detail_open_folder, R.string.file_detail_close, layout);

                ((TextView) dialog.findViewById(R.id.type_filename)).setText(name);
                ((TextView) dialog.findViewById(R.id.type_filelocation)).setText(CloudFileUtils.getFullPath(path).replaceAll("/", " > "));


                // Every "/" in the full path is replaced with " > ", so "/a/b" displays as " > a >
                // b". The listener receives the parent path and the dialog.
                dialogHelper.setListener(new SearchViewDirDialogListener(this, path, dialog));
                dialog.show();
            }
        }
    }

    /**
     * 刷新当前列表
     */
    public void refreshCurrent() {
        // Safe-box paths use openSafeBox. Outside diff mode, the list is loaded normally. In diff
        // mode, category views start a diff unless one is pending, and directory views re-list
        // with a last argument of false. The loading dialog appears only for an empty list.
        if (!handleSafeBoxDirectory()) {
            if (!DiffState.isDiffResult()) {
                if (fileView.getAdapterCount() == 0) {
                    showLoading(R.string.file_list_loading);
                }
                listCurrentDirectory();
            } else {
                if (fileView.getCurrentCategory() > 0) {
                    if (!refreshPending) {
                        if (fileView.getAdapterCount() == 0) {
                            showLoading(R.string.file_list_loading);
                        }
                        refreshDirectory(false);
                    } // else 正在刷新
                } else {
                    if (fileView.getAdapterCount() == 0) {
                        showLoading(R.string.file_list_loading);
                    }
                    CloudFileOperator.getDirectoryFileList(activity.getApplicationContext(), directoryListReceiver, fileView.getCurrentPath(), false);
                }
            }
        }
    }

    /**
     * 列出当前目录
     */
    public void listCurrentDirectory() {
        int currentCategory = fileView.getCurrentCategory();
        if(currentCategory > 0) {
            CloudFileOperator.getCategoryFileList(activity.getApplicationContext(), directoryListReceiver, currentCategory);
        } else {
            // The last argument is true only outside diff mode; refreshCurrent's diff-mode
            // directory branch passes false directly.
            CloudFileOperator.getDirectoryFileList(activity.getApplicationContext(), directoryListReceiver, fileView.getCurrentPath(), !DiffState.isDiffResult());
        }
    }

    /**
     * 打开安全箱（单独处理）
     */
    public void openSafeBox() {
        // Safe-box listings report to the same directoryListReceiver as normal listings.
        ServiceParams serviceParams = new ServiceParams(activity.getApplicationContext(), directoryListReceiver);
        SafeBoxScheduler.scheduleFileList(serviceParams, fileView.getCurrentPath());
    }

}
