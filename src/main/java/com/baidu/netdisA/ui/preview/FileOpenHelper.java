/*
 * Entry points for opening cloud-drive files. Several open methods first call canOpenFile, which
 * accepts APKs, archives and any MIME type an installed activity can view, and then launch
 * OpenFileDialog with the path, size and file id as extras. On failure, some of them fall back to
 * the strengthen app list for documents and e-books, or to a no-app toast. openFileWithRecommend
 * instead asks AppRecommendHelper for an open type and hands the answer to OpenTypeCallback. The
 * remaining methods build intents for the unzip dialog or start OpenNetdiskActivity at a path.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.file.MimeTypeResolver;
import com.baidu.netdisA.module.toolbox.StrengthenAppList;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.ui.cloudfile.OpenNetdiskActivity;
import com.baidu.netdisA.ui.preview.unzip.UnzipShowDialogActivity;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开文件的公共处理类
 *
 */

public class FileOpenHelper {
    
    /**
     * 检查该文件是否可以打开, 可以打开种类的组成是：apk，压缩文件，系统中有应用可以打开的文件
     * 
     * @param fileName
     *            文件名
     * @param context
     *            上下文
     * @return true 可以打开，false 不可打开
     */
    static boolean canOpenFile(String fileName, Context context) {
        boolean canOpen = false;
        // When the resolver returns null the result stays false, even for an archive name, because
        // the archive check is only reached inside this branch.
        String mimeType = new MimeTypeResolver().getMimeType(fileName);
        if (null != mimeType) {
            // apk
            if (mimeType.equals("application/vnd.android.package-archive")) {
                canOpen = true;
            } else if (FileType.isArchive(fileName)) {
                // 压缩文件可以打开
                canOpen = true;
            } else {
                // Other types are probed with a VIEW intent carrying a file URI and the MIME type.
                // Resolution matches on scheme and type, so the file need not exist. Only
                // activities that match the default category count, and a single match is enough.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file:///" + fileName), mimeType);
                final PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> intents = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (intents.size() > 0) {
                    canOpen = true;
                }
            }
        }
        return canOpen;
    }

    /**
     * Builds, but does not start, an intent for UnzipShowDialogActivity about one entry of an
     * archive. showType and every other argument travel as extras, and the caller decides how to
     * launch it.
     */
    public Intent buildUnzipShowIntent(Activity activity, int showType, String path, String subPath, long size, String product,
            String fsid, long primaryId, long uk, String extra, String fileMd5) {
        Intent intent = new Intent(activity, UnzipShowDialogActivity.class);
        intent.putExtra("key_show_type", showType);
        intent.putExtra("extra_key_path", path);
        intent.putExtra("extra_key_subpath", subPath);
        intent.putExtra("extra_key_size", size);
        intent.putExtra("extra_key_product", product);
        intent.putExtra("extra_key_fsid", fsid);
        intent.putExtra("extra_key_primaryid", primaryId);
        intent.putExtra("extra_key_uk", uk);
        intent.putExtra("extra_key_extra", extra);
        intent.putExtra("extra_key_file_md5", fileMd5);
        return intent;
    }

    /**
     * Same target and extras as buildUnzipShowIntent, except that it carries a list of entries and
     * a destination path in place of a single sub-path, and has no size or MD5 extra.
     */
    public Intent buildUnzipListIntent(Activity activity, int showType, String path, ArrayList<String> subPaths, String toPath,
            String product, String fsid, long primaryId, long uk, String extra) {
        Intent intent = new Intent(activity, UnzipShowDialogActivity.class);
        intent.putExtra("key_show_type", showType);
        intent.putExtra("extra_key_path", path);
        intent.putExtra("extra_key_subpaths", subPaths);
        intent.putExtra("extra_key_topath", toPath);
        intent.putExtra("extra_key_product", product);
        intent.putExtra("extra_key_fsid", fsid);
        intent.putExtra("extra_key_primaryid", primaryId);
        intent.putExtra("extra_key_uk", uk);
        intent.putExtra("extra_key_extra", extra);
        return intent;
    }

