/*
 * Holds one video download request from one of four sources and offers it in a dialog. The collect
 * methods pick video files by name, sum their sizes into videoSize, and report whether that total
 * is above zero. show builds the dialog. Its list adapter, item listener and middle-button
 * listener each get this object, so they see sourceType and the source's fields.
 */
package com.baidu.netdisA.ui.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract.Query;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks, before videos are downloaded, whether they come as the smooth copy or as the original
 * (TransferMenuAdapter / TransferMenuItemClickListener), and holds the state for one of four sources. Each constructor fills only its
 * own source's fields and sets sourceType to match (0 PCS, 1 dlink, 2 WAP, 3 cloud P2P).
 */
public class VideoDownloadPrompt {

    /**
     * Total bytes of the videos to download. The dlink constructor sets it from dlinkSize;
     * otherwise a collect method sets it, and it stays 0 until then.
     */
    private long videoSize = 0;
    
    /**
     * The dialog opened by the last show call.
     */
    Dialog dialog;
    
    LayoutInflater inflater;

    // 0: PCS, 1: dlink, 2: WAP, 3: cloud P2P
    int       sourceType = -1;
    
    // PCS VIDEOS
    ArrayList<FileWrapper> pcsFiles;
    ArrayList<FileWrapper> pcsFolders;
    /**
     * Videos found by collectPcsVideos, both selected files and files under selected folders; each
     * call appends to this list.
     */
    ArrayList<FileWrapper> pcsVideoFiles;
    IM3u8PcsFileDownloadDialogCallback  pcsCallback;
    
    // DLINK VIDEO
    IM3u8DlinkFileDownloadDialogCallback  dlinkCallback;
    /**
     * Download link fields, filled by the dlink constructor. The WAP constructor also sets
     * dlinkRemotePath and dlinkSavePath.
     */
    String dlinkUrl;
    String dlinkTitle;
    String dlinkCookie;
    String dlinkSavePath;
    String dlinkToken;
    String dlinkMd5;
    long   dlinkSize;
    String dlinkRemotePath;
    Object extraK;
    Object extraL;
    Object extraM;
    private Object extraN;
    
    // WAP DOWNLOAD
    private ArrayList<CloudFile> wapFiles;
    /**
     * Videos picked from wapFiles by collectWapVideos.
     */
    ArrayList<CloudFile> wapVideoFiles;
    IM3u8WapFileDownloadDialogCallback  wapCallback;
    
    // CLOUD P2P DOWNLOAD
    IM3u8CloudP2pFileDownloadDialogCallback cloudP2pCallback;
    /**
     * Cloud P2P task fields, filled only by the cloud P2P constructor.
     */
    private ArrayList<CloudFile> cloudFiles;
    private long cloudTaskId;
    private long cloudTaskSize;
    private long cloudTaskTimestamp;
    private int cloudTaskFlag;

    public VideoDownloadPrompt(
            final IM3u8CloudP2pFileDownloadDialogCallback callback,
            final ArrayList<CloudFile> cloudFiles, long taskId, long taskSize, long taskTimestamp,
            int taskFlag) {
        this.cloudP2pCallback = callback;
        this.cloudFiles = cloudFiles;
        this.cloudTaskId = taskId;
        this.cloudTaskSize = taskSize;
        this.cloudTaskTimestamp = taskTimestamp;
        this.cloudTaskFlag = taskFlag;
        // videoSize stays 0 here until collectCloudVideos sums the videos.
        sourceType = 3;
    }

    public VideoDownloadPrompt(
            final IM3u8DlinkFileDownloadDialogCallback callback, String dlinkUrl, String dlinkTitle,
            long dlinkSize, String dlinkCookie,
            String dlinkSavePath, String dlinkToken, String dlinkMd5,
            String dlinkRemotePath,
            Object extraK, Object extraL, Object extraM, Object extraN) {
        this.dlinkCallback = callback;
        this.dlinkUrl = dlinkUrl;
        this.dlinkSavePath = dlinkSavePath;
        this.dlinkSize = dlinkSize;
        this.dlinkMd5 = dlinkMd5;
        this.dlinkRemotePath = dlinkRemotePath;
        this.dlinkTitle = dlinkTitle;
        this.dlinkToken = dlinkToken;
        this.dlinkCookie = dlinkCookie;
        this.extraK = extraK;
        this.extraL = extraL;
        this.extraM = extraM;
        this.extraN = extraN;
        // A single link, so its size is the video size and no collect step is needed.
        videoSize = dlinkSize;
        sourceType = 1;
    }

