/*
 * Turns offline-download server replies and cloud files into OfflineResource beans that the
 * download list can show, and offers static helpers that classify URLs and build save paths. Input
 * arrives as an AddRestTaskResponse, a QueryRestTaskListResponse, a QueryRestTaskProgressResponse
 * or CloudFile objects. Each converter creates a fresh bean, copies fields, scales server times to
 * milliseconds and fills the task name through saveTaskName. For BT tasks the server path is
 * spliced from the save directory and the file list rather than taken as the raw save path.
 */
package com.baidu.netdisA.share.io.model;

import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 离线下载资源的bean
 *
 */
public class OfflineResource {

    private static final String TAG = "OfflineResource";
    //离线下载任务类型：未知类型
    public static final int ILLEGAL_TYPE = -1;

    public static final int ILLEGAL_CATEGORY = -1;
    //离线下载任务类型：普通资源下载
    public static final int TRANSFER_TASK = 1001;
    //离线下载任务类型：磁力链接、BT下载
    public static final int BT_TASK = 2;


    //离线下载任务状态：查询成功
    private static final int TASK_QUERY_OK = 0;

    //资源秒下标志
    private static final int RAPID_DOWNLOAD = 0;
    public String mSourceUrl;
    /**
     * Cloud path of the result: the file path for cloud files, the save path for ordinary tasks,
     * or the spliced path for BT tasks; for REST tasks its file type sets mTaskCategory.
     */
    public String mServerUrl;
    public String mTaskName;
    /** 下载起始时间 */
    public long mStartTime;
    /** 下载结束时间 */
    public long mFinishTime;
    /** 下载创建时间 */
    public long mCreateTime;
    /** 文件总大小 */
    public long mFileSize;
    /** 下载完成大小 */
    public long mFinishSize;
    /** 任务状态枚举值{@link OfflineResourceEnum} */
    public int mStatus = ILLEGAL_TYPE;
    /**
     * Either TRANSFER_TASK for beans built from cloud files or the server's odType; it stays -1
     * after changeAddRestTaskResponse2OfflineResource and the progress converter.
     */
    public int mTaskType = ILLEGAL_TYPE;
    public String mTaskId;
    /** 文件分类 */
    public int mTaskCategory = -1;
    /**
     * Text form of the REST fsid, or of the cloud file id for local files only; otherwise null.
     */
    public String mFsid;
    public long mLid;
	public static final String TARGET_PATH = "/我的资源";
    /**
     * Joins TARGET_PATH, the platform separator and the task name; with "/" as separator, "a.zip"
     * gives TARGET_PATH + "/a.zip".
     */
    public static String getDefaultSavePath(String taskName){
        return TARGET_PATH + File.separator + taskName;
    }


    public OfflineResource(){ }


    public static OfflineResource changeAddRestTaskResponse2OfflineResource(AddRestTaskResponse response){

        OfflineResource task = new OfflineResource();
        task.mTaskId = response.taskId;

        // Only a rapidDownload of 0 marks the task as downloading and stamps create, start and
        // finish time with now; any other value leaves status at -1 and every time at 0.
        if(response.rapidDownload == RAPID_DOWNLOAD){
            task.mStatus = OfflineResourceEnum.DOWNLOADING.valueOf();
            long currentTimeMS = System.currentTimeMillis();
            task.mCreateTime = currentTimeMS;
            task.mStartTime = currentTimeMS;
            task.mFinishTime = currentTimeMS;
        }
        return task;
    }



    /**
     * Builds a finished transfer task from a cloud file: both sizes equal the file size, so
     * progress reads full, and create, start and finish time are all the current time.
     */
    public static OfflineResource changeFile2OfflineResource(CloudFile file, boolean isLocal) {
        long time = System.currentTimeMillis();
        OfflineResource task = new OfflineResource();
        task.mCreateTime = time;
        //NOTE cloudFile size 和创建时间
        task.mFinishTime = time;
        task.mFileSize = file.size;
        task.mFinishSize = file.size;

        task.mStartTime = time;
        task.mFinishTime = time;

        // The file id becomes mFsid only for local files.
        if(isLocal){
            new StringBuilder("file id =").append(file.id);
            task.mFsid = String.valueOf(file.id);
        }
        task.mTaskCategory = file.category;
        task.mServerUrl = file.path;
        task.mTaskName = file.filename;

        task.mTaskType = OfflineResource.TRANSFER_TASK;
        task.mStatus = OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf();

        return  task;
    }

