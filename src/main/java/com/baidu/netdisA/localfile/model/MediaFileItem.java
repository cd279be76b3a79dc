package com.baidu.netdisA.localfile.model;

import java.io.File;

/**
 * A photo or video on the device: shown with an icon in the pickers and, once uploaded, recorded
 * with the cloud path it went to so it is not backed up twice.
 */
public class MediaFileItem extends FileItem {

    private int icon;

    /**
     * Cloud path the file was uploaded to; null when not known.
     */
    public String remotePath;

    public long size;

    public MediaFileItem(File file) {
        super(file);
        this.size = file.length();
    }

    public MediaFileItem(String filePath) {
        super(filePath);
        this.size = new File(filePath).length();
    }

    public static MediaFileItem create(String localPath, long size) {
        MediaFileItem item = new MediaFileItem(localPath);
        item.size = size;
        return item;
    }

    public static MediaFileItem create(String localPath, String remotePath) {
        MediaFileItem item = new MediaFileItem(localPath);
        item.remotePath = remotePath;
        return item;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
