package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class TransferContract implements BaseContract {

    /**
     * Root of every transfer URI below; the authority comes from appPackageName in BaseContract.
     */
    public static final Uri contentUri = Uri.parse("content://" + appPackageName + "/transfer");

}
