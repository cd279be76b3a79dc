/*
 * Holds one file or directory of a near-field share transfer as a flat set of public fields,
 * filled either from a database row (loadFromCursor, also reached through createFormCursor) or
 * from a protocol file unit (initFromUnit). After a unit is loaded, callers adjust the status by
 * device with adjustForDevice, derive fileUrl from sourceUrl with initTransmitter and place the
 * file on disk with resolveSavePath, which does nothing in this base form. Helpers such as
 * uniqueFileName, saveThumbnail and deleteLocalFile all work on the same shared fields, and
 * subclasses override these hooks for their side of the transfer. Identity for equals and hashCode
 * is the taskId alone.
 */
package com.baidu.netdisA.p2pshare.task;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$SendFileTCPPacket$FileUnit;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.transmit.FileCollector;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseTransferTask implements ICursorCreator {

    /**
     * Stays -1 until a row's first column sets it, so tasks not yet loaded from the database all
     * compare equal to each other.
     */
    public long taskId = -1;

    // 公共信息
    public int status;// 状态
    public int errorCode;
    /**
     * Side of the row that failed, read with the error code (extra_info) for the failure text:
     * 0 the sent copy, 1 the received copy (transfer_type).
     */
    public int extraInfo;
    public String localDeviceId;// 本机设备id
    public String clientToken;
    public long transferredBytes;// 已经传输大小

    // 传输信息
    public String deviceName;// 传输目标设备名称
    public String deviceId;// 传输目标设备id
    public String sessionId; // 会话id
    public String sourceUrl; // 源文件的url
    public String fileUrl;// 文件的url
    public int fileIndex;// 文件索引
    public int retryCount;// 重试次数

    // 文件信息
    public long modifiedTime; // 文件修改时间
    public long fileSize; // 文件大小
    /**
     * Defaults to 6 until a unit, a row or updateFileCategory sets it; subclasses use it as an
     * index into the p2p_positions array, so it must stay within that array's bounds.
     */
    public int fileCategory = 6; // 文件类型
    public byte[] thumbnailBytes; // 缩略图
    public int dirFlag; // 是否是目录
    // 目录名
    public String parentName;
    public String fileName; // 文件名

    // 本地文件信息
    public String filePath; // 本地存储路径
    public String thumbnailPath; // 本地缩略图路径
    public String parentPath; // 文件所在的父目录，用来表示文件夹结构
    public int valid; // 是否有效可以操作

    // 传输时间
    public long createTime; // 创建时间

    @Override
    public Object createFormCursor(Cursor cursor) {
        return loadFromCursor(cursor);
    }

    // 从数据库初始化任务
    public BaseTransferTask loadFromCursor(Cursor cur) {
        // Column indexes are fixed and must match the column order of the query that produced the
        // cursor.
        taskId = cur.getLong(0);
        clientToken = cur.getString(14);
        deviceId = cur.getString(10);
        sessionId = cur.getString(19);
        fileIndex = cur.getInt(20);
        fileName = cur.getString(5);
        filePath = cur.getString(8);
        sourceUrl = cur.getString(11);
        status = cur.getInt(15);
        dirFlag = cur.getInt(7);
        valid = cur.getInt(16);
        thumbnailPath = cur.getString(13);
        errorCode = cur.getInt(3);
        // Reads the same column 16 as valid, so right after loading extraInfo and valid always
        // hold the same value.
        extraInfo = cur.getInt(16);
        fileCategory = cur.getInt(24);
        return this;
    }

    // 获取本地保存的文件
    public File getFile() {
        return new File(filePath);
    }

    public boolean isDir() {
        return 1 == dirFlag;
    }

    public boolean isValid() {
        return valid == 1;
    }

    /**
     * valid is read from column 16 of the transfer query, transfer_type, where 1 marks a received
     * row.
     */
    public boolean isIncoming() {
        return valid == 1;
    }

    public boolean isImage() {
        return fileCategory == 1;
    }

    public boolean isVideo() {
        return fileCategory == 3;
    }

    public boolean isSkipped() {
        // Status 4 is what adjustForDevice sets for zero-byte files, and deleteLocalFile leaves
        // such tasks alone.
        return status == 4;
    }

    public TransmitFileInfo toTransferInfo() {
        TransmitFileInfo info = new TransmitFileInfo();
        info.path = this.filePath;
        info.alias = this.thumbnailPath;
        new StringBuilder("filepath=").append(filePath);
        return info;
    }


    public void loadThumbnail(Context context,TransmitFileInfo info){

    }
    /**
     * Tries the name as is, then inserts a counter before the last dot until no file of that name
     * exists in dir: with a.txt and a(1).txt present it returns a(2).txt, x.tar.gz becomes
     * x.tar(1).gz, and a name without a dot gets the counter at the end, as readme(1). Each
     * candidate is built from the original name, so counters never stack.
     */
    protected String uniqueFileName(File dir, String filename) {
        String result;
        result = filename;
        File f = new File(dir, result);
        int i = 1;

        while (f.exists()) {
            int index = filename.lastIndexOf(".");
            if (index != -1) {
                result = filename.substring(0, index) + "(" + (i++) + ")." + filename.substring(index + 1);
            } else {
                result = filename + "(" + (i++) + ")";
            }
            f = new File(dir, result);
        }
        return result;
    }

    /**
     * Reads sourceUrl, so it must run after initFromUnit or loadFromCursor has set it; the result
     * replaces any fileUrl that came with the unit.
     */
    public void initTransmitter() {
        UrlBuilder builder = new UrlBuilder(sourceUrl).encodePath();
        fileUrl = builder.build();
    }

    /**
     * Copies the transfer and file fields but leaves taskId, status, extraInfo and the device and
     * token fields as they were; thumbnailBytes ends up referring to the same array as the other
     * task.
     */
    public void copyFrom(BaseTransferTask other){
        this.createTime = other.createTime;
        this.retryCount = other.retryCount;
        this.errorCode = other.errorCode;
        this.transferredBytes = other.transferredBytes;
        this.filePath  = other.filePath;
        this.valid = other.valid;
        this.parentPath = other.parentPath;
        this.fileSize = other.fileSize;
        this.dirFlag = other.dirFlag;
        this.sourceUrl = other.sourceUrl;
        this.fileName = other.fileName;
        this.modifiedTime = other.modifiedTime;
        this.fileIndex = other.fileIndex;
        this.fileCategory = other.fileCategory;
        this.sessionId= other.sessionId;
        this.thumbnailPath = other.thumbnailPath;
        this.thumbnailBytes = other.thumbnailBytes;
        this.fileUrl = other.fileUrl;
        this.parentName = other.parentName;
    }

    // 从文件单元初始化任务
    public void initFromUnit(NearFieldDevice device, String sessionId, P2PShareCommand$SendFileTCPPacket$FileUnit unit) {
        this.localDeviceId = device.deviceName;
        this.deviceId = device.deviceId;
        this.deviceName = device.avatarThumb;
        this.clientToken = GroupManager.buildDeviceId();
        this.fileUrl = unit.getFileURL();
        this.sessionId = sessionId;
        // Integer.parseInt throws NumberFormatException if the unit's index is not a decimal
        // number.
        this.fileIndex = Integer.parseInt(unit.getFileIndex());
        this.fileSize = unit.getFileSize();
        this.fileName = unit.getFileName();
        this.modifiedTime = unit.getFileMtime();
        this.dirFlag = unit.getIsDir() ? 1 : 0;
        this.fileCategory = unit.getFileType();
        String dirName = unit.getTargetDir();
        if (!TextUtils.isEmpty(dirName)) {
            parentPath = dirName;
            // Turns backslash separators into forward slashes, so a target dir of a\b becomes a/b,
            // the form the save-path and filter code splits on.
            parentPath = parentPath.replaceAll("\\\\","/");
        }
        this.valid = 1;
        createTime = System.currentTimeMillis();
        try {
            // The local fileIndex shadows the field, which keeps the parsed index. sourceUrl
            // becomes fileUrl without its query, percent-decoded: /d/a%20b.txt?x=1 gives /d/a
            // b.txt. A ? at position 0 is not taken as a query start, and the whole URL is kept.
            int fileIndex = fileUrl.indexOf("?");
            if (fileIndex > 0) {
                sourceUrl = fileUrl.substring(0, fileIndex);
            } else {
                sourceUrl = fileUrl;
            }
            sourceUrl = URLDecoder.decode(sourceUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public void adjustForDevice(P2PShareCommand$DeviceType deviceType) {
        new StringBuilder("deviceOs ").append(deviceType);

        // A zero-byte file gets 4, the status isSkipped checks; anything else starts at 0, and any
        // earlier error code is cleared.
        if (fileSize == 0 ) {
            status = 4;
        } else {
            status = 0;
        }

        errorCode = 0;
    }

    // 存储文件缩略图
    public void saveThumbnail(ByteString thumbnails) {
        if (thumbnails != null) {
            File dir = TransmitDirs.getThumbnailDir(1);
            // Math.abs(Integer.MIN_VALUE) is still negative, so that one hash is handled on its
            // own; any other hash h gives |h|.png, so hashes -5 and 5 both map to 5.png and
            // overwrite each other. An empty ByteString still writes a file here.
            String imageName = fileName.hashCode() != Integer.MIN_VALUE ? Math.abs(fileName.hashCode()) + ".png" : Integer.MIN_VALUE + ".png";
            String tmpFileName = BitmapUtils.writeBytesToDirectory(imageName, thumbnails.toByteArray(), dir);
            thumbnailPath = tmpFileName;
        }
    }

    // 设置文件所在的父目录路径
    public void setSavePath(File file) {
        parentPath = file.getAbsolutePath();
    }

    public void resolveSavePath(HashMap<String, String> renameMap) {

    }

    public boolean matchesFilter(ArrayList<String> onlyList) {
        return onlyList.contains(sourceUrl);
    }

    public void updateFileCategory(){
        // The second argument is true for directories and for files that sit under a parent path.
        fileCategory = FileTypeMapper.toCategoryCode(FileType.getFileType(fileName,isDir() || !TextUtils.isEmpty(parentPath)));
    }

    public void resetStatus() {
        status = 0;
    }



    public void deleteLocalFile() {
        // Skipped tasks and tasks whose valid flag is not 1 keep their files; otherwise the path
        // is removed recursively, taking a directory's contents with it.
        if (status != 4 && valid == 1) {
            File file = new File(filePath);
            FileCollector.deleteRecursive(file);
        }
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact-class check keeps a receive task and a directory task with the same taskId
        // unequal.
        if (getClass() != o.getClass()) {
            return false;
        }
        final BaseTransferTask other = (BaseTransferTask) o;

        if (this.taskId != other.taskId) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to an int; equal ids still give equal hashes, so this stays
        // consistent with equals.
        return (int) taskId;
    }


    @Override
    public String toString() {
        return "BaseTransferTask [deviceid=" + deviceId + ",sessionid=" + sessionId + ",fileId=" + fileIndex+ ",filename=" + fileName + ",parentname=" + parentName+ ",parentpath=" + parentPath  + ",isDir=" + dirFlag + ",fileCategory=" + this.fileCategory + ",size=" + fileSize + "]";
    }
}
