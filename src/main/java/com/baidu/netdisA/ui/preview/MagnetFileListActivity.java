/*
 * Shows the entries of a magnet link as a checkable file list beside a save-folder picker, and
 * submits the chosen entries as one background download task. Confirming a folder starts a quota
 * check through GetQuotaReceiver, which calls addTask. addTask maps the chosen files back to their
 * positions in the intent's list and passes the task to RestTaskLauncher. Success ends in
 * showSuccess, which closes the screen. Failures reported through showError may first request the
 * download privilege once and retry through PresentOfflineDownloadPrivilegeResultReceiver. The
 * receivers read mSavePath, mErrorTextRes and both fragments directly.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.io.ErrorCode;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.module.sharelink.MutilShareFileFragment;
import com.baidu.netdisA.module.sharelink.OptionsBuilder;
import com.baidu.netdisA.share.io.model.MagnetFileInfo;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.ui.SelectUploadPathFragment;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.io.File;
import java.util.ArrayList;

public class MagnetFileListActivity extends BaseActivity
        implements MutilShareFileFragment.ListItemClickListener,
        MutilShareFileFragment.OnArticleSelectedListener, IPathSelectTaker, IView,
        ICommonTitleBarClickListener {
    private static final String TAG = MagnetFileListActivity.class.getSimpleName();

    private static final String EXTRA_MAGNET_SOURCE_URL = "EXTRA_MAGNET_SOURCE_URL";
    private static final String EXTRA_IS_GOTO_TRANSFER_LIST_ACTIVITY =
        "EXTRA_IS_GOTO_TRANSFER_LIST_ACTIVITY";
    // 最大添加到后台下载数
    private static final int MAX_SELECT_IDX = 200;
    // 全选时，从url中过滤掉pandding文件
    private static final String PADDING_FILE_TERM = "_____padding_file";
    // 全选时使用的selectidx
    private static final int SELECT_ALL_IDX = 0;

    private String mPath;

    /**
     * Counts privilege requests made from showError and is reset in onCreate. The
     * request-and-retry path for codes 36021 and 36023 therefore runs at most once per activity
     * instance; a later occurrence shows the dialog instead.
     */
    private int mRetryCounter;

    /**
     * Save folder from the latest addTask call, stored as passed in, before any trailing slash is
     * added; PresentOfflineDownloadPrivilegeResultReceiver reuses it to retry.
     */
    String mSavePath;

    private String mSourceUrl;

    MutilShareFileFragment mFileListFragment;

    SelectUploadPathFragment mSelectUploadPathFragment;

    /**
     * Error text that PresentOfflineDownloadPrivilegeResultReceiver shows when the privilege
     * request fails; presentOfflineDownload sets it just before the request.
     */
    @StringRes
    int mErrorTextRes;

    // 索引为url中的序列值，用户添加任务时生成对应的selectidx
    private SparseArray<CloudFile> mIndexFiles;

    // 申请后台下载权限的结果回调
    private final PresentOfflineDownloadPrivilegeResultReceiver
        mPresentOfflineDownloadPrivilegeReceiver =
        new PresentOfflineDownloadPrivilegeResultReceiver(this, new Handler());

    /**
     * Request code for the folder picker started in onPathSelectBegin; onActivityResult ignores
     * results with any other code.
     */
    private static final int REQUEST_CODE = 0x2711;

    /**
     * 后台下载，磁力链接文件列表
     */
    public static void startActivity(Activity activity, String title, String fileName,
                                     ArrayList<MagnetFileInfo> fileInfos, String sourceUrl,
                                     boolean needGotoTransListPage) {
        // The intent carries the title, file name, source URL, transfer-tab flag and file list
        // under the keys that initView, getFiles and showSuccess read back.
        Intent intent = new Intent(activity.getApplicationContext(), MagnetFileListActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, fileName);
        intent.putExtra(EXTRA_MAGNET_SOURCE_URL, sourceUrl);
        intent.putExtra(EXTRA_IS_GOTO_TRANSFER_LIST_ACTIVITY, needGotoTransListPage);
        intent.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, fileInfos);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mutil_share_offline_download;
    }

    @Override
    protected void initView() {

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setRightLabel(R.string.select_all);
        mTitleBar.setCenterLabel(R.string.download);

        // mPath is the file name passed to startActivity. Its middle path becomes the initial save
        // folder, with the root separator used when that is empty.
        mPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        mSourceUrl = getIntent().getStringExtra(EXTRA_MAGNET_SOURCE_URL);
        String targetPath = FileUtils.getMiddlePath(mPath);
        if (TextUtils.isEmpty(targetPath)) {
            targetPath = File.separator;
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // Nothing is preselected and folders cannot be chosen; onSelectedChange fills the right
        // title with the chosen total size. getFiles, called when the list fragment is created
        // below, also builds mIndexFiles, which addTask needs later.
        MutilShareFileFragment.Options options = new OptionsBuilder()
                .setDefaultSelectAll(false)
                .setFolderChooseAble(false)
                .setCustomLeftTitle(true)
                .setCustomRightTitle(true)
                .setAudioSelectDefault(true)
                .setVideoSelectDefault(true).build();

        // view
        mSelectUploadPathFragment = SelectUploadPathFragment.newInstance(targetPath, getString(R.string.offline_download_confirm));
        trans.add(R.id.fragment_user_path, mSelectUploadPathFragment,
                "CopyByUserFragmentView");
        // view
        mFileListFragment = MutilShareFileFragment.newInstance(getIntent()
                .getStringExtra(Intent.EXTRA_TITLE), getFiles(), options);
        trans.add(R.id.fragment_mutil_share_file, mFileListFragment,
                "MutilShareFileFragment");

        trans.commitAllowingStateLoss();

        mTitleBar.setTopTitleBarClickListener(this);
        mFileListFragment.setListItemClickListener(this);
        mFileListFragment.setSelectedListener(this);
        mSelectUploadPathFragment.registerActionTaker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shown target path changes only on an OK result from the folder picker that carries
        // data; a cancelled pick keeps the previous path.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("SELECT_PATH");

            mSelectUploadPathFragment.showCurrentTargetPath(path);
        }
    }

    @Override
    public void onBackButtonClicked() {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏，需在setContentView之前调用
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mRetryCounter = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectUploadPathFragment.unregisterActionTaker();
    }

    @Override
    public void onDirItemClick(CloudFile cf) {
        // not supported
    }

    @Override
    public void onListItemClick(CloudFile item, int position, View view) {
        // Rows without a checkbox are ignored. Otherwise the box is toggled first, so checkItem
        // receives its new state.
        View cbView = view.findViewById(R.id.item_checkbox);
        if (cbView != null) {
            CheckBox b = (CheckBox) cbView;
            b.toggle();
            mFileListFragment.checkItem(position, b);
        }
    }

    @Override
    public void onPathSelectBegin(String path) {
        Bundle bundle = new Bundle();
        // The picker opens at the path currently shown, and its choice comes back under
        // SELECT_PATH in onActivityResult.
        bundle.putInt("STYLE_TYPE", 103);
        bundle.putString("SELECT_PATH", path);

        Intent intent = new Intent(this, SelectFolderActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onPathSelectEnd(String path) {
        // 预先申请后台下载权限，不关心结果
        RestTaskLauncher.presentOfflinePrivilege(getApplicationContext(), null);
        // 获取配额信息，判断保存路径空间是否足够
        CloudFileOperator.getQuota(getApplicationContext(),
                new GetQuotaReceiver(this, new Handler(), path));
    }

    @Override
    public void onRightButtonClicked() {
        mFileListFragment.setSelectedAll();
    }

    @Override
    public void onSelectedAllChange(boolean isSelected) {
        // 当全选和非全选时，切换操作文字
        if (isSelected) {
            mTitleBar.setRightLabel(R.string.cancel);
        } else {
            mTitleBar.setRightLabel(R.string.select_all);
        }
    }

    @Override
    public void onSelectedChange(int selected) {
        // The confirm button is enabled only while at least one file is chosen.
        boolean enable = false;

        if (selected > 0) {
            enable = true;
        }
        mSelectUploadPathFragment.setDoneBtnEnabled(enable);

        mFileListFragment.setRightTitle(getTotalSizeString(mFileListFragment
                .getChooseItem()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSelectUploadPathFragment.setLoadingText(getString(R.string.offline_download_warning));
    }

    @Override
    public void showError(int errorCode) {
        if (getContext() == null || isFinishing()) {
            return;
        }

        // 当云端空间空间满或者后台离线任务数达到上限时的错误信息
        @StringRes
        int hint = ErrorCode.getOfflineDownloadErrorResId(errorCode);

        // Codes 36021 and 36023 clear the stored privilege flag, request the privilege and return
        // without a dialog; PresentOfflineDownloadPrivilegeResultReceiver then either retries or
        // shows the dialog. Once mRetryCounter is above zero, they fall through with the hint
        // mapped by ErrorCode. Code 36018 replaces the mapped hint with its own string.
        switch (errorCode) {
            case 36018:
                hint = R.string.offline_magic_url;
                break;
            case 36021:
                if (mRetryCounter == 0) {
                    presentOfflineDownload(R.string.offline_too_many_tasks_hint);
                    return;
                }
                break;
            case 36023:
                if (mRetryCounter == 0) {
                    presentOfflineDownload(R.string.present_offline_download_privilege_failed);
                    return;
                }
                break;
        }

        // The path fragment is reset with a null hint before the dialog opens.
        mSelectUploadPathFragment.showError(null);

        new DialogHelper().createSimpleDialogFromRes(this, R.string.list_file_info_dlg_title_download, hint, R.string.ok);
    }

    @Override
    public void showError(String hint) {
        // Unlike showError(int), this still runs while the activity is finishing, as long as a
        // context exists.
        if (getContext() == null) {
            return;
        }
        mSelectUploadPathFragment.showError(hint);
    }

    @Override
    public void showSuccess(String path) {
        if (getContext() == null) {
            return;
        }

        // finish() only marks the screen for closing, so the code after it still runs and can
        // start the transfer list. The flag defaults to false when the caller did not set it.
        finish();
        boolean goOfflineTab =
                getIntent().getBooleanExtra(EXTRA_IS_GOTO_TRANSFER_LIST_ACTIVITY, false);
        // 下载任务添加成功后按需跳转到“后台下载”tab页面
        if (goOfflineTab) {
            Intent i = TransferListTabActivity.getNewPageOfflineTabIntent(
                    getApplicationContext());
            startActivity(i);
        }
    }

    final void addTask(String savePath) {
        // More than 200 chosen files are sent as SELECT_ALL_IDX rather than as an index list;
        // exactly 200 still takes the index path.
        final int maxFileCount = 200;

        mSavePath = savePath;
        RestTaskInfo task = RestTaskInfo.obtainMagnetRestTaskInfo();

        // 若保存路径不以“/”结尾，则补上
        String path = savePath;
        // For example, a save path of /movies becomes /movies/ on the task, while mSavePath keeps
        // /movies.
        if (!savePath.endsWith("/")) {
            path = savePath + "/";
        }

        task.savePath = path;
        task.sourceUrl = mSourceUrl;

        ArrayList<CloudFile> list = mFileListFragment.getChooseItem();

        // 选择数超过上限时，按全选处理
        if (list.size() > maxFileCount) {
            task.selectedIdx = SELECT_ALL_IDX + "";
        } else {
            StringBuilder selIdx = new StringBuilder();
            for (CloudFile file : list) {
                // SparseArray.indexOfValue compares with ==, so the chosen item must be the same
                // CloudFile object that getFiles stored. keyAt then returns that entry's position
                // in the intent's list, with padding entries counted.
                int index = mIndexFiles.indexOfValue(file);
                int selidx = mIndexFiles.keyAt(index);

                // Positions are sent one-based: entries at positions 0, 2 and 5 produce "1,3,6,"
                // before the trailing comma is cut.
                selIdx.append(selidx + 1).append(",");
            }

            task.selectedIdx = selIdx.toString();
            // Trimming is skipped when no files were chosen; a single choice of "1," becomes "1".
            if (task.selectedIdx.length() > 1) {
                task.selectedIdx = task.selectedIdx.substring(0,
                        task.selectedIdx.length() - 1);
            }
        }

        // The receiver gets this activity both as its host and as its IView; on success, its file
        // info receiver calls showSuccess.
        RestTaskLauncher.addRestTask(getApplicationContext(),
                new AddRestTaskReceiver(this, this), task);
    }

    /**
     * 磁力链接文件转化为：自定义文件列表，方便UI显示
     */
    private ArrayList<CloudFile> getFiles() {
        ArrayList<CloudFile> ret = new ArrayList<>();
        // mIndexFiles is rebuilt on each call and keyed by each kept entry's position in the
        // intent list.
        mIndexFiles = new SparseArray<>();
        ArrayList<MagnetFileInfo> fileInfos =
                getIntent().getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);

        // Entries whose name contains PADDING_FILE_TERM are skipped but still use up their
        // position, so the keys keep gaps: [a, x_____padding_file, b] gives keys 0 and 2. Entries
        // with an empty name are kept.
        for (int i = 0; i < fileInfos.size(); i++) {
            MagnetFileInfo info = fileInfos.get(i);
            // 过滤padding文件
            if (TextUtils.isEmpty(info.fileName) || !info.fileName.contains(PADDING_FILE_TERM)) {
                CloudFile file = new CloudFile();
                file.path = info.fileName;
                file.size = info.size;
                file.filename = FileUtils.getFileName(info.fileName);
                mIndexFiles.append(i, file);

                ret.add(file);
            }
        }

        return ret;
    }

    private String getTotalSizeString(ArrayList<CloudFile> list) {
        long totalSize = CloudFileUtils.getTotalSize(list);
        return getResources().getString(R.string.total_selected_size,
                FileSizeFormatter.formatFileSize(totalSize));
    }

    // 申请后台下载使用权限
    private void presentOfflineDownload(@StringRes int errorId) {
        // Clears the stored privilege-success flag and commits it before asking again. It then
        // records the error text that the receiver shows if the request fails.
        PersonalConfigStore.getInstance().remove("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        PersonalConfigStore.getInstance().commit();
        mRetryCounter++;
        mErrorTextRes = errorId;
        RestTaskLauncher.presentOfflinePrivilege(getApplicationContext(), mPresentOfflineDownloadPrivilegeReceiver);
    }
}
