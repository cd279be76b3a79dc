/*
 * Maps a downloadable item to a PendingTask that downloads its link into the app's default storage
 * directory under the item's file name. It returns null for a null item or for a name with a ".."
 * segment.
 */
package com.baidu.netdisA.transfer.base.generator;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.IFileInfoGenerator;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.PendingTask;

public class DefaultFileInfoGenerator implements IFileInfoGenerator {

    @Override
    public TransferItem createFileInfo(IDownloadable data) {
        if (data == null) {
            return null;
        }
        // A name such as "a/../b" could resolve outside the default directory, so it is rejected
        // here.
        if (hasParentSegment(data.getFileName())) {
            return null;
        }
        String path = StoragePaths.getDefaultDirectory(BaseApplication.getAppContext());
        StringBuilder localfileBuilder = new StringBuilder();
        localfileBuilder.append(path);
        // A separator is added only when the name lacks a leading one, so "x.jpg" and "/x.jpg"
        // both give dir/x.jpg. A null name is appended as the text "null".
        if (data.getFileName() != null && !data.getFileName().startsWith("/")) {
            localfileBuilder.append("/");
        }
        localfileBuilder.append(data.getFileName());
        String lpath = localfileBuilder.toString();
        return new PendingTask(data.getFileDlink(), lpath, data.getSize());
    }

    private static boolean hasParentSegment(String fileName) {
        if (fileName == null) {
            return false;
        }
        for (String segment : fileName.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }
}
