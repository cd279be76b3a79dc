/*
 * Resolves one cloud file's metadata from its fsid and reports it through a ResultReceiver,
 * preferring the local database copy over a network request. doRun reads the fsid extra and looks
 * it up with a CloudFileDbHelper built from the inherited userId. On a miss it calls
 * fetchMetaDetail, stores every returned entry and replies with the first one wrapped in a
 * FileWrapper. Replies use code 1 with the wrapper under the RESULT key, or code 2 with
 * Bundle.EMPTY when the extra is absent or the server returns nothing; RemoteException and
 * IOException are routed to ServiceHelper.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 根据文件Fid获取文件MetaByFid，并缓存到数据库。 <br/>
 * 
 */
public class GetFileMetaByIdJob extends FileMetaJob {

    /** {@link Context} */
    private final Context context;
    /** {@link Intent} */
    private final Intent intent;
    /** 回调接口，调用Service的组件 */
    private final ResultReceiver receiver;

    /**
     * 构造函数
     * 
     * @param intent {@link Intent}
     * @param receiver 回调接口，调用Service的组件
     * @param account 账号名称
     * @param sessionToken 库代码访问标志
     */
    public GetFileMetaByIdJob(Context context, Intent intent, ResultReceiver receiver, String account,
            String sessionToken) {
        // The account and session token go to FileMetaJob, which supplies fetchMetaDetail and the
        // userId used for the database helper below.
        super("GetFileMetaByIdJob", account, sessionToken);
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        // Without the fsid extra no lookup or request is made; only an attached receiver learns of
        // it, through code 2.
        if (!intent.hasExtra("com.baidu.netdisA.EXTRA_FILE_FSID")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else {
            final CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
            final String fileId = intent.getStringExtra("com.baidu.netdisA.EXTRA_FILE_FSID");
            // A database hit is sent exactly as getFileWrapper returns it; its parent path is not
            // set here, unlike in the network branch below.
            FileWrapper wrapper = dbHelper.getFileWrapper(context, fileId);
            if (wrapper != null) { // 本地数据库中存在该文件
                if (receiver != null) {
                    final Bundle bundle = new Bundle(1);
                    bundle.putParcelable("com.baidu.netdisA.RESULT", wrapper);
                    receiver.send(1, bundle);
                }

            } else {
                try {
                    final ArrayList<String> fileIds = new ArrayList<String>(1);
                    fileIds.add(fileId);
                    // The request list holds only this fsid, so response.info[0] below is taken as
                    // the entry for it.
                    GetMetaResponse response = fetchMetaDetail(fileIds);

                    // A null response, null info and a zero-length array all end in code 2, so
                    // info[0] is read only when at least one entry exists.
                    if (response != null && response.info != null && response.info.length != 0) {
                        // save response.info
                        dbHelper.saveCloudFileArray(context, response.info);

                        // The whole array has already been saved at this point, so the cache is
                        // filled even when no receiver listens.
                        if (receiver != null) {
                            wrapper = new FileWrapper(response.info[0]);
                            // The parent path is filled from FileUtils.getMiddlePath applied to
                            // the entry's own file path before the wrapper is parcelled.
                            wrapper.setParentPath(FileUtils.getMiddlePath(response.info[0].getFilePath()));

                            final Bundle bundle = new Bundle(1);
                            bundle.putParcelable("com.baidu.netdisA.RESULT", wrapper);
                            receiver.send(1, bundle);
                        }

                    } else {
                        if (receiver != null) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                    }
                } catch (RemoteException e) {
                    ServiceHelper.sendErrorResult(e, receiver);
                } catch (IOException e) {
                    ServiceHelper.sendNetworkError(receiver);
                }

            }
        }
    }
}