    /**
     * 返回打开压缩文件的intent
     * @param context
     * @param path 压缩文件路径
     * @param subPath 需要查看的子文件路径
     * @param shareId 共享的id
     * @param uk 用户的uk
     * @param isAlbum
     * @param size 压缩文件大小
     * @param md5 压缩文件的md5
     * @return
     */
    public Intent buildUnzipFileIntent(Context context, String path, String subPath, String shareId, String uk, boolean isAlbum, long size, String md5) {
        // The action marks this launch as an archive-entry open. Size and MD5 use the same "size"
        // and "server_md5" keys that OpenTypeCallback puts on its OpenFileDialog launch.
        Intent intent = new Intent(context, OpenFileDialog.class);
        intent.setAction("com.baidu.netdisA.openfiledialog.ACTION_UNZIP_FILE");
        intent.putExtra("EXTRA_KEY_PATH", path);
        intent.putExtra("EXTRA_KEY_SUBPATH", subPath);
        intent.putExtra("EXTRA_SHARE_ID", shareId);
        intent.putExtra("EXTRA_UK", uk);
        intent.putExtra("size", size);
        intent.putExtra("server_md5", md5);
        intent.putExtra("EXTRA_IS_ALBUM", isAlbum);
        return intent;
    }

    /**
     * 打开网盘目录
     * 
     * @param activity
     */
    public void openNetdiskDir(Activity activity, String path) {
        // The directory path goes into a bundle under the open-dir key. The intent is started from
        // the given activity, so no new-task flag is needed.
        Intent intent = new Intent(activity, OpenNetdiskActivity.class);
        intent.setAction("action_open_file");
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_dir_path", path);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same intent as openNetdiskDir, but started for a result, so the caller's onActivityResult
     * later receives requestCode.
     */
    public void openNetdiskDirForResult(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, OpenNetdiskActivity.class);
        intent.setAction("action_open_file");
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_dir_path", path);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开网盘目录
     * 
     * @param activity
     * @param needListFiles 是否需要列出目录
     */
    public void openNetdiskDirAndList(Activity activity, String path, boolean needListFiles) {
        Intent intent = new Intent(activity, OpenNetdiskActivity.class);
        intent.setAction("action_open_file");
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_dir_path", path);
        // The list flag is the only extra that differs from openNetdiskDir.
        bundle.putBoolean("extra_need_list_files", needListFiles);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开视频文件
     * @param context
     * @param fid 文件ID
     * @param fileName 文件名
     * @param size 文件大小
     * @param remotePath 服务器地址
     */
    public void openVideoFromLink(Context context, long fid, String fileName, long size,
            String remotePath) {
        // If the file name cannot be opened, the method returns without launching anything or
        // showing a message.
        if (canOpenFile(fileName, context)) {
            Intent intent = new Intent(context, OpenFileDialog.class);
            // The new-task flag lets a context that is not an activity start the dialog.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", size);
            intent.putExtra("file_name", fileName);
            intent.putExtra("transmitter_tag", "2");
            intent.putExtra("isVideo", true);
            // The numeric fid is sent as a string, the same extra type the other launches use for
            // fid.
            intent.putExtra("fid", String.valueOf(fid));
            // Video launches also set the data URI to the server path for the current account.
            intent.setData(CloudFiles.buildServerPathUri(remotePath, AccountUtils
                    .getInstance().getBduss()));
            context.startActivity(intent);
        }
    }

    /**
     * 打开服务器文件
     * 
     * @param context
     *            上下文环境
     * @param path
     *            要打开的文件路径
     * @param size
     *            文件大小
     * @param product
     *            文件名
     * @param fid
     *            文件ID
     */
    public void openLocalOrRemoteFile(Context context, String path, long size, String product, String fid) {
        // A null path is reported as a missing file before any type check runs.
        if (path == null) {
            ToastHelper.showToast(R.string.file_not_exists_title);
        } else {
            // The check uses product, the file name, rather than path, so the MIME type comes from
            // the name.
            if (canOpenFile(product, context)) {
                Intent intent = new Intent(context, OpenFileDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("remote_path", path);
                intent.putExtra("size", size);
                intent.putExtra("fid", fid);
                intent.putExtra("file_name", product);
                intent.putExtra("transmitter_tag", "2");
                context.startActivity(intent);
            } else if (FileType.isDocument(product)) {
                Intent intent = new Intent(context, StrengthenAppList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 2);
                context.startActivity(intent);
            } else if (FileType.isEbook(product)) {
                Intent intent = new Intent(context, StrengthenAppList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 3);
                context.startActivity(intent);
            } else {
                ToastHelper.showToast(R.string.open_file_noapp);
            }
        }
    }

    /**
     * 打开服务器文件。启动OpenFileDialog初始化打开。 传递了以下参数：path,size,fid
     * 
     * @param context
     *            上下文环境
     * @param path
     *            要打开的文件路径
     * @param size
     *            文件大小
     * @param isImage
     *            为true时图片文件不打开
     * @param fid
     *            文件ID
     */
    public void openRemoteFile(Context context, String path, long size, boolean isImage, String fid) {
        // With isImage false every path goes on to the open check. With isImage true an image path
        // returns with no message.
        if (!isImage || !FileType.isImage(path)) {
            // Here the open check runs on the path itself, so its file name decides the MIME type.
            if (canOpenFile(path, context)) {
                Intent intent = new Intent(context, OpenFileDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("remote_path", path);
                intent.putExtra("size", size);
                intent.putExtra("fid", fid);
                context.startActivity(intent);
            } else {
                ToastHelper.showToast(R.string.open_file_noapp);
            }
        }
    }

    public void openBtFile(Context context, String file, String serverPath) {
        // This launch skips canOpenFile. An activity context starts the intent in its own task,
        // and any other context gets the new-task flag, which Android requires when starting from
        // outside an activity.
        Intent intent = new Intent(context.getApplicationContext(), OpenFileDialog.class);
        intent.putExtra("remote_path", serverPath);
        intent.putExtra("EXTRA_KEY_IS_BT", true);
        intent.putExtra("file_name", file);
        intent.putExtra("EXTRA_IS_GOTO_TRANSFERLISTACTIVITY", true);
        if (context instanceof Activity) {
            ((Activity)context).startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开服务器视频，传递了以下参数： path,fid,size,fileName
     * 
     * @param context
     *            上下文环境
     * @param serverPath
     *            服务器路径
     * @param remotePath
     *            服务器地址
     * @param fileName
     *            文件名称
     * @param fileSize
     *            文件大小
     * @param fid
     *            fsid
     */
    public void openVideo(Context context, String serverPath, String remotePath, String fileName,
            long fileSize, String fid) {
        // serverPath only builds the data URI, while remotePath goes into the extras. If
        // canOpenFile fails nothing happens.
        if (canOpenFile(fileName, context)) {
            Intent intent = new Intent(context, OpenFileDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", fileSize);
            intent.putExtra("fid", fid);
            intent.putExtra("file_name", fileName);
            intent.putExtra("transmitter_tag", "2");
            intent.putExtra("isVideo", true);
            intent.setData(CloudFiles.buildServerPathUri(serverPath,
                    AccountUtils.getInstance().getBduss()));
            context.startActivity(intent);
        }
    }

    /**
     * 打开文件
     * 
     * @param fileWrapper
     *            文件
     * @param context
     *            上下文
     */
    public void openFile(FileWrapper fileWrapper, Context context) {
        // Passing true means image files are skipped, and the null sub-path list means the
        // package-choice and cancel callbacks do nothing.
        openFileWithRecommend(fileWrapper, context, true, null);
    }

    /**
     * 打开文件
     * 
     * @param fileWrapper
     * @param context
     * @param subPaths 子文件
     */
    public void openFileWithSubPaths(FileWrapper fileWrapper, Context context,
            ArrayList<String> subPaths) {
        openFileWithRecommend(fileWrapper, context, true, subPaths);
    }

    /**
     * 打开文件
     * 
     * @param fileWrapper
     * @param context
     * @param subPaths 子文件
     * @param openWithRecommand 为true时图片文件不打开
     */
    public void openFileWithRecommend(FileWrapper fileWrapper, Context context,
            boolean openWithRecommand, ArrayList<String> subPaths) {
        // A CursorIndexOutOfBoundsException thrown while reading the wrapper or starting the query
        // ends the call with no message.
        try {
            String fileName = fileWrapper.getFileName();
            // An image name returns early only when openWithRecommand is true. Otherwise the
            // extension without its dot is sent to the query, and the answer arrives at
            // OpenTypeCallback.
            if (!openWithRecommand || !FileType.isImage(fileName)) {
                int category = fileWrapper.getCategory();
                AppRecommendHelper helper = new AppRecommendHelper();
                String extension;
                extension = FileUtils.getExtensionWithoutDot(fileName);
                helper.queryOpenType(context, extension,
                        new OpenTypeCallback(fileName, category, context, fileWrapper, subPaths));
            }
        } catch (CursorIndexOutOfBoundsException e) {
        }
    }

    /**
     * @param activity
     */
    public void openNetdiskFile(Activity activity, String md5) {
        // md5 is placed under the same directory-path key that openNetdiskDir uses. The new-task
        // flag is added even though an activity starts the intent.
        Intent intent = new Intent(activity, OpenNetdiskActivity.class);
        intent.setAction("action_open_file");
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_dir_path", md5);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
