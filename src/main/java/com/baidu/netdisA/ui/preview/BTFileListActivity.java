/*
 * Lets the user choose files from a torrent's entry list and a cloud save folder, then submits an
 * offline BT download task for them. initView reads the entries, source path, title and sha1 from
 * the intent, drops padding entries, and adds two fragments: a checkable file list and a save-path
 * picker. Confirming a path first requests quota through GetQuotaReceiver, which calls addTask
 * when the chosen size fits or when the quota call fails without a network error. Receivers then
 * either finish the activity on success or, for two error codes, retry once after re-requesting
 * offline privilege, using the shared mRetryCounter, mSavePath and mErrorTextRes.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.io.ErrorCode;
import com.baidu.netdisA.io.model.filesystem.TorrentFileInfo;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.module.sharelink.MutilShareFileFragment;
import com.baidu.netdisA.module.sharelink.OptionsBuilder;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.ui.SelectUploadPathFragment;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisA.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class BTFileListActivity extends BaseActivity implements MutilShareFileFragment.ListItemClickListener,
                                                                MutilShareFileFragment.OnArticleSelectedListener,
                                                                IPathSelectTaker, IView,
                                                                ICommonTitleBarClickListener {
    /**
     * Intent flag read in showSuccess; when true, finishing also opens the offline tab of the
     * transfer list.
     */
    private static final String EXTRA_IS_GOTO_TRANSFERLISTACTIVITY = "EXTRA_IS_GOTO_TRANSFERLISTACTIVITY";
    /**
     * Torrent entries whose name contains this substring are left out of the list in getFiles.
     */
    private static final String PADDING_FILE_TERM = "_____padding_file";
    /**
     * With more chosen files than this, addTask sends SELECT_ALL_IDX instead of listing each
     * index.
     */
    private static final int MAX_SELECT_IDX = 200;

    MutilShareFileFragment mFileListFragment;
    SelectUploadPathFragment mSelectUploadPathFragment;

    /**
     * Save path of the last addTask call, reused when a privilege retry succeeds and the task is
     * added again.
     */
    String mSavePath;
    private String mPath;
    private String mSha1;
    /**
     * Message shown by PresentOfflineDownloadPrivilegeReceiver if the retry's privilege request
     * fails.
     */
    int mErrorTextRes;
    /**
     * Privilege retries happen only while this is zero and each one increments it, so an activity
     * instance retries at most once.
     */
    private int mRetryCounter;

    /**
     * Sent in place of an index list when the selection exceeds MAX_SELECT_IDX.
     */
    private static final int SELECT_ALL_IDX = 0;
    /**
     * Keys are each shown file's position in the intent's original list, padding entries included,
     * so addTask can send real torrent indexes.
     */
    private SparseArray<CloudFile> mIndexFiles;

    private static final int REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mRetryCounter = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_torrent_pick;
    }

	@Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setRightLabel(R.string.all_selected);
        mTitleBar.setCenterLabel(R.string.choose_file);

        mPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The middle part of the source torrent path is the default save folder, falling back to
        // the root separator when empty.
        String path = FileUtils.getMiddlePath(mPath);
        if (TextUtils.isEmpty(path)) {
            path = File.separator;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MutilShareFileFragment.Options options =
                new OptionsBuilder().setDefaultSelectAll(false).setFolderChooseAble(false).setCustomLeftTitle(true)
                        .setCustomRightTitle(true).setAudioSelectDefault(true).setVideoSelectDefault(true).build();
        mSelectUploadPathFragment = SelectUploadPathFragment.newInstance(path, getString(R.string.save_path));
        fragmentTransaction.add(R.id.beginTransfer, mSelectUploadPathFragment, "CopyByUserFragmentView");
        // getFiles also fills mIndexFiles, which addTask later depends on.
        mFileListFragment = MutilShareFileFragment.newInstance(getIntent().getStringExtra(Intent.EXTRA_TITLE),
                getFiles(), options);
        fragmentTransaction.add(R.id.mutiListFile, mFileListFragment, "MutilShareFileFragment");

        // Commits even if state was already saved, accepting that the change may be lost on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();

        mTitleBar.setTopTitleBarClickListener(this);
        mFileListFragment.setListItemClickListener(this);
        mFileListFragment.setSelectedListener(this);
        mSelectUploadPathFragment.registerActionTaker(this);
        // EXTRA_UID carries the torrent's sha1, copied into the rest task.
        mSha1 = getIntent().getStringExtra(Intent.EXTRA_UID);
    }

	/**
	 * Converts the TorrentFileInfo extra into CloudFile rows; a missing extra gives an empty list.
	 * Entries with an empty name are kept, and each kept entry is stored under its original index,
	 * e.g. entries [a, padding, b] give rows a and b under keys 0 and 2.
	 */
	private ArrayList<CloudFile> getFiles() {
        Intent intent = getIntent();
        ArrayList<TorrentFileInfo> fileInfos = intent.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
        if (fileInfos == null) {
            fileInfos = new ArrayList<TorrentFileInfo>();
        }
        ArrayList<CloudFile> cloudFiles = new ArrayList<CloudFile>();
        mIndexFiles = new SparseArray<CloudFile>();
        CloudFile cloudFile;
        TorrentFileInfo file;
        for (int i = 0, len = fileInfos.size(); i < len; i++) {
        	file = fileInfos.get(i);
        	// padding entries of the torrent are not shown
        	if (TextUtils.isEmpty(file.fileName) || !file.fileName.contains(PADDING_FILE_TERM)) {
                cloudFile = new CloudFile();
                cloudFile.path = file.fileName;
                cloudFile.size = file.size;
                cloudFile.filename = FileUtils.getFileName(file.fileName);
        		cloudFiles.add(cloudFile);
        		mIndexFiles.append(i, cloudFile);
            }
        }
        return cloudFiles;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSelectUploadPathFragment.setLoadingText(getString(R.string.transferring));
    }

    /**
     * Sums the sizes of items and formats them into the total_size string used as the list's right
     * title.
     */
    private String getTotalSizeString(ArrayList<CloudFile> items) {
        return getResources().getString(R.string.total_size,
                FileSizeFormatter.formatFileSize(CloudFileUtils.getTotalSize(items)));
    }

    @Override
    public void onListItemClick(CloudFile cloudFile, int position, View item) {
        // Tapping a row toggles its checkbox and reports the new state to the fragment; rows
        // without a checkbox are ignored.
        CheckBox checkBox = (CheckBox) item.findViewById(R.id.item_checkbox);
        if (checkBox != null) {
            checkBox.toggle();
            mFileListFragment.checkItem(position, checkBox);
        }
    }

    @Override
    public void onRightButtonClicked() {
        mFileListFragment.setSelectedAll();
    }

    @Override
    public void onBackButtonClicked() {
        this.onBackPressed();
    }

    @Override
    public void onDirItemClick(CloudFile clouldFile) {
    }

    @Override
    public void onPathSelectBegin(String path) {
        // Opens the folder chooser at the current path; its answer comes back to onActivityResult
        // under REQUEST_CODE.
        Bundle bundle = new Bundle();
        bundle.putInt("STYLE_TYPE", 103);
        bundle.putString("SELECT_PATH", path);
        startActivityForResult(new Intent(this, SelectFolderActivity.class).putExtras(bundle), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // Only a successful result of this request with data updates the shown path; a cancelled
        // pick leaves it unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("SELECT_PATH");
            mSelectUploadPathFragment.showCurrentTargetPath(path);
        }
    }

    @Override
    public void onPathSelectEnd(String path) {
        // This privilege request has no receiver, so the quota check does not wait for it.
        RestTaskLauncher.presentOfflinePrivilege(getApplicationContext(),
                null);
        getQuota(path);
    }

    /**
     * GetQuotaReceiver decides from the quota answer whether to call addTask.
     */
    private void getQuota(String path) {
    	CloudFileOperator.getQuota(getApplicationContext(), new GetQuotaReceiver(BTFileListActivity.this,
                new Handler(), path));
    }

    /**
     * Stores path for a possible retry, fills a BT task with source path and sha1, and encodes the
     * chosen rows as 1-based torrent indexes. Rows under keys 0 and 2 become "1,3," and then
     * "1,3"; an empty choice gives an empty string, and more than 200 rows give "0".
     */
    final void addTask(String path) {
        mSavePath = path;
        RestTaskInfo restTaskInfo = RestTaskInfo.obtainBTRestTaskInfo();
        restTaskInfo.savePath = path;
        restTaskInfo.sourcePath = mPath;
        restTaskInfo.sha1 = mSha1;
        final ArrayList<CloudFile> items = mFileListFragment.getChooseItem();
        if (items.size() <= MAX_SELECT_IDX) {
        	// 1-based indexes of the chosen files within the torrent, comma separated
        	StringBuilder idxStr = new StringBuilder();
        	for (CloudFile item : items) {
        		// Looks up the row's stored key, the original torrent position, and adds one for
        		// the 1-based list.
        		idxStr.append(mIndexFiles.keyAt(mIndexFiles.indexOfValue(item)) + 1).append(",");
        	}
        	restTaskInfo.selectedIdx = idxStr.toString();
        	// Strips the trailing comma; any non-empty result is at least two characters, such as
        	// "1,".
        	if (restTaskInfo.selectedIdx.length() > 1) {
        		restTaskInfo.selectedIdx = restTaskInfo.selectedIdx.substring(0, restTaskInfo.selectedIdx.length() - 1);
        	}
        } else {
        	restTaskInfo.selectedIdx = String.valueOf(SELECT_ALL_IDX);
        }
        // AddRestTaskReceiver handles the answer and chains GetOfflineFileInfoResultReceiver2,
        // which finishes the activity on success.
        RestTaskLauncher.addRestTask(getApplicationContext(),
        		new AddRestTaskReceiver(BTFileListActivity.this, this),
                restTaskInfo);
    }

    @Override
    public void onSelectedAllChange(boolean isAll) {
        if (isAll) {
            mTitleBar.setRightLabel(R.string.title_unselecte_all);
        } else {
            mTitleBar.setRightLabel(R.string.all_selected);
        }
    }

    @Override
    public void onSelectedChange(int selectedNum) {
        // Done stays enabled only while at least one file is chosen, and the total size is
        // recomputed on every change.
        mSelectUploadPathFragment.setDoneBtnEnabled(selectedNum > 0);
        mFileListFragment.setRightTitle(getTotalSizeString(mFileListFragment.getChooseItem()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the path fragment from calling back into a destroyed activity.
        mSelectUploadPathFragment.unregisterActionTaker();
    }

    @Override
    public void showError(String errorStr) {
        if (getContext() != null) {
            mSelectUploadPathFragment.showError(errorStr);
        }
    }

    @Override
    public void showError(int errorCode) {
        if (getContext() == null || isFinishing()) {
            return;
        }
        // Starts from the generic offline-download message for the code; 36018 gets its own
        // message.
        int errorTextRes = ErrorCode.getOfflineDownloadErrorResId(errorCode);
        switch (errorCode) {
            case 36018:
                errorTextRes = R.string.taskNumOverLimit;
                break;
            case 36021:
                // On first occurrence, 36021 and 36023 re-request privilege and return without a
                // dialog; a second occurrence falls through to the generic failure dialog.
                if (mRetryCounter == 0) {
                    presentOfflineDownload(R.string.rePresentOfflinePrivilege);
                    return;
                }
                break;
            case 36023:
                if (mRetryCounter == 0) {
                    presentOfflineDownload(R.string.autoPresentingtoDial);
                    return;
                }
                break;
            default:
                break;
        }
        mSelectUploadPathFragment.showError(null);
        new DialogHelper().createSimpleDialogFromRes(this,
                R.string.add_task_fail_title, errorTextRes, R.string.known_string);

    }

    @Override
    public void showSuccess(String str) {
        if (getContext() != null) {
            finish();
            // The new page is started after finish so the user lands on the offline transfer tab.
            if (getIntent().getBooleanExtra(EXTRA_IS_GOTO_TRANSFERLISTACTIVITY, false)){
                startActivity(TransferListTabActivity.getNewPageOfflineTabIntent(getApplicationContext()));
            }
        }
    }

    /**
     * Removes the stored privilege-success flag so the request runs again, counts the retry, keeps
     * the message for the failure case, and re-requests; the receiver re-adds the task on success.
     */
    private void presentOfflineDownload(int errorTextRes) {
        PersonalConfigStore.getInstance().remove("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        PersonalConfigStore.getInstance().commit();
        mRetryCounter++;
        mErrorTextRes = errorTextRes;
        RestTaskLauncher.presentOfflinePrivilege(getApplicationContext(), mPresentOfflineDownloadPrivilegeReceiver);
    }

    /**
     * new Handler() binds to the looper of the thread building the activity, so results are
     * delivered there.
     */
    private final ResultReceiver mPresentOfflineDownloadPrivilegeReceiver = new PresentOfflineDownloadPrivilegeReceiver(
            this, new Handler());

    /**
     * Launches the picker; files go in as a parcelable list under EXTRA_RETURN_RESULT, which
     * getFiles reads back.
     */
    public static void startActivity(Activity context, String title,
    		String path, ArrayList<TorrentFileInfo> files, String sha1, boolean isGoTransferList) {
        context.startActivity(new Intent(context.getApplicationContext(), BTFileListActivity.class)
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, path)
                .putExtra(Intent.EXTRA_UID, sha1)
                .putExtra(Intent.EXTRA_RETURN_RESULT, files)
                .putExtra(EXTRA_IS_GOTO_TRANSFERLISTACTIVITY, isGoTransferList));
    }

    /**
     * Lets the base receiver handle the result first, then shows a success toast for code 1 while
     * the activity is still alive.
     */
    static final class AddRestTaskReceiver extends OfflineDownloadResultReceiver {
    	final BTFileListActivity activity;

    	AddRestTaskReceiver(BTFileListActivity activity, IView view) {
    		super(view, new GetOfflineFileInfoResultReceiver2(activity, view));
    		this.activity = activity;
    	}

    	@Override
    	protected void onResult(@NonNull IView view, int resultCode,
    			Bundle resultData) {
    		super.onResult(view, resultCode, resultData);
    		if (!activity.isFinishing() && activity.getContext() != null) {
    			switch (resultCode) {
                    case 1: {
                    	ToastHelper.showToast(R.string.offline_task_pick_file_add_success);
                        break;
                    }
                    default:
                        break;
                }
    		}
    	}

    }

    /**
     * Code 1 calls view.showSuccess, which finishes the activity and may open the transfer list.
     */
    static class GetOfflineFileInfoResultReceiver2 extends GetOfflineFileInfoResultReceiver {
    	final BTFileListActivity activity;

    	GetOfflineFileInfoResultReceiver2(BTFileListActivity activity, IView view) {
    		super(view);
    		this.activity = activity;
    	}

    	@Override
    	protected void onResult(@NonNull IView view, int resultCode,
    			Bundle resultData) {
    		super.onResult(view, resultCode, resultData);
    		if (!activity.isFinishing() && activity.getContext() != null) {
    			switch (resultCode) {
                case 1: {
                    view.showSuccess(null);
                    break;
                }
                default:
                    break;
            }
    		}
    	}

    }

    /**
     * Code 1 adds the task only when free space covers the chosen size: total 100, used 70 and
     * chosen 40 leave 30, so error 36009 is shown. Code 2 without a network error still adds the
     * task; with one, it shows a toast and resets the path fragment.
     */
    static class GetQuotaReceiver extends WeakRefResultReceiver<BTFileListActivity> {
    	private final String mPath;

    	GetQuotaReceiver(BTFileListActivity context, Handler handler, String path) {
    		super(context, handler);
    		mPath = path;
    	}

    	@Override
    	protected void onResult(@NonNull BTFileListActivity context, int resultCode, Bundle data) {
    		if (context.isFinishing() || context.getContext() == null) {
            	return;
    		}
    		switch (resultCode) {
                case 1: {
                    final Quota quota = data
                            .getParcelable("com.baidu.netdisA.RESULT");
                    // the chosen files must fit into the remaining space
                    if (null != quota && quota.total - quota.used
                            >= CloudFileUtils.getTotalSize(context.mFileListFragment.getChooseItem())) {
                    	context.addTask(mPath);
                    } else {
                        context.showError(36009);
                    }
                    break;
                }
                case 2:
                    if (!ServiceHelper.hasNetworkError(data)) {
                    	context.addTask(mPath);
                    } else {
                        ToastHelper.showToast(R.string.no_net_work_get_quota);
                        context.mSelectUploadPathFragment.showError(null);
                    }
                    break;
                default:
                    break;
            }
    	}

    }

    /**
     * Completes a privilege retry: code 1 re-adds the task with mSavePath, code 2 shows the
     * failure dialog with the stored message.
     */
    static class PresentOfflineDownloadPrivilegeReceiver extends WeakRefResultReceiver<BTFileListActivity> {

    	PresentOfflineDownloadPrivilegeReceiver(BTFileListActivity context,
    			Handler handler) {
    		super(context, handler);
    	}

    	@Override
    	protected void onResult(@NonNull BTFileListActivity context, int resultCode,
    			Bundle resultData) {
    		// Unlike the other receivers, only isFinishing is checked here.
    		if (context.isFinishing()) {
    			return;
    		}
            switch (resultCode) {
                case 1: {
                    context.addTask(context.mSavePath);
                    break;
                }
                case 2:
                    context.mSelectUploadPathFragment.showError(null);
                    new DialogHelper().createSimpleDialogFromRes(context,
                            R.string.add_task_fail_title, context.mErrorTextRes, R.string.known_string);
                    break;
                default:
                    break;
            }
    	}

    }

}
