/*
 * Lists file categories and tests a file name against one of them by delegating to FileType
 * checks.
 */
package com.baidu.netdisA.localfile.utility;

import com.baidu.netdisA.base.utils.FileType;

public enum FilterType {
    EAllFiles,
    EVideo,
    EAudio,
    EImage,
    EDocument,
    EApp,
    EOther,
    EBT,
    EDirectory;

    public static boolean matchesFilter(String fileName, FilterType fileType) {
        if (fileType == EImage) {
            return FileType.isImage(fileName);
        }
        if (fileType == EAudio) {
            return FileType.isAudio(fileName);
        }
        if (fileType == EVideo) {
            return FileType.isVideo(fileName);
        }
        if (fileType == EDocument) {
            return FileType.isDocument(fileName);
        }
        if (fileType == EApp) {
            return FileType.isApk(fileName);
        }

        // EAllFiles, EOther, EBT, EDirectory and null all fall through here and return false, so
        // they never match any name.
        return false;
    }
}