    /**
     * 将cloudfile列表转成可以显示的对象
     */
    public static ArrayList<OfflineResource> changeFile2OfflineResource(List<CloudFile> files, boolean isLocal) {

        ArrayList<OfflineResource> offlines = new ArrayList<OfflineResource>();
        // Null or empty input throws instead of returning an empty list, yet a list whose files
        // all lack a path still gives an empty result.
        if(files==null||files.size()==0){
            throw new IllegalArgumentException("files is null or size ==0");
        }

        int size = files.size();
        OfflineResource task = null;
        for (int i = 0; i < size; i++) {
            CloudFile file = files.get(i);
            // Files without a path are skipped, so the output can be shorter than the input.
            if (TextUtils.isEmpty(file.path)) {
                continue;
            }
            task = OfflineResource.changeFile2OfflineResource(file, isLocal);
            offlines.add(task);

        }

        return offlines;
    }

    /**
     * Reads response without a null check, so callers must pass a non-null reply. Entries whose
     * result is not 0 are dropped, each map key becomes the task id, and the output follows
     * HashMap iteration order, which is not defined.
     */
    public static ArrayList<OfflineResource> changeQueryRestTaskInfoResponse2OfflineResource(QueryRestTaskListResponse response){
        ArrayList<OfflineResource> taskInfoARs = new ArrayList<OfflineResource>();

        if(response.restTaskList != null &&  response.restTaskList.size() > 0){
            for(Map.Entry<String, RestTaskInfo> entry: response.restTaskList.entrySet()){
                RestTaskInfo taskInfo = entry.getValue();
                if(taskInfo.result == TASK_QUERY_OK){
                    taskInfoARs.add(changeRestTaskInfo2OfflineResource(entry.getKey(), taskInfo));
                }
            }
        }
        return taskInfoARs;
    }

    public static ArrayList<OfflineResource> changeQueryRestTaskProgressResponse2OfflineResource(QueryRestTaskProgressResponse response){
        ArrayList<OfflineResource> taskInfoARs = new ArrayList<OfflineResource>();

        // Unlike the list variant, a null response or a null or empty map simply gives an empty
        // list.
        if(response != null && response.restTaskProgressList != null &&  response.restTaskProgressList.size() > 0){
            for(Map.Entry<String, RestTaskProgressInfo> entry: response.restTaskProgressList.entrySet()){
                RestTaskProgressInfo taskInfo = entry.getValue();
                if(taskInfo.result == TASK_QUERY_OK){
                    taskInfoARs.add(changeRestTaskInfo2OfflineResource(entry.getKey(), taskInfo));
                }
            }
        }
        return taskInfoARs;
    }

    /**
     * REST API 返回数据解析成Bean
     */
    public static OfflineResource changeRestTaskInfo2OfflineResource(String taskId, RestTaskInfo restTask) {
        OfflineResource task = new OfflineResource();
        // Server times are multiplied by 1000 into milliseconds, the unit System.currentTimeMillis
        // uses in the other converters; 1500000000 becomes 1500000000000.
        task.mCreateTime = restTask.createTime * 1000l;

        if (restTask.isBT()) {
            task.mServerUrl = spliceBTServerUrl(restTask.savePath, restTask.taskName, restTask.fileList);
        } else {
            task.mServerUrl = restTask.savePath;
        }
        task.mSourceUrl = restTask.sourceUrl;
        task.mStatus = restTask.status;
        task.mTaskType = restTask.odType;
        task.mTaskId = taskId;
        // When taskName is empty, BT tasks take their name from the last segment of the source URL
        // and other tasks from the server path.
        if (restTask.isBT()) {
            saveTaskName(restTask.taskName, task.mSourceUrl, task);
        } else {
            saveTaskName(restTask.taskName, task.mServerUrl, task);
        }
        task.mFsid = String.valueOf(restTask.fsid);

        // BT tasks get the fixed category 7; others get the category mapped from the file type of
        // mServerUrl.
        if(restTask.isBT()){
            task.mTaskCategory = 7;
        }else{
            task.mTaskCategory = FileTypeMapper.toCategoryCode(FileType.getTypeByPath(task.mServerUrl, false));
        }

        return task;
    }

