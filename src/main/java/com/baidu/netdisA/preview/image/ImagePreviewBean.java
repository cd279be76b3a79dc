/*
 * Display model for one image in the preview screen: a name, a remote thumbnail URL, an optional
 * local file URL and the source file objects. Each constructor fills only the fields its source
 * provides. The FileWrapper constructors first look for a finished local download and build a
 * remote URL only when none exists. getDisplayUrl returns the local URL whenever downloaded is
 * set, and the remote one otherwise. A bean built with the boolean constructor carries only the
 * placeholder flag and fills a slot at either end of a loader's list.
 */
package com.baidu.netdisA.preview.image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ThumbnailUrlHelper;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.io.File;
import java.util.HashMap;

/**
 * 提供给图片预览界面的数据对象
 */
public class ImagePreviewBean {

    /**
     * 文件名称
     */
    protected String fileName;

    /**
     * 远程预览地址
     */
    private String remoteUrl;

    /**
     * 本地地址
     */
    protected String localUrl;

    /**
     * 原始文件封装对象
     */
    private FileWrapper fileWrapper;
    
    /**
     * Set only by the CloudFile constructor; getCloudFile otherwise falls back to the wrapper's
     * file.
     */
    private CloudFile cloudFile;

    /**
     * 是否已下载到本地
     */
    protected boolean downloaded = false;

    /**
     * 是否正在下载
     */
    private boolean downloading = false;

    private String filePath;

    private boolean placeholder = false;

    /**
     * Never marks the bean downloaded. The thumbnail URL's size part is rewritten to the screen
     * size, and the wrapper built here carries only the size and path.
     */
    public ImagePreviewBean(CloudFile file) {
        new StringBuilder().append("ImagePreviewBean::file::").append(file.toString());

        fileName = file.filename;
        localUrl = null;
        downloaded = false;
        remoteUrl = buildThumbUrl(file.thumbs.url1, "80");
        filePath = file.path;
        cloudFile = file;
        fileWrapper = new FileWrapper(null, 0, file.size, file.path, null, null);
    }

    public ImagePreviewBean(FileWrapper fileWrapper) {

        fileName = fileWrapper.getName();

        // Runs one download-record query for this bean; the map constructor below uses a prebuilt
        // lookup instead.
        boolean res = findDownloadedFile(fileWrapper);

        if (!res) {

            remoteUrl = resolveUrl(fileWrapper);
        }

        this.fileWrapper = fileWrapper;

    }

    public ImagePreviewBean(FileWrapper fileWrapper, HashMap<String, String> pathMap) {

        fileName = fileWrapper.getName();

        boolean res = findDownloadedFileInMap(fileWrapper, pathMap);

        if (!res) {

            remoteUrl = resolveUrl(fileWrapper);
        }

        this.fileWrapper = fileWrapper;
    }

    /**
     * Both URL and path point at a local file, so downloaded is true and no remote URL is built.
     */
    public ImagePreviewBean(File file) {

        fileName = file.getName();

        downloaded = true;

        localUrl = ThumbnailUrlHelper.toFileUri(file.getPath());

        filePath = file.getPath();

        downloaded = true;
    }

    public ImagePreviewBean(String fileName, String path) {
        this.fileName = TransferFileChecker.getFileName(fileName);
        localUrl = fileToUrl(new File(path));
        downloaded = true;
    }

    /**
     * Leaves every other field null, so getDisplayUrl returns null for a placeholder.
     */
    public ImagePreviewBean(boolean placeholder) {

        this.placeholder = placeholder;
    }

    /**
     * For example, a 1080x1920 screen gives c1080_u1920.
     */
    private String getThumbSize() {
        return "c" + DisplayHelper.getDisplayMetrics().widthPixels + "_u"
                + DisplayHelper.getDisplayMetrics().heightPixels;
    }

    /**
     * Keeps everything up to and including &size=, then appends the screen size and the quality,
     * dropping whatever followed. On a 1080x1920 screen, ...&size=c140_u90&quality=100 becomes
     * ...&size=c1080_u1920&quality=80. If &size= is absent, indexOf gives -1 and only the first
     * five characters are kept.
     */
    private String buildThumbUrl(String currentUrl, String quality) {
        int i = currentUrl.indexOf("&size=");
        return currentUrl.substring(0, i + "&size=".length()) + "c"
                + DisplayHelper.getDisplayMetrics().widthPixels + "_u"
                + DisplayHelper.getDisplayMetrics().heightPixels + "&quality=" + quality;
    }

