/*
 * Holds queued database operations, a Long-to-Integer index map, a count and a set of pending ids.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SyncBatchState {

    public ArrayList<ContentProviderOperation> operations;

    public Map<Long, Integer> uidIndexMap;

    public int count;

    /**
     * Only this field starts non-null; the HashSet keeps each id once, dropping duplicates.
     */
    public Set<Long> pendingIds = new HashSet<Long>();
}