    /**
     * Unlike the RestTaskInfo variant, this one detects BT by a save path that ends in the
     * separator, copies sizes and all three times, and sets neither task type nor category.
     */
    public static OfflineResource changeRestTaskInfo2OfflineResource(String taskId, RestTaskProgressInfo restTask) {
        OfflineResource task = new OfflineResource();
        task.mTaskId = taskId;
        task.mCreateTime = restTask.createTime * 1000l;
        task.mFileSize = restTask.fileSize;
        task.mFinishSize = restTask.finishedSize;
        task.mStartTime = restTask.startTime * 1000l;
        task.mFinishTime = restTask.finishTime * 1000l;
        if (isBTTask(restTask.savePath)) {
            saveTaskName(restTask.taskName, restTask.sourceUrl, task);
        } else {
            saveTaskName(restTask.taskName, restTask.savePath, task);
        }

        if (isBTTask(restTask.savePath)) {
            task.mServerUrl = spliceBTServerUrl(restTask.savePath, restTask.taskName, restTask.fileList);
        } else {
            task.mServerUrl = restTask.savePath;
        }

        task.mSourceUrl = restTask.sourceUrl;
        // A TASK_EXISTS status (7) is rewritten to DOWNLOAD_CANCEL (8) on the passed progress
        // object itself, so the caller's instance changes too.
        if(restTask.status == OfflineResourceEnum.TASK_EXISTS.valueOf()){
            restTask.status = OfflineResourceEnum.DOWNLOAD_CANCEL.valueOf();
        }
        task.mStatus = restTask.status;
        task.mFsid = String.valueOf(restTask.fsid);
        return task;
    }

    /**
     * Appends with no separator, so savePath must end in one. For example, "/dl/" with the single
     * file "a.mkv" gives "/dl/a.mkv", while a multi-file list gives "/dl/" followed by the task
     * name.
     */
    public static String spliceBTServerUrl(String savePath, String taskName, ArrayList<RestTaskFileListInfo> fileList) {
        String url;
        if (isSingleFileBTTask(fileList)) {
            url = savePath + fileList.get(0).fileName;
        } else {
            url = savePath + taskName;
        }
        return url;
    }

    /**
     * True only for a non-null list holding exactly one entry whose name gives an empty
     * getMiddlePath result.
     */
    public static boolean isSingleFileBTTask(ArrayList<RestTaskFileListInfo> fileList) {
        return (fileList != null && fileList.size() == 1 &&
                TextUtils.isEmpty(FileUtils.getMiddlePath(fileList.get(0).fileName)));
    }

    /**
     * Suffix test for ".torrent" after lower-casing in the default locale; url must be non-null.
     */
    public static boolean isBTFile(String url) {
        return url.toLowerCase(Locale.getDefault()).endsWith(".torrent");
    }

    /**
     * A URL that ends in the platform separator counts as a BT task; url must be non-null.
     */
    public static boolean isBTTask(String url) {
        return url.endsWith(File.separator);
    }

    /**
     * 判断是否是资源的下载链接
     */
    public static boolean isResourceUrl(String url) {
        boolean b = false;
        if (isUrlValid(url)) {
            String temp = url.replace("://", "");
            int start = temp.lastIndexOf("/");
            if (start >= 0 && temp.length() >= 6) {
                String name = temp.substring(start + 1, temp.length() - 1);
                if (name.contains(".")) {
                    b = true;
                }
            }
        }
        return b;
    }

    public static boolean isUrlValid(CharSequence url) {

        // Matched case-insensitively against the whole string, so the URL must start with one of
        // these schemes and have at least one character after it.
        String rule = "^(http://|https://|ftp://|magnet:|ed2k://).+";
        new StringBuilder("url=").append((Object) url).append(" rule =").append(rule);
        return Pattern.compile(rule, Pattern.CASE_INSENSITIVE).matcher(url).matches();
    }



    /**
     * Takes the last path segment of name, or of url when name is empty; if both are empty,
     * mTaskName keeps its previous value.
     */
    private static void saveTaskName(String name, String url, OfflineResource task) {
        if (!TextUtils.isEmpty(name)) {
            // Splits on the separator as a regex, and split drops trailing empty segments, so
            // "a/b/" gives "b". A name made only of separators splits to nothing and leaves
            // mTaskName unchanged.
            String[] names = name.split(File.separator);
            if (names != null && names.length > 0) {
                task.mTaskName = names[names.length - 1];
            }
        } else if (!TextUtils.isEmpty(url)) {
            String[] names = url.split(File.separator);
            if (names != null && names.length > 0) {
                task.mTaskName = names[names.length - 1];
            }
        }
    }

}
