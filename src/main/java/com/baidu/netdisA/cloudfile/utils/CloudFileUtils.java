/*
 * Static helpers that turn cloud-drive paths and names into what the UI shows: a folder or file
 * icon id, a display or localized name, a path with a colon prefix removed, a path labelled with
 * the drive root, and the summed size of a file list. The name helpers read string resources
 * through BaseApplication's context.
 */
package com.baidu.netdisA.cloudfile.utils;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.resources.IconIds;
import com.baidu.netdisA.resources.LabelIds;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.safebox.SafeBoxManager;

import java.io.File;
import java.util.ArrayList;

public class CloudFileUtils {

    /**
     * Directories with a non-empty path are matched on the path with one trailing separator
     * trimmed, e.g. "/apps/" becomes "/apps" and gets the special-folder icon; fixed root folders
     * get the picture, video, document or music icons, paths starting with the "/来自：" prefix get
     * the album-backup icon, and other folders get the plain folder icon.
     */
    public static int getFolderIcon(String fileName, boolean isDirectory, String path) {
        int icon = 0;
        if (isDirectory && !TextUtils.isEmpty(path)) {
            String prefixPath = path;
            if (prefixPath.endsWith(File.separator)) {
                prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
            }
            if (prefixPath.equals("/apps")) {
                icon = IconIds.icon_list_folder_special;
            } else if ("/我的照片".equals(prefixPath)) {
                icon = IconIds.icon_list_pic;
            } else if ("/我的视频".equals(prefixPath)) {
                icon = IconIds.icon_list_video;
            } else if ("/我的文档".equals(prefixPath)) {
                icon = IconIds.icon_list_folder_doc;
            } else if ("/我的音乐".equals(prefixPath)) {
                icon = IconIds.icon_list_music;
            } else if (prefixPath.startsWith("/来自：")) {
                icon = IconIds.icon_list_album_backup;
            } else {
                icon = IconIds.icon_list_folder;
            }
        } else {
            // Files, and directories with an empty path, take the icon FileType picks from the
            // name.
            icon = FileType.getType(fileName, isDirectory).iconId;
        }
        return icon;
    }

    /**
     * A null list gives 0; otherwise the sizes of all entries are added up.
     */
    public static long getTotalSize(ArrayList<CloudFile> fileList) {
        long size = 0;
        if (fileList != null) {
            for (CloudFile cloudfile : fileList) {
                size += cloudfile.size;
            }
        }
        return size;
    }

    /**
     * Picks the label for a path: empty or "/" gives the all-files label, the two app-data paths
     * and the safe-box directory give their own labels, and anything else gives the text after the
     * last slash, e.g. "/a/b.jpg" gives "b.jpg".
     */
    public static String getDisplayName(String path) {
        String displayName = null;
        if (TextUtils.isEmpty(path)) {
            displayName = BaseApplication.appContext.getResources().getString(LabelIds.type_all);
        } else {
            int pos = path.lastIndexOf('/');
            // lastIndexOf returns 0 with length 1 only for the path "/".
            if (pos == 0 && path.length() == 1) {
                displayName = BaseApplication.appContext.getResources().getString(LabelIds.type_all);
            } else if ("/apps".equals(path)) {
                displayName = BaseApplication.appContext.getResources().getString(LabelIds.my_app_data);
            } else if ("/apps/album".equals(path)) {
                displayName = BaseApplication.appContext.getResources().getString(LabelIds.baidu_album);
            } else {
                // A new SafeBoxManager is made on every call that gets this far, only to compare
                // against its directory.
                SafeBoxManager safeBoxManager = new SafeBoxManager();
                if (path.equals(safeBoxManager.getSafeBoxDir())) {
                    displayName = BaseApplication.appContext.getResources().getString(LabelIds.safe_box);
                } else {
                    // With no slash pos is -1, so the whole path is returned, e.g. "b.jpg" stays
                    // "b.jpg".
                    displayName = path.substring(pos + 1, path.length());
                }
            }
        }
        return displayName;
    }

    /**
     * The name is replaced only when both path and name match one of the two app folders; e.g.
     * path "/apps" with name "foo" keeps "foo".
     */
    public static String getLocalizedName(String path, String name) {
        String result = name;
        if ("/apps".equals(path) && "apps".equals(name)) {
            result = BaseApplication.getAppContext().getResources().getString(LabelIds.my_app_data);
        } else if ("/apps/album".equals(path) && "album".equals(name)) {
            result = BaseApplication.getAppContext().getResources().getString(LabelIds.baidu_album);
        }
        return result;
    }

    /**
     * Drops everything up to and including the first colon, e.g. "x:/a/b" gives "/a/b"; a path
     * with no colon comes back unchanged, and null or empty gives emptyPathString.
     */
    public static String stripPrefix(String path, String emptyPathString) {
        if (!TextUtils.isEmpty(path)) {
            int pos = path.indexOf(':');
            if (pos != -1) {
                path = path.substring(pos + 1);
            }
        } else {
            path = emptyPathString;
        }
        return path;
    }

    /**
     * 根据路径获取用户可见的全路径名称（在路径前加上网盘根目录名称）
     */
    public static String getFullPath(String path) {
        String root = BaseApplication.appContext.getResources().getString(LabelIds.root_cloud);
        // Null, empty or "/" becomes just the root label, a path starting with "/" gets the label
        // put in front (e.g. "/docs" gives the label followed by "/docs"), and a relative path is
        // returned as is.
        if(path == null || path.equals("")){
            path = root;
        }else if(path.startsWith("/")){
            if(path.length() == 1){
                path = root;
            }else{
                path = root + path;
            }
        }
        return path;
    }
}
