package com.baidu.netdisA.localfile.filter;

import com.baidu.netdisA.base.utils.FileType;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through folders (to walk into) and documents, for the document pickers.
 */
public class FileTypeFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return !file.isHidden() && (file.isDirectory() || FileType.isDocument(file.getName()));
    }
}
