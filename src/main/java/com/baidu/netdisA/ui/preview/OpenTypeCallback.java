/*
 * Handles the answer to the open-type query started by FileOpenHelper.openFileWithRecommend. When
 * there is no open type, it opens the file in OpenFileDialog if canOpenFile allows. Otherwise it
 * routes documents, e-books and text to the strengthen app list, or shows a no-app toast. A
 * selected package or a cancel builds a DlinkOpenListener from the same file data, which then
 * either binds the sub-paths to that package or reports a no-default-app error. Without sub-paths,
 * those two callbacks do nothing.
 */
package com.baidu.netdisA.ui.preview;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.module.toolbox.StrengthenAppList;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper.OpenFileError;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenDlinkListener;
import com.baidu.netdisA.preview.apprecommend.listener.IAppRecommendOpenTypeListener;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * 打开方式回调
 * 
 */
class OpenTypeCallback implements IAppRecommendOpenTypeListener {

    /** 文件名 */
    private final String fileName;

    /** context */
    private final Context context;

    /** 文件 */
    private final FileWrapper fileWrapper;

    /** 文件类型 */
    private final int category;

    /** 子文件 */
    private final ArrayList<String> subPaths;

    public OpenTypeCallback(String fileName, int category, Context context,
            FileWrapper fileWrapper, ArrayList<String> subPaths) {
        this.fileName = fileName;
        this.context = context;
        this.fileWrapper = fileWrapper;
        this.category = category;
        this.subPaths = subPaths;
    }

    /**
     * Returns null unless both context and subPaths are set. The id list holds just the file's
     * category. The extension of the full file path, without its dot, is what DlinkOpenListener
     * receives as its link.
     */
    private IAppRecommendOpenDlinkListener createDlinkListener() {
        IAppRecommendOpenDlinkListener dlinkListener = null;
        if (context != null && subPaths != null) {
            ArrayList<Integer> ids = new ArrayList<Integer>(1);
            ids.add(Integer.valueOf(category));
            dlinkListener = new DlinkOpenListener(context, subPaths, ids,
                    FileUtils.getExtensionWithoutDot(fileWrapper.getFilePath()));
        }
        return dlinkListener;
    }

    @Override
    public void onNoOpenType() {
        // With a null context, no launch or toast happens.
        if (context != null) {
            if (FileOpenHelper.canOpenFile(fileName, context)) {
                // The type check uses fileName, while the launch uses a remote path derived from
                // the full path and the name through CloudFileUtils.stripPrefix.
                String remotePath = CloudFileUtils.stripPrefix(fileWrapper.getFilePath(), fileName);
                Intent intent = new Intent(context, OpenFileDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("remote_path", remotePath);
                intent.putExtra("size", fileWrapper.getSize());
                intent.putExtra("server_md5", fileWrapper.getServerMD5());
                intent.putExtra("fid", String.valueOf(fileWrapper
                        .getFileID()));
                boolean isVideo = false;
                // 类型1为视频
                if (1 == fileWrapper.getCategory()) {
                    isVideo = true;
                }
                intent.putExtra("isVideo", isVideo);
                // Only videos get a data URI, and it is built from the full file path rather than
                // from remotePath.
                if (isVideo) {
                    intent.setData(CloudFiles.buildServerPathUri(
                            fileWrapper.getFilePath(), AccountUtils.getInstance().getBduss()));
                }
                // 类型7为BT种子
                if (7 == fileWrapper.getCategory()) {
                    // BT files also log a statistics event and add the file-name extra, which the
                    // other launches here leave out.
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST",
                            "BT_YUN_FILE_REST");
                    intent.putExtra("EXTRA_KEY_IS_BT", true);
                    intent.putExtra("file_name", fileName);
                }
                context.startActivity(intent);
            } else {
                // Documents and text both open the strengthen list with type 2, and e-books with
                // type 3. A name that counts as both a document and text takes the first branch,
                // with the same result.
                if (FileType.isDocument(fileName)) {
                    Intent intent = new Intent(context, StrengthenAppList.class);
                    intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (FileType.isEbook(fileName)) {
                    Intent intent = new Intent(context, StrengthenAppList.class);
                    intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    if (FileType.isText(fileName)) {
                        Intent intent = new Intent(context, StrengthenAppList.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 2);
                        context.startActivity(intent);
                    } else {
                        ToastHelper.showToast(R.string.open_file_noapp);
                    }
                }
            }
        }
    }

    @Override
    public void onOpenTypeSelected(String packageName) {
        // A new listener is built on each call. When it is null, because there are no sub-paths or
        // no context, the selection is ignored.
        IAppRecommendOpenDlinkListener listener = createDlinkListener();
        if (listener != null) {
            listener.onDlinkUrl(packageName);
        }
    }

    @Override
    public void onCancel() {
        IAppRecommendOpenDlinkListener listener = createDlinkListener();
        if (listener != null) {
            // NO_DEFAULT_APP_ERROR is not LOCAL_FILE_ERROR, so DlinkOpenListener opens the
            // recommendation dialog for it.
            listener.onOpenError(OpenFileError.NO_DEFAULT_APP_ERROR);
        }
    }
}
