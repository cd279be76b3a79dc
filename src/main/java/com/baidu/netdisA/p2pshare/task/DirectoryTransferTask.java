/*
 * Transfer task variant that keeps thumbnails and saved files under TransmitDirs area 2 and
 * rebuilds the sender's folder layout. initFromUnit runs the base loading, then recomputes the
 * category from the file name, stores any thumbnail and picks a parentName. resolveSavePath later
 * turns category, parentPath and fileName into a unique filePath inside the category folder.
 * setSavePath works the other way, deriving parentPath from an existing filePath.
 */
package com.baidu.netdisA.p2pshare.task;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class DirectoryTransferTask extends BaseTransferTask {

    @Override
    public void loadThumbnail(Context context, TransmitFileInfo info) {
        File dir = TransmitDirs.getThumbnailDir(2);
        // With no alias nothing changes. App entries go through decodeSampledBitmap with 56, are
        // re-encoded as PNG and stored under a name from sourceUrl's hash. Other entries use the
        // alias file's bytes as they are, and a missing file leaves thumbnailBytes unchanged.
        if (info.alias != null) {
            thumbnailPath = info.alias;

            if (info.isApp) {
                Bitmap temp = BitmapUtils.decodeSampledBitmap(thumbnailPath, 56);
                thumbnailBytes = BitmapUtils.bitmapToPngBytes(temp);
                String imageName = sourceUrl.hashCode() != Integer.MIN_VALUE ? Math.abs(sourceUrl.hashCode()) + ".png":Integer.MIN_VALUE + ".png";
                thumbnailPath = BitmapUtils.writeBytesToDirectory(imageName,thumbnailBytes, dir);
                BitmapUtils.recycleBitmap(temp);
            }else{
                try {
                    thumbnailBytes = BitmapUtils.readStreamFully(new FileInputStream(thumbnailPath));
                } catch (FileNotFoundException e) {
                    e.getMessage();
                }
            }
        } 
    }

    @Override
    public void initFromUnit(NearFieldDevice device, String sessionId, P2PShareCommand$SendFileTCPPacket$FileUnit unit) {
        super.initFromUnit(device, sessionId, unit);
        // Replaces the unit's file type with one derived from the name, so the category index
        // follows the name rather than the sender.
        this.updateFileCategory();

        if (unit.getThumbs() != null) {
            saveThumbnail(unit.getThumbs());
        }

        // cluster takes priority over parentPath for parentName; when neither is set, parentName
        // keeps whatever it held.
        if (!TextUtils.isEmpty(unit.getCluster())) {
            // 使用cluster作为文件的父目录名
            parentName = unit.getCluster();
        }
        if (TextUtils.isEmpty(parentName) && !TextUtils.isEmpty(parentPath)) {
            parentName = parentPath;
        }

        this.toString();

    }

    @Override
    public void saveThumbnail(ByteString thumbnails) {
        // Empty thumbnail data is ignored here, so no empty file is written.
        if (thumbnails != null && thumbnails.size() > 0) {
            File dir = TransmitDirs.getThumbnailDir(2);
            // 以文件名的hashcode作为缩略图文件名
            String imageName = fileName.hashCode() != Integer.MIN_VALUE ? Math.abs(fileName.hashCode()) + ".png" : Integer.MIN_VALUE + ".png";
            String tmpFileName = BitmapUtils.writeBytesToDirectory(imageName, thumbnails.toByteArray(), dir);
            thumbnailPath = tmpFileName;
        }
    }



    @Override
    public void setSavePath(File file) {
        // Requires filePath to start with file's absolute path and to contain a slash after it.
        // For file /sd/Photos and filePath /sd/Photos/trip/a.jpg the result is Photos/trip, and
        // for /sd/Photos/a.jpg it is just Photos.
        String tempPric = file.getName() + filePath.substring(file.getAbsolutePath().length(), filePath.lastIndexOf("/"));
        parentPath = tempPric;
    }

    @Override
    public void resolveSavePath(HashMap<String, String> renameMap) {
        // 文件结构跟发送端的文件一样。
        File baseDir = TransmitDirs.getDir(2);
        String[] categorys = NetDiskApplication.getAppContext().getResources().getStringArray(R.array.p2p_positions);
        // fileCategory indexes the p2p_positions folder names, so a value outside the array
        // throws.
        File categoryDir = new File(baseDir, categorys[fileCategory]);
        File parentDir = categoryDir;

        if (!TextUtils.isEmpty(parentPath)) {
            // parentPath may hold .. segments; the check below compares canonical paths and falls
            // back to the category folder if the result lands outside it.
            parentDir = new File(parentDir.getAbsolutePath() + "/" + parentPath);
        }

        // isWithin demands a strict descendant, so an empty parentPath also takes this branch,
        // with no effect because parentDir already is categoryDir.
        if (!isWithin(categoryDir, parentDir)) {
            parentDir = categoryDir;
        }

        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        fileName = uniqueFileName(parentDir, fileName);
        File newFile = new File(parentDir, fileName);
        // If the name itself escapes parentDir, as ../x does, only its last segment is kept, with
        // . and .. turned into _ and __, and that name is made unique again.
        if (!isWithin(parentDir, newFile)) {
            fileName = uniqueFileName(parentDir, baseName(fileName));
            newFile = new File(parentDir, fileName);
        }
        filePath = newFile.getAbsolutePath();
    }

    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // Appending the separator stops a sibling such as /a/bc from passing as inside /a/b;
            // any I/O error counts as outside.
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
    public boolean isImage(){
        // Also true when the file name alone identifies an image, whatever the category says.
        return fileCategory == 1 || FileType.isImage(fileName);
    }

    @Override
    public boolean isVideo(){
        return fileCategory == 3 || FileType.isVideo(fileName);
    }
}
