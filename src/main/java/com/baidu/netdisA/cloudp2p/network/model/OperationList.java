/*
 * Mutable holder of a code, a text and operations; unset fields stay null or zero.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public class OperationList {
    public int code;
    public ArrayList<ContentProviderOperation> operations;
    public String text;
}
