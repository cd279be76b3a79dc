/*
 * Creates batch delete and insert operations against the unzip provider URIs for one bduss.
 */
package com.baidu.netdisA.preview.cloudunzip.provider;

import android.content.ContentProviderOperation;

public class UnzipOperationBuilder {
    private String bduss;

    public UnzipOperationBuilder(String bduss) {
        this.bduss = bduss;
    }

    public ContentProviderOperation buildDelete(String fileName) {
        return ContentProviderOperation.newDelete(UnzipFileUris.buildUri(fileName, bduss)).build();
    }

    public ContentProviderOperation buildInsert(String serverPath, String fileName, boolean isDir, long fileSize, String tempServerpath) {
        // Rows are grouped under tempServerpath, while the real serverPath goes into the values
        // and becomes the insert's result URI; only these four columns are set, so the provider
        // reads the others back as empty or zero.
        return ContentProviderOperation.newInsert(UnzipFileUris.buildUri(tempServerpath, bduss))
                .withValue("server_path", serverPath)
                .withValue("file_name", fileName)
                .withValue("isdir", isDir)
                .withValue("file_size", fileSize)
                .build();
    }

}
