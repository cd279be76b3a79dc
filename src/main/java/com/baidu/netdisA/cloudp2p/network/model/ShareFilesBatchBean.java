/*
 * Groups a batch's version, timestamp, flags and status with the ContentProviderOperation list
 * queued for the database.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public class ShareFilesBatchBean {

    public int version;

    public long timestamp;

    public int flags;

    public int status;

    public ArrayList<ContentProviderOperation> operations; // op list for db

}
