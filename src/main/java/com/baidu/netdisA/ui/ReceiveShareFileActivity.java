/*
 * Accepts files or text shared from other apps and uploads them to a cloud folder the user picks.
 * onCreate only starts a CertVerifier step, and the real work begins when onActivityResult gets
 * request 2 with RESULT_OK and calls shareFilesFromOther on the launching intent. That method
 * resolves SEND, VIEW or multi-item intents into local file URIs in mUploadfiles, turns shared
 * text into a .txt file and rejects files inside the app's data directory. It then either shows a
 * privilege guide for videos or opens SelectFolderActivity. The picked folder returns under
 * REQUEST_CODE_SELECT_PATH and goes to doUpload, which starts the upload service.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.UriPathResolver;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils.TransferTaskParams;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.ui.transfer.UploadFileFilter;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Receive share files from other app.
 */
public class ReceiveShareFileActivity extends BaseActivity implements Processor.OnAddTaskListener,
        DialogCtrListener, Runnable {
    private static final String TAG = ReceiveShareFileActivity.class.getSimpleName();

    /**
     * Holds one of the DEST_DIR_ codes and is read only when EXTRA_UPLOAD_DIR_STRING is absent.
     */
    private static final String EXTRA_UPLOAD_DIR = "uploaddir";

    private static final String EXTRA_UPLOAD_DIR_STRING = "uploaddir_string";

    private final static String CREATE_TXT_FILE_NAME_PREFIX = "myfile";
    private final static String CREATE_TXT_FILE_NAME_SUFFIX = ".txt";

    /**
     * Codes mapped to folders by getRemoteDir; any value outside them maps to the root.
     */
    private static final int DEST_DIR_ROOT = 0;
    private static final int DEST_DIR_IMAGE = 1;
    private static final int DEST_DIR_VIDEO = 2;
    private static final int DEST_DIR_DOC = 3;
    private static final int DEST_DIR_MUSIC = 4;

    /**
     * Kept as a field because the upload only starts later, when the folder picker returns its
     * result.
     */
    private ArrayList<Uri> mUploadfiles;
    /**
     * True while the Wi-Fi-only alert is up; finish() is ignored in that state, so only the
     * alert's buttons close the activity.
     */
    private boolean mIsWifiOnlyConfigDialogVisable = false;

    private static final int REQUEST_CODE_SELECT_PATH = 1000;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

	/**
     * 将分享的文件的内容创建为txt文件
     */
    private String createFileByName(String content) {
    	// Writes the text to a timestamp-named .txt file in the storage root and returns its path,
    	// or null if creating, writing or closing fails. Two calls in the same second get the same
    	// name, and FileWriter then truncates the existing file.
    	String result = null;
    	
		String dir = StoragePaths.rootDir;
		String newFileName = getNewTextFileName();
		String path = dir +FileUtils.SEPARATOR+ newFileName; 
		FileWriter writer = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			
			writer = new FileWriter(file);
			writer.write(content);
			writer.flush();
			result = path;
		} catch (Exception e) {
			// the file could not be written, null is returned
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.getMessage();
					result = null;
				}
			}
		}
		
		return result;
    }
    
    
    /**
     * share files from other apps
     */
    final void shareFilesFromOther(final Intent intent) {
        mUploadfiles = new ArrayList<Uri>();
        String selectPath="/";
        // The string extra takes precedence over the numeric folder code, and its value "default"
        // is treated as the root.
        if (intent.hasExtra(EXTRA_UPLOAD_DIR_STRING)) {
            selectPath = intent.getStringExtra(EXTRA_UPLOAD_DIR_STRING);
            if (selectPath.equals("default"))
                selectPath = "/";
        } else {
            int remotePathType = intent.getIntExtra(EXTRA_UPLOAD_DIR, DEST_DIR_ROOT);
            selectPath = getRemoteDir(remotePathType);
        }
        boolean isFailParseFile=false;
        // ACTION_SEND carries one stream URI and may also carry EXTRA_TEXT; both can be added, so
        // one share can produce a file plus a generated text file.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            final Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        	// A URI that cannot be resolved is not counted as a parse failure, so on its own it
        	// leads to the generic invalid-file toast.
        	Uri file = new UriPathResolver().getFileUri(this, uri);
            if (file != null) {
                if (isCanBeSend(file)) {
                    mUploadfiles.add(file);
                } else {
                    isFailParseFile=true;
                }
            }else{
            	isFailParseFile=false;
            }

        	Bundle extras = intent.getExtras();
        	if (null != extras) {
        		String extraText = extras.getString(Intent.EXTRA_TEXT);
        		if (null != extraText) {
        			Uri fileUri = null;
					String path = createFileByName(extraText);
					// A text file that cannot be written shows its own toast and finishes the
					// activity.
					if ( null != (fileUri = FileUtils.getFileUri(path))) {
						mUploadfiles.add(fileUri);
					} else {
                        ToastHelper.showToast(R.string.share_text_file_failed);
                        finish();
                    }
        		}
        	}
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Reads the data from getIntent() rather than the passed intent; the two are the same
            // when called from onActivityResult.
            Uri uri = getIntent().getData();
        	Uri file = new UriPathResolver().getFileUri(this, uri);	
            
            if (file != null) {
                if (isCanBeSend(file)) {
                    mUploadfiles.add(file);
                } else {
                    isFailParseFile=true;
                }
            }else{
            	isFailParseFile=false;
            }
        } else {
            // Any other action is treated as a multi-item share. URIs that fail to resolve are
            // skipped silently, while any refused by isCanBeSend set the failure flag.
            final ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && uris.size() > 0) {
            	isFailParseFile=false;
                for (Uri serverUri:uris){
                	Uri localUri = new UriPathResolver().getFileUri(this, serverUri);
                    if (localUri != null) {
                        if (isCanBeSend(localUri)) {
                            mUploadfiles.add(localUri);
                        } else {
                            isFailParseFile=true;
                        }
                    }
                }
            }else{
            	isFailParseFile=false;
            }
        }
        // With nothing to upload, the toast tells apart files refused by isCanBeSend from files
        // that could not be resolved at all.
        if (mUploadfiles.isEmpty()) {
            if(isFailParseFile)
                ToastHelper.showToast(R.string.file_can_not_be_send);
            else
                ToastHelper.showToast(R.string.no_valid_external_file_exception);
            finish();
            return;
        }

        // Collects privilege codes implied by the chosen files; each video URI adds code 52.
        HashSet<Byte> favoredPrivileges = new HashSet<Byte>();
        if(mUploadfiles != null) {
            for (Uri uri : mUploadfiles) {
                if (uri != null) {
                    new StringBuilder(" DBG showGuide uri: ").append(uri);
                    if (FileType.isVideo(uri.toString())) {
                        favoredPrivileges.add((byte) 52);
                    }
                }
            }
        }
        // If the guide helper shows its guide and code 52 is in the set, the folder picker is not
        // opened here and the next step rests with ReceiveShareFileGuideCallback. Otherwise the
        // picker starts with style 103 and the preselected path.
        if (!favoredPrivileges.isEmpty() && new PrivilegeChangedGuideHelper().showGuideIfNeeded(favoredPrivileges, false,
                new ReceiveShareFileGuideCallback(ReceiveShareFileActivity.this, favoredPrivileges))
                && favoredPrivileges.contains((byte) 52)) {
            // the guide is shown instead of the folder picker
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("STYLE_TYPE", 103);
            bundle.putString("SELECT_PATH", selectPath);
            Intent selectPathIntent = new Intent(this, SelectFolderActivity.class);
            selectPathIntent.putExtras(bundle);
            startActivityForResult(selectPathIntent, REQUEST_CODE_SELECT_PATH);
        }
    }

    /**
     * 获取配置目录路径
     */
    private String getRemoteDir(int destDirType) {
        // Maps a DEST_DIR_ code to a fixed top-level folder; DEST_DIR_ROOT and unknown codes give
        // "/".
        String remoteDir = "/";
        switch (destDirType) {
            case DEST_DIR_ROOT:
                break;
            case DEST_DIR_IMAGE:
                remoteDir = "/我的照片";
                break;
            case DEST_DIR_VIDEO:
                remoteDir = "/我的视频";
                break;
            case DEST_DIR_DOC:
                remoteDir = "/我的文档";
                break;
            case DEST_DIR_MUSIC:
                remoteDir = "/我的音乐";
                break;
        }
        return remoteDir;
    }

    /**
     * Uploads need the logged-in account's credentials; without a login the user is told and the
     * activity closes. The filter is sized to the file count, and TaskResultReceiver closes the
     * activity when the task succeeds or fails.
     */
    private void doUpload(final ArrayList<Uri> files, final String remoteDir) {
        final AccountUtils accountUtils = AccountUtils.getInstance();
        final boolean isLogin = accountUtils.isLogin();
        if (isLogin) {
            TransferTaskParams params = new TransferTaskParams(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid(), this);
            final TransferRequest transferData = new TransferRequest(files,
                    new UploadFileFilter(files.size()), remoteDir, 1);
            UploadTaskManager uploadService = (UploadTaskManager) getService(
                    "upload_service");
            uploadService.startUpload(transferData, params,
                    new TaskResultReceiver(this, new Handler()));
        } else {
            getApplicationContext();
            ToastHelper.showToast(R.string.share_file_but_not_login);
            finish();
        }
    }

    /**
     * 检查文件是否可以上传
     */
    private boolean isCanBeSend(Uri resultUri) {
        // Refuses any file whose path lies in this app's data directory. It first applies a plain
        // substring test, then repeats it on canonical paths so paths reached through symbolic
        // links or .. segments are also caught. An empty path or a canonicalization error refuses
        // the file too.
        ApplicationInfo applicationInfo = getApplicationInfo();
        // 是否在沙盒目录中
        String uri_path = resultUri.getPath();
        if (TextUtils.isEmpty(uri_path) || uri_path.contains(applicationInfo.dataDir)) {
            return false;
        }
        try {
            String canonicalPath = new File(uri_path).getCanonicalPath();
            String canonicalDataDir = new File(applicationInfo.dataDir).getCanonicalPath();
            return !canonicalPath.contains(canonicalDataDir);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shared here; shareFilesFromOther is only reached through onActivityResult
        // with request code 2.
        CertVerifier.___5().___7(this, new ShareFileVerifyCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // While the Wi-Fi-only alert is visible, every finish() call from the upload path is
        // ignored; the alert's buttons clear the flag and call finish again. The zero transitions
        // close the activity without animation.
        if (!mIsWifiOnlyConfigDialogVisable) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the verification result. A ClassCastException or any other exception
        // while reading the shared extras ends the activity instead of propagating.
        if (requestCode == 2) {
            if (RESULT_OK == resultCode) {
                try {
                    shareFilesFromOther(this.getIntent());
                } catch (ClassCastException e) {
                    finish();
                } catch (Exception e) {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PATH) {
            // The activity finishes whether or not a folder was chosen; an upload starts only with
            // a non-empty path and files still in the list.
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("SELECT_PATH");
                if (!TextUtils.isEmpty(path) && mUploadfiles != null && !mUploadfiles.isEmpty()) {
                    doUpload(mUploadfiles, path);
                }
            }
            finish();
        }
    }


    @Override
    public boolean onAddTask() {
        // When a task is added and the Wi-Fi-only alert is needed, the flag is set, run() shows
        // the alert on the UI thread and true is returned; otherwise false.
        mIsWifiOnlyConfigDialogVisable = FlowAlertDialogManager.getInstance().needsWifiOnlyAlert();
        if (mIsWifiOnlyConfigDialogVisable) {
            runOnUiThread(this);
            return true;
        }
        return false;
    }

    @Override
    public void onCancelBtnClick() {
        mIsWifiOnlyConfigDialogVisable = false;
        finish();
    }

    @Override
    public void onOkBtnClick() {
        mIsWifiOnlyConfigDialogVisable = false;
        finish();
    }

    @Override
    public void run() {
        final AccountUtils accountUtils = AccountUtils.getInstance();
        final boolean isLogin = accountUtils.isLogin();
        UploadTaskManager uploadManager = (UploadTaskManager) getService(
                "upload_service");
        // The first argument is true only when logged in and the upload service already has active
        // tasks; this activity receives the alert's button clicks.
        FlowAlertDialogManager.getInstance().showWifiOnlyAlert(
                isLogin && uploadManager.countActiveTasks() > 0, this, true);
    }

    /***
     * 获取新的文件名称,时间命名
     */
    private String getNewTextFileName() {
        // Names are myfile plus twelve yyMMddHHmmss digits plus .txt, so they are unique only to
        // the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        String dataFomart = simpleDateFormat.format(currentDate);
        return CREATE_TXT_FILE_NAME_PREFIX + dataFomart + CREATE_TXT_FILE_NAME_SUFFIX;
    }

    /**
     * Closes the activity when the upload reports success or failure. It holds the activity
     * through a WeakReference, so a pending result does not keep it alive, and it leaves an
     * already finishing or collected activity alone.
     */
    static class TaskResultReceiver extends com.baidu.netdisA.transfer.task.TaskResultReceiver {
        private final WeakReference <Activity> mActivityReference;

        public TaskResultReceiver(final Activity activity,
                                   final Handler handler) {
            super(activity, handler);
            mActivityReference = new WeakReference<Activity>(activity);
        }

        private void finish(){
            Activity activity = mActivityReference.get();
            if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void onSuccess() {
            finish();
        }

        @Override
        public void onFailed() {
            finish();
        }
    }

}
