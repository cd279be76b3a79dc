/*
 * Fetches one page of the change list ("diff") starting from a stored cursor and stores the cursor
 * the server returns. fetchDiffPage returns 1 when the server reports no more data, 0 when more
 * remains, and -1 on an account mismatch or a local error. doRun maps 1 to a code-1 callback plus
 * a stored last_diff_time, -1 to a code-2 callback, and 0 to queuing another diff through
 * CloudFileOperator unless the job was cancelled. Server error 121 also triggers an ordered
 * broadcast before the error result is forwarded.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class DiffFetchJob extends BaseJob {

    private final Context context;

    private final ResultReceiver receiver;

    private final String userId;

    private final String accessToken;

    public DiffFetchJob(Context context, ResultReceiver receiver, String userId,
            String accessToken) {
        super("DiffNoFrequencyCtrlJob");
        this.context = context;
        this.receiver = receiver;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    protected void doRun() {
        // Starting cursor for this page; fetchDiffPage sends it to getFileDiff unchanged.
        String diffCursor = DiffState.getDiffCursor();
        try {
            int result = fetchDiffPage(diffCursor, userId, accessToken);
            if (result == 0 || null != receiver) {
                if (result == 1) {
                    receiver.send(1, Bundle.EMPTY);
                    // last_diff_time is the value FrequencyLimitedDiffJob compares against to
                    // throttle later diffs, so it is written only after a page reports no more
                    // data.
                    PersonalConfigStore.getInstance().putLong(
                            "last_diff_time", System.currentTimeMillis());
                    PersonalConfigStore.getInstance().commit();
                } else if (result == -1) {
                    receiver.send(2, Bundle.EMPTY);
                } else {
                    // 如果任务已经取消，这里就不需要再触发CloudFileOperator重新调度了
                    if (!isCancelled()) {
                        // Result 0 means more pages remain, so another diff is queued rather than
                        // looping here. Each page therefore runs as its own job, and cancellation
                        // stops the chain.
                        CloudFileOperator.diff(context, receiver);
                    }
                }
            }
        } catch (RemoteException remoteException) {
            // Code 121 gets an extra ordered broadcast, limited to receivers holding the given
            // permission, and is then reported through the same sendErrorResult path as any other
            // code.
            if (remoteException.getErrorCode() == 121) {
                // 如果diff接口，真的返回私人文件太多的错误提示
                if (null != context) {
                    Intent intent = new Intent("com.baidu.netdisA.ACTION_PCS_PERSONAL_FILES_TOO_MUCH");
                    context.sendOrderedBroadcast(intent, "com.baidu.netdisA.permission.BROADCAST");
                }
                CloudFileOperator.sendErrorResult(
                        remoteException, receiver);
                return;
            } else {
                CloudFileOperator.sendErrorResult(
                        remoteException, receiver);
                return;
            }
        } catch (IOException ioException) {
            CloudFileOperator.sendNetworkError(
                    receiver);
            return;
        }
    }

    /**
     * 从网络获取一页Diff数据。
     * 
     * @param diffCursor Diff请求所需要的参数
     * @param userId 用户id
     * @param accessToken 用户access_token
     * @return 0表示还有数据未diff，1表示已经diff完，-1表示用户已经切换或请求出错
     */
    int fetchDiffPage(String diffCursor, String userId, String accessToken)
            throws RemoteException, IOException {
        // The account check comes before any network call. A null or switched userId returns -1
        // and leaves the stored cursor and flags untouched.
        if (null == userId || ! userId.equals(AccountUtils.getInstance().getBduss())) {
            return -1;
        }
        try {
            CloudFileApi api = new CloudFileApi(userId, accessToken);
            Pair<String, Boolean> infoPair = api.getFileDiff(context.getContentResolver(), diffCursor);
            // The new cursor is committed before hasMore is checked, so the next queued job
            // resumes after this page even when more pages remain.
            PersonalConfigStore.getInstance().putString(
                    "diff_cursor", infoPair.first);
            PersonalConfigStore.getInstance().commit();
            new StringBuilder("cursor,hasMore:").append(infoPair.first)
                    .append(",").append(infoPair.second);
            // diff_result set to true is the flag that both DirectoryFileListJob and
            // FrequencyLimitedDiffJob read before applying their time-based throttles.
            if (!infoPair.second) {
                // diff完成
                PersonalConfigStore.getInstance().putBoolean(
                        "diff_result", true);
                PersonalConfigStore.getInstance().commit();
                return 1;
            }
            return 0;
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            // 出错时返回-1
        }
        // Reached only after a swallowed security or JSON exception. Network and server errors
        // propagate to doRun instead.
        return -1;
    }
}