    private boolean findDownloadedFile(FileWrapper fileWrapper) {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        DownloadTaskDao dao = new DownloadTaskDao(AccountUtils.getInstance().getBduss());
        Cursor cursor = dao.queryTaskFilesByPath(resolver, fileWrapper.getFilePath());
        if (cursor == null) {
            return false;
        }
        String localPath = null;
        // The finally block closes the cursor even when reading the row throws.
        try {
            if (cursor.moveToFirst()) {
                localPath = cursor.getString(cursor
                        .getColumnIndex("local_path"));
            }
        } catch (Exception e) {
            // 查询失败时按未下载处理
        } finally {
            cursor.close();
        }
        // A record that points at a file which no longer exists also counts as not downloaded.
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            return false;
        }
        setLocalFile(file);

        return true;
    }

    private boolean findDownloadedFileInMap(FileWrapper fileWrapper, HashMap<String, String> pathMap) {
        String localPath = null;
        // Same checks as findDownloadedFile, but against the server-to-local map built by the list
        // loader.
        if (pathMap.containsKey(fileWrapper.getFilePath())) {
            localPath = pathMap.get(fileWrapper.getFilePath());
        }

        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            return false;
        }
        setLocalFile(file);

        return true;
    }

    /**
     * Picks, in order: the thumbnail URL rewritten to screen size; the file path itself when it is
     * already an http URL; or a thumbnail URL formatted from the configured protocol, host,
     * encoded path and screen size, with the encoded device extra info appended.
     */
    private String resolveUrl(FileWrapper fileWrapper) {
        if (fileWrapper == null) {
            return null;
        }

        String absoluteUrl = "";

        // 优先使用thumb的url
        if (NetworkConfig.isHttpUrl(fileWrapper.getThumbUrl())) {
            absoluteUrl = buildThumbUrl(fileWrapper.getThumbUrl(), "80");
        } else if (NetworkConfig.isHttpUrl(fileWrapper.getFilePath())) {
            absoluteUrl = fileWrapper.getFilePath();
        } else {
            SystemLimitConfig config = SystemLimitConfig.getInstance();
            String protocol = config.pcsdataEnableHttps ? "https://" : "http://";
            String host = config.pcsdataDomain;
            absoluteUrl = String.format(NetworkConfig.getThumbnailUrl(), protocol, host,
                    Uri.encode(fileWrapper.getFilePath()), getThumbSize());
            absoluteUrl += "&devuid=" + Uri.encode(AppBuildInfo.extraInfo);
        }
        return absoluteUrl;
    }

    /**
     * 接用本地下载完成的图片
     */
    public void setLocalFile(File file) {
        if (file != null) {

            localUrl = fileToUrl(file);
            downloaded = true;
        }
    }

    /**
     * 根据远程地址设置预览地址
     * 
     * @param url 远程预览地址
     */
    public void setRemoteUrl(String url) {
        // The url must contain &size=, because buildThumbUrl keeps only the part up to it.
        remoteUrl = buildThumbUrl(url, "80");
    }

    public String getDisplayUrl() {

        return downloaded ? localUrl : remoteUrl;
    }

    protected String fileToUrl(File file) {

        return Uri.decode(Uri.fromFile(file).toString());
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the fileWrapper
     */
    public FileWrapper getFileWrapper() {
        return fileWrapper;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public CloudFile getCloudFile() {
        return cloudFile != null ? cloudFile : (fileWrapper != null ? fileWrapper.getFile() : null);
    }
    /**
     * 是否为站位数据
     */
    public boolean isPlaceholder() {
        return placeholder;
    }

    /**
     * Builds a transfer task for the path with the current account and returns true only for two
     * particular task states. A bean without a wrapper returns false.
     */
    public boolean isTransferFinished() {
        boolean isFinished = false;
        if (fileWrapper != null) {
            TransferTask task = TransferFileChecker.createTask(fileWrapper.getFilePath(),
                    AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
            isFinished = (task != null && (task.state == 100
                            || task.state == 104));
        }
        return isFinished;
    }

    @Override
    public String toString() {
        return "ImagePreviewBean [fileName=" + fileName + ", remotePreviewUrl=" + remoteUrl
                + ", localUrl=" + localUrl + ", fileWrapper=" + fileWrapper + ", isDownloaded="
                + downloaded + ", isDownloading=" + downloading + ", mFilePath=" + filePath + "]";
    }
}
