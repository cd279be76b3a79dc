/*
 * Receives files shared from other apps and hands them to the P2P transfer flow. onCreate starts a
 * CertVerifier ___5().___7 check and passes a CertVerifyResultListener built on this activity.
 * getPathFromIntent resolves the intent's stream URIs to file paths and drops paths inside the
 * app's own data directory. With any paths left, it either shows an exit dialog when the current
 * near-field mode is PC, or starts Navigate with the P2P_SHARE action and the path list. In every
 * other case it shows a toast and finishes.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.UriPathResolver;
import com.baidu.netdisA.p2pshare.NearFieldManager;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ReceiverP2PShareFileActivity extends P2PShareBaseActivity {

    private static final String TAG = "ReceiverP2PShareFileActivity";

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener receives this activity, so its result can act on this activity.
        CertVerifier.___5().___7(ReceiverP2PShareFileActivity.this,
                new CertVerifyResultListener(ReceiverP2PShareFileActivity.this));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    // 从intent中获得文件URI，传入传输界面
    final void getPathFromIntent(final Intent intent) {
        // Records whether any resolved file was filtered out, so that an empty result picks the
        // more specific toast.
        boolean errFile = false;
        ArrayList<String> list = new ArrayList<String>();
        String action = intent.getAction();
        // ACTION_SEND reads a single stream URI. Every other action reads a URI list, and a null
        // or empty list adds nothing.
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            Uri u = new UriPathResolver().getFileUri(this, uri);
            // A URI the resolver maps to null is skipped silently and does not set errFile.
            if (u != null) {
                String path = u.getPath();
                if (isCanBeSend(u)) {
                    list.add(path);
                } else {
                    errFile = true;
                }
            }
        } else {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && uris.size() > 0) {
                for (Uri uri : uris) {
                    Uri u = new UriPathResolver().getFileUri(this, uri);
                    if (u != null) {
                        String path = u.getPath();
                        if (isCanBeSend(u)) {
                            list.add(path);
                        } else {
                            errFile = true;
                        }
                    }
                }
            }
        }

        if (list != null && !list.isEmpty()) {
            new StringBuilder("mAlreadyPcDataline:").append(NearFieldManager.getCurrentType());

            // In PC mode the method returns before finish(), so the activity stays open under the
            // dialog, and ExitDialogListener handles what happens next.
            if (NearFieldManager.getCurrentType() == NearFieldModuleType.PC) {
                showTipDialog();
                return;
            } else {
                NetdiskStatisticsLog.logEvent("MTJ_6_2_0_084");
                final Intent pathUploadIntent = new Intent(ReceiverP2PShareFileActivity.this, Navigate.class);
                pathUploadIntent.setAction("action.P2P_SHARE");
                // Navigate receives the accepted paths under this extra key, with the action set
                // to P2P_SHARE.
                pathUploadIntent.putStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST", list);
                startActivity(pathUploadIntent);
            }
        } else {
            //如果文件被过滤，需要给出提示
            if (errFile) {
                ToastHelper.showToast(R.string.upload_not_filesUnavailabe);
            } else {
                ToastHelper.showToast(R.string.upload_not_files);
            }
        }
        // Reached on every path except PC mode, so the activity closes right after handing off the
        // files or showing a toast.
        finish();
    }

    /*
     * 判断是否可以上传，如果是客户端内部文件，则过滤掉
     */
    private boolean isCanBeSend(final Uri uri) {
        // Starts as false, so any path that fails a check below is rejected.
        boolean canBeSend = false;
        final ApplicationInfo app = this.getApplicationInfo();
        String path = uri.getPath();
        // Both the path and the app's data directory are resolved to canonical form; any path
        // containing the data directory is rejected, and so is an empty or unresolvable path.
        if (!TextUtils.isEmpty(path) && !path.contains(app.dataDir)) {
            try {
                // Canonical forms resolve ".." and symbolic links. A path that passes the raw test
                // above but leads into the data directory through a link is rejected here. Both
                // checks are substring tests, not prefix tests.
                final String canonicalPath = new File(path).getCanonicalPath();
                final String canonicalDataDir = new File(app.dataDir).getCanonicalPath();
                if (!canonicalPath.contains(canonicalDataDir)) {
                    canBeSend = true;
                }
            } catch (IOException e) {
                canBeSend = false;
            }
        }
        return canBeSend;
    }

    private void showTipDialog() {
        final DialogHelper dialog = new DialogHelper();
        dialog.setListener(new ExitDialogListener(this));
        dialog.createSimpleDialogFromRes(this, R.string.p2pshare_exit_transfer_dialog_title,
                R.string.p2pshare_exit_transfer, R.string.p2pshare_exit_transfer_dialog_tips).show();
    }
}