    /**
     * The extra objects go into the same fields that the dlink constructor fills.
     */
    public VideoDownloadPrompt(final IM3u8PcsFileDownloadDialogCallback callback, ArrayList<FileWrapper> files, ArrayList<FileWrapper> folders, Object extraK, Object extraL, Object extraM, Object extraN) {
        this.pcsCallback = callback;
        this.pcsFiles = files;
        this.pcsFolders = folders;
        this.extraK = extraK;
        this.extraL = extraL;
        this.extraM = extraM;
        this.extraN = extraN;
        sourceType = 0;
        // Starts empty so collectPcsVideos can append without a null check.
        this.pcsVideoFiles = new ArrayList<>();
    }

    public VideoDownloadPrompt(final IM3u8WapFileDownloadDialogCallback callback, ArrayList<CloudFile> files, String dlinkRemotePath, String dlinkSavePath) {
        this.wapCallback = callback;
        this.wapFiles = files;
        // The WAP source reuses the dlink path fields for its remote and save paths.
        this.dlinkRemotePath = dlinkRemotePath;
        this.dlinkSavePath = dlinkSavePath;
        sourceType = 2;
        this.wapVideoFiles = new ArrayList<>();
    }

    /**
     * Builds the line under the title: the hint text followed by the storage info. The info is for
     * the primary storage when the default download folder lies on it, and for the other storage
     * otherwise. With no info, only the no-space warning is shown.
     */
    private String buildStorageHint(Context context){
        String path = StoragePaths.getDefaultDirectory(context);
        if (DeviceFileCache.getInstance(BaseApplication
                .getAppContext()).isPrimaryPath(path)) {
            path = DevicePaths.getPrimaryStorageInfo();
        } else {
            path = DevicePaths.getStorageInfo(context);
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getResources().getString(R.string.no_storage_space_warning);
        } else {
            path = context.getResources().getString(
                    R.string.transfer_downloads_hint)+path;
        }
        return path;
    }

    private void setVideoSize(long videoSize){
        this.videoSize = videoSize;
    }
    
    /**
     * Each call makes a new dialog and replaces the dialog field.
     */
    private void showPromptDialog(Activity activity){
        dialog = new Dialog(activity, R.style.MyDialog);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.m_three_file_confirm_dialog, null);

        dialog.setContentView(layout);
        // A tap outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        Button btnMiddle = (Button) dialog.findViewById(R.id.btn_middle);
        // The middle button carries the cancel text and PromptClickListener.
        btnMiddle.setText(R.string.auto_cancel);
        btnMiddle.setOnClickListener(new PromptClickListener(this));

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(R.string.download_to);

        TextView message = (TextView) dialog.findViewById(R.id.storage_hint);
        message.setText(buildStorageHint(activity));

        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        // The adapter and the item listener both receive this prompt, which gives them the source
        // fields and the dialog.
        listView.setAdapter(new TransferMenuAdapter(this));
        listView.setOnItemClickListener(new TransferMenuItemClickListener(this));

        // The dialog is shown only while the activity is not finishing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
    
    public void show(Activity activity) {
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showPromptDialog(activity);
    }

