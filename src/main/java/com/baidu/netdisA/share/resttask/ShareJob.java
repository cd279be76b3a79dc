/*
 * Runs as a background job that sends a share request for the paths in the intent through
 * ShareClient and returns the resulting text and flag through the ResultReceiver. doRun checks and
 * reads the intent extras. shareFiles builds a ShareClient from the two constructor strings and
 * makes the call, and doRun then maps the returned pair to code 1 or code 2. Network and remote
 * exceptions pass out of shareFiles and are reported through ServiceHelper.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.io.ShareClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 通知云端分享文件
 */
class ShareJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final ResultReceiver receiver;

    /**
     * Passed to ShareClient as its first argument together with shareId; the job reads no account
     * data from the intent itself.
     */
    private final String uk;

    private final String shareId;

    /**
     * 构造函数.
     *
     * @param context  context
     * @param intent   intent
     * @param receiver receiver
     * @param uk       uk
     * @param shareId  shareId
     */
    public ShareJob(Context context, Intent intent, ResultReceiver receiver,
                    String uk, String shareId) {
        super("ShareJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.uk = uk;
        this.shareId = shareId;
    }

    /**
     * 分享.
     */
    private Pair<String, Boolean> shareFiles(List<String> fileList,
                                             int channel, List<String> channelList, String password)
            throws RemoteException, IOException {

        // Stays null when a security, encoding or JSON exception is caught, and doRun then sends
        // code 2.
        Pair<String, Boolean> itemResult = null;
        try {
            ShareClient client = new ShareClient(uk, shareId);
            itemResult =
                    client.setPrivateShare(fileList, channel, channelList, password);
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        }
        return itemResult;
    }

    @Override
    protected void doRun() {
        // Without the path extra no request is made, and the receiver, if there is one, gets code
        // 2 at once.
        if (!intent.hasExtra("com.baidu.netdisA.EXTRA_PATH")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        // Falls back to 3 only when the extra is missing; ShareServiceLauncher.startShare always
        // stores 0.
        int channel = intent.getIntExtra("com.baidu.netdisA.EXTRA_SHARE", 3);

        ArrayList<String> taskIdList =
            intent.getStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH");

        // Starts as an empty list, so shareFiles never receives null for recipients when the extra
        // is absent.
        ArrayList<String> channelList = new ArrayList<String>();
        if (intent.hasExtra("com.baidu.netdisA.EXTRA_SHARE_RECEIVERS")) {
            channelList =
                intent.getStringArrayListExtra("com.baidu.netdisA.EXTRA_SHARE_RECEIVERS");
        }

        // Left null when no password extra is present.
        String password = null;
        if (intent.hasExtra("com.baidu.netdisA.EXTRA_PASSWORD")) {
            password = intent.getStringExtra("com.baidu.netdisA.EXTRA_PASSWORD");
        }

        try {

            Pair<String, Boolean> result = shareFiles(
                        taskIdList, channel, channelList, password);
            if (receiver != null) {
                // A pair whose first value is null or empty counts as failure, whatever its flag
                // holds.
                if (result != null && !TextUtils.isEmpty(result.first)) {
                    Bundle data = new Bundle();
                    // The text goes under Intent.EXTRA_TEXT and the flag under the RESULT key,
                    // both in the same bundle sent with code 1.
                    data.putString(Intent.EXTRA_TEXT, result.first);
                    data.putBoolean("com.baidu.netdisA.RESULT", result.second);
                    receiver.send(1, data);
                } else {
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
