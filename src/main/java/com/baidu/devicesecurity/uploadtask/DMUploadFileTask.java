/*
 * Uploads a copy of one file from the app files directory. initData takes the file name from
 * arg[0], and prepareUpload copies that file under a timestamped name kept in picFileName.
 * uploadData sends the copy with the account's bduss and keeps md5, url and fileKey on success.
 * onFinish reports a result code through cancelTask, and clear2 deletes both files. picFileName is
 * guarded by the task's monitor.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.devicesecurity.http2.InfoBundle;
import com.baidu.devicesecurity.http2.UploadRequest;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.CameraFileManager;
import com.baidu.devicesecurity.util.DsLog;

import java.io.File;

public final class DMUploadFileTask extends DMUploadDataBase{
    private static String TAG = "DMUploadFileTask";
    private String fileName;
    private String picFileName;
    private InfoBundle result;

    public String md5 = null;
    public String url = null;
    public String fileKey = null;
    
    public DMUploadFileTask(Context context, DMUploadDataBase.DMUploadListener listener) {
		super(context, listener);
	}

	public void initData(String imei, String[] arg) {
		super.initData(imei, arg);
		DsLog.debug(TAG, "initData");
		// arg must have at least one element; any further elements are ignored.
		this.fileName = arg[0];
	}

	public void onFinish(boolean result) {
		// Success maps to 1001 and failure to 1002; the code goes to the listener's
		// onTaskCancelled.
		cancelTask(result == true ? 1001 : 1002);
	}

	public boolean uploadData() {
		boolean ret = false;
		DsLog.debug(TAG, "uploadData");
		// Holding the monitor for the whole upload makes clear2, the locked part of prepareUpload
		// and the base class's isUploading wait until the upload returns.
		synchronized (this) {
			// picFileName is null if prepareUpload has not run, had no file name or failed to
			// copy, and also after clear2. In that case no request is sent and false is returned.
			if(picFileName == null){
				DsLog.debug(TAG, "I think it may be happened... ");
				return false;
			}
			String bduss = AccountInfo.getInstance(context).getBduss();
			UploadRequest request = new UploadRequest();
			request.setBduss(bduss);
			// The local source is the app files path plus the copy's name; the remote path uses
			// the same name under a fixed folder.
			result = request.uploadFile(CameraFileManager.getInstance(context).getAppFilesPath() + "/" + picFileName,"/apps/findmyphone/" + picFileName, null);
			if (null != result) {
				DsLog.debug(TAG, result.info.md5);
				// md5, url and fileKey are set only when the status code is 0; otherwise they keep
				// earlier values.
				if (0 == result.status.code) {
					md5 = result.info.md5;
					url = result.info.url;
					fileKey = result.info.fileKey;
					DsLog.debug(TAG, "upload data success MD5: " + md5);
					ret = true;
				}
			}
		}
		return ret;
	}

   @Override
    public boolean isSameTask(DMUploadDataBase task) {
        boolean ret = false;
        if(task instanceof DMUploadFileTask){
            DMUploadFileTask t = (DMUploadFileTask) task;
            // Tasks match by original file name, so two tasks for the same file count as the same
            // task whatever their copies are named.
            if(this.fileName.equals(t.fileName)){
                ret = true;
            }
            
        }
        if(ret == false){
            ret = super.isSameTask(task);
        }
        return ret;
    }

    @Override
    public void clear2() {
        super.clear2();
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(CameraFileManager.getInstance(context).getAppFilesPath(), fileName);
			if (file.exists()) {
				file.delete();
			}
		}

		fileName = null;
		// picFileName is also used by uploadData and prepareUpload, so guard it.
		synchronized (this) {
			if (!TextUtils.isEmpty(picFileName)) {
				File file = new File(CameraFileManager.getInstance(context).getAppFilesPath(), picFileName);
				if (file.exists()) {
					file.delete();
				}
				DsLog.debug(TAG, "In clear(): Set mPicUploadFile to null!!!!!!");
				picFileName = null;
			}
		}
    }

    public void prepareUpload() {
        super.prepareUpload();
        DsLog.debug(TAG, "prepareUpload");
		// Upload a copy of the file, so the original can be cleared independently
		if (!TextUtils.isEmpty(this.fileName)) {
			File srcFile = new File(CameraFileManager.getInstance(context).getAppFilesPath(), fileName);
			String newFileName = CameraFileManager.getInstance(context).buildTimestampedName(fileName);
			File destFile = new File(CameraFileManager.getInstance(context).getAppFilesPath(), newFileName);
			// picFileName changes only when the copy succeeds; otherwise it keeps its earlier
			// value, which is null for a new task.
			if (CameraFileManager.getInstance(context).copyFile(srcFile, destFile)) {
				synchronized (this) {
					picFileName = destFile.getName();
					if (picFileName == null) {
						DsLog.debug(TAG, "In prepareUpload: mPicUploadFile == null ??????!!!!!!");
					}
				}
			}
		}
    }
}
