/*
 * Answers whether a cloud path is recorded in the local database for the account, without a
 * network request. doRun reads the path extra and drops a single trailing separator unless the
 * path is the separator alone. It then asks CloudFileDbHelper.exists and sends code 1 with the
 * boolean under the same key as the request extra.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.job.BaseJob;

public class IsFilePathExistJob extends BaseJob {

    /** 账号Context */
    private final Context context;
    /** {@link Intent} */
    private final Intent intent;
    /** 回调接口，调用Service的组件 */
    private final ResultReceiver receiver;
    /** 账号名称 */
    private final String account;
    /** 库代码访问标志 */
    private final String sessionToken;

    /**
     * 构造函数
     * 
     * @param intent {@link Intent}
     * @param receiver 回调接口，调用Service的组件
     * @param account 账号名称
     * @param sessionToken 库代码访问标志
     */
    public IsFilePathExistJob(Context context, Intent intent, ResultReceiver receiver, String account,
            String sessionToken) {
        super("IsFilePathExistJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
        this.sessionToken = sessionToken;
    }

    @Override
    protected void doRun() {
        // With no receiver the job does nothing, not even the database lookup.
        if (receiver != null) {
            boolean exists = false;
            final String path = intent.getStringExtra("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST");
            // Null or empty paths skip the lookup and are reported as false.
            if (path != null && !"".equals(path)) {
                String filePath = path;
                // 路径以分隔符结尾（且不只是分隔符）时，去除最后一个分隔符
                if (path.endsWith(FileUtils.SEPARATOR) && !path.equals(FileUtils.SEPARATOR)) {
                    filePath = path.substring(0, path.length() - 1);
                }
                // The helper is keyed by the account string here, where the FileMetaJob subclasses
                // use the inherited userId.
                exists = new CloudFileDbHelper(account).exists(context, filePath);
            }

            final Bundle bundle = new Bundle();
            bundle.putBoolean("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST", exists);
            receiver.send(1, bundle);
        }

    }

}
