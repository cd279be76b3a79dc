/*
 * Bundles a file count, a result code and the database operations built for them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public class ShareFilesResult {

    public int fileCount;

    public int resultCode;

    public ArrayList<ContentProviderOperation> operations;

    public ShareFilesResult(int count, int code, ArrayList<ContentProviderOperation> list) {
        // list must not be null: list.size() here throws NullPointerException before any field is
        // set.
        new StringBuilder("ShareFilesResult ").append(count)
                .append(" ").append(code).append(" ").append(list.size());
        fileCount = count;
        resultCode = code;
        // Stores the caller's list itself, not a copy, so later changes to it show through
        // operations.
        operations = list;
    }
}
