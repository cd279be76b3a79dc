/*
 * Groups a result code, a message, a count and a list of content provider operations, all set at
 * once by the constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public class OperationBatch {
    public int count;
    public String message;
    public ArrayList<ContentProviderOperation> operations;
    public int resultCode;

    /**
     * The list is kept by reference, not copied, and count is stored as given rather than derived
     * from operations.size().
     */
    public OperationBatch(int resultCode, String message, int count, ArrayList<ContentProviderOperation> operations) {
        this.resultCode = resultCode;
        this.message = message;
        this.count = count;
        this.operations = operations;
    }
}