    @SuppressLint("Recycle")
    public boolean collectPcsVideos(){

        // With neither files nor folders there is nothing to collect, and videoSize is left as it
        // is.
        if((pcsFiles != null && !pcsFiles.isEmpty()) || (pcsFolders != null && !pcsFolders.isEmpty())){
            long totalSize = 0;

            // Query the video files stored under the selected folders
            if(pcsFolders != null && !pcsFolders.isEmpty()){

                StringBuilder sb = new StringBuilder();
                // Selects only non-directory rows; the OR list of path patterns follows inside the
                // brackets.
                sb.append("isdir=0 AND (");

                final int folderCount = pcsFolders.size();
                final List<String> filePaths = new ArrayList<>();
                for (int i = 0; i < folderCount; i++) {
                    FileWrapper folder = pcsFolders.get(i);
                    if (folder != null && !TextUtils.isEmpty((folder).getFilePath())) {
                        // OR is written before every pattern except the first.
                        if (!filePaths.isEmpty()) {
                            sb.append(" OR ");
                        }
                        sb.append("server_path LIKE ? ESCAPE '\\'");
                        // The trailing "/%" matches files at any depth below the folder, but not
                        // the folder row itself. "%", "_" and "\" in the path match only themselves.
                        filePaths.add(SelectionBuilder.escapeLike(folder.getFilePath()) + "/%");
                    }
                }
                // When no folder has a path, the group becomes (0 ), so the query stays valid and
                // matches nothing.
                if (filePaths.isEmpty()) {
                    sb.append("0");
                }
                sb.append(" )");

                final String selection = sb.toString();
                // One argument per ? placeholder, in the same order.
                final String[] selectionArgs = filePaths.toArray(new String[filePaths
                        .size()]);

                ObjectCursor<FileWrapper> fileCursor = null;
                try {
                    Uri contentUri = CloudFiles.buildFilesUri(AccountUtils
                            .getInstance().getBduss());
                    // The query runs synchronously on the calling thread against the account's
                    // file table, and the sort order is left to the provider.
                    Cursor c = BaseApplication.getAppContext().getContentResolver().query(contentUri,
                            Query.PROJECTION, selection, selectionArgs, null);
                    fileCursor = new ObjectCursor<>(c,
                            FileWrapper.FACTORY);
                    while (fileCursor.moveToNext()) {
                        final FileWrapper fileWrapper = fileCursor.create();
                        if (fileWrapper != null) {
                            FileType fileType = FileType.getFileType(fileWrapper.getName(), false);
                            // Only names that FileType classes as VIDEO are counted.
                            if(fileType.equals(FileType.VIDEO)){
                                totalSize += fileWrapper.getSize();
                                pcsVideoFiles.add(fileWrapper);
                            }
                        }
                    }
                } finally {
                    // Closed in finally, so an exception while reading rows does not leave it
                    // open.
                    if (fileCursor != null) {
                        fileCursor.close();
                    }
                }
            }

            // Directly selected files are filtered by name in the same way and appended after the
            // folder results.
            if(pcsFiles != null && !pcsFiles.isEmpty()){
                for (FileWrapper each : pcsFiles) {
                    if(each != null){
                        FileType fileType = FileType.getFileType(each.getName(), false);
                        if(fileType.equals(FileType.VIDEO)){
                            totalSize += each.getSize();
                            pcsVideoFiles.add(each);
                        }
                    }
                }
            }

            // Example: videos of 100 and 250 bytes set videoSize to 350 and return true. Videos of
            // size 0 alone return false, though pcsVideoFiles still holds them.
            if(totalSize > 0){
                setVideoSize(totalSize);
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    
    public boolean collectWapVideos(){
        // Same filter and sum as for PCS files, using each CloudFile's filename and size.
        if(wapFiles != null && !wapFiles.isEmpty()){
            long totalSize = 0;
            for (CloudFile each : wapFiles) {
                if(each != null){
                    FileType fileType = FileType.getFileType(each.filename, false);
                    if(fileType.equals(FileType.VIDEO)){
                        totalSize += each.size;
                        wapVideoFiles.add(each);
                    }
                }
            }
            // Returns false when there is no video or the total is zero, and leaves videoSize
            // unchanged.
            if(totalSize > 0){
                setVideoSize(totalSize);
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Sums the sizes of the video entries into videoSize; unlike the other collect methods, it
     * keeps no list of the videos.
     */
    public boolean collectCloudVideos() {
        if (cloudFiles != null && !cloudFiles.isEmpty()) {
            long totalSize = 0;
            for (CloudFile cloudFile : cloudFiles) {
                if (cloudFile != null) {
                    FileType fileType = FileType.getFileType(cloudFile.filename, false);
                    // Non-video files add 0, so a 300-byte video and a 50-byte text file total
                    // 300.
                    totalSize += fileType.equals(FileType.VIDEO) ? cloudFile.size : 0;
                }
            }
            if (totalSize > 0) {
                setVideoSize(totalSize);
                return true;
            }
        }
        // Reached on a null or empty list and on a zero total.
        return false;
    }
}
