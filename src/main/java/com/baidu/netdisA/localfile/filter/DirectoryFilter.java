package com.baidu.netdisA.localfile.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through visible folders only, for the folder pickers.
 */
public class DirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
