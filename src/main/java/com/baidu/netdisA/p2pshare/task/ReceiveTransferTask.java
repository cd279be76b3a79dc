/*
 * Transfer task variant for the receiving side, with thumbnails and saved files under TransmitDirs
 * area 1. It adds the session id to the download URL, takes the thumbnail path from the unit's
 * thumbnail URL, marks directories sent from an iPhone with status and error code 3, and places
 * each file under its category folder. resolveSavePath shares renameMap across the tasks of one
 * batch, so every file from one sender folder lands in the same uniquely renamed local folder.
 * resetStatus follows the user's auto-receive setting.
 */
package com.baidu.netdisA.p2pshare.task;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ReceiveTransferTask extends BaseTransferTask {
    @Override
    public void initTransmitter() {
        // The base call rebuilds fileUrl from sourceUrl, so the session id has to be added after
        // it or the rebuild would drop it.
        super.initTransmitter();
        // 设置session
        UrlBuilder builder = new UrlBuilder(fileUrl);
        fileUrl = builder.withSessionId(sessionId).build();
    }

    @Override
    public void loadThumbnail(Context context, TransmitFileInfo info) {
        File dir = TransmitDirs.getThumbnailDir(1);
        String imageName = sourceUrl.hashCode() != Integer.MIN_VALUE ? Math.abs(sourceUrl.hashCode()) + ".png" : Integer.MIN_VALUE
                + ".png";
        // An installed app's icon comes first; otherwise the alias path is used and re-encoded
        // only for apps, and a plain alias leaves thumbnailBytes as it was. Both written
        // thumbnails are named from sourceUrl's hash.
        if (info.appInfo != null) {
            thumbnailBytes = BitmapUtils.drawableToPngBytes(info.appInfo
                    .loadIcon(context.getPackageManager()));
            thumbnailPath = BitmapUtils.writeBytesToDirectory(imageName, thumbnailBytes, dir);
        } else if (info.alias != null) {
            thumbnailPath = info.alias;
            if (info.isApp) {
                Bitmap temp = BitmapUtils.decodeSampledBitmap(thumbnailPath, 56);
                thumbnailBytes = BitmapUtils.bitmapToPngBytes(temp);
                thumbnailPath = BitmapUtils.writeBytesToDirectory(imageName, thumbnailBytes, dir);
                BitmapUtils.recycleBitmap(temp);
            }
        }

    }

    @Override
    public void initFromUnit(NearFieldDevice device, String sessionId, P2PShareCommand$SendFileTCPPacket$FileUnit unit) {
        super.initFromUnit(device, sessionId, unit);
        try {
            // Replaces the thumbnail path with the decoded thumbnail URL from the unit.
            thumbnailPath = URLDecoder.decode(unit.getThumbsUrl(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    @Override
    public void adjustForDevice(P2PShareCommand$DeviceType deviceOs) {
        new StringBuilder("deviceOs ").append(deviceOs);
        // Returns before the base call, so such directories keep status 3 whatever their size.
        if (deviceOs == P2PShareCommand$DeviceType.IPHONE && isDir()) {
            // 来自iPhone的目录：状态和错误码都置为3
            status = 3;
            errorCode = 3;
            return;
        }

        super.adjustForDevice(deviceOs);

    }

    @Override
    public void resolveSavePath(HashMap<String, String> renameMap) {

        // 这里需要处理重复的文件
        File baseDir = TransmitDirs.getDir(1);
        String[] categorys = NetDiskApplication.getAppContext().getResources().getStringArray(R.array.p2p_positions);
        File categoryDir = new File(baseDir, categorys[fileCategory]);
        File parentDir = categoryDir;

        if (!TextUtils.isEmpty(parentPath)) {
            // renameMap is shared across calls: the first task from a sender folder reserves a
            // unique local folder name and records it under parentPath, and later tasks from the
            // same folder reuse that name instead of renaming again.
            if (renameMap.containsKey(parentPath)) {
                // 文件夹名重命名过了
                String newParentName = renameMap.get(parentPath);
                int start = sourceUrl.indexOf(parentPath);
                if (start >= 0) {
                    start += parentPath.length();
                    String temp = newParentName + "/" + sourceUrl.substring(start, sourceUrl.lastIndexOf("/"));
                    parentDir = new File(parentDir, temp);
                }
            } else {
                // For parentPath /s/Pics with a Pics folder already present, the local folder
                // becomes Pics(1). With sourceUrl /s/Pics/trip/a.jpg, the text after parentPath up
                // to the last slash is /trip, so parentDir is Pics(1)/trip in the category folder.
                // The mapping is stored even when parentPath is not found in sourceUrl, and then
                // the file goes straight into the category folder.
                String oldParentName = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                oldParentName = uniqueFileName(parentDir, oldParentName);
                renameMap.put(parentPath, oldParentName);
                int start = sourceUrl.indexOf(parentPath);
                if (start >= 0) {
                    start += parentPath.length();
                    String temp = oldParentName + "/" + sourceUrl.substring(start, sourceUrl.lastIndexOf("/"));
                    parentDir = new File(parentDir, temp);
                }
            }

        }

        // Falls back to the category folder when the built path leaves it, and also when
        // parentPath is empty and parentDir already is that folder.
        if (!isWithin(categoryDir, parentDir)) {
            parentDir = categoryDir;
        }

        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        // A name recorded for this sourceUrl is taken as is, without the uniqueness check;
        // otherwise a counter is added when needed.
        if (renameMap.containsKey(sourceUrl)) {
            String newFileName = renameMap.get(sourceUrl);
            fileName = newFileName;
        } else {
            fileName = uniqueFileName(parentDir, fileName);
        }

        File newFile = new File(parentDir, fileName);
        // A name that escapes parentDir is cut to its last segment, with . and .. replaced, and
        // made unique again.
        if (!isWithin(parentDir, newFile)) {
            fileName = uniqueFileName(parentDir, baseName(fileName));
            newFile = new File(parentDir, fileName);
        }
        filePath = newFile.getAbsolutePath();


    }

    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // Strict-descendant test: the trailing separator rejects siblings that only share a
            // prefix, and an I/O error counts as outside.
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static String baseName(String name) {
        String base = new File(name).getName();
        return base.equals("..") || base.equals(".") ? base.replace('.', '_') : base;
    }

    @Override
    public boolean matchesFilter(ArrayList<String> onlyList) {
        // 文件夹根据文件夹名称筛选
        if (parentPath != null) {
            return onlyList.contains(parentPath);
        }
        return onlyList.contains(sourceUrl);
    }

    @Override
    public void resetStatus() {
        // Auto-receive counts as on when the setting is absent; with it off, tasks start at status
        // 2 instead of 0.
        boolean autoReceive = PersonalConfigStore.getInstance().getBoolean("p2pshare_auto_receive",true);
        if (autoReceive) {
            status = 0;
        } else {
            status = 2;
        }
    }


}
