package com.baidu.netdisA.localfile.filter;

import com.baidu.netdisA.base.utils.FileType;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through visible folders and torrent files, for picking a BT seed on the device.
 */
public class LocalFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        return file.isDirectory() || FileType.fromName(file.getName(), false) == FileType.BT;
    }
}
