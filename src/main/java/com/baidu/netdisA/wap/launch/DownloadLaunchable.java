/*
 * Handles a download link for either an album file or a shared link. createIntent rebuilds an
 * ACTION_DOWNLOAD intent carrying the link fields as query parameters, while launch opens the
 * share-link screen directly. The type field picks the branch: "album" uses albumId and fsid, and
 * any other value, including null, uses shareId and privateKey. Both methods record statistics
 * events that depend on whether the user is logged in.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class DownloadLaunchable implements IWapLaunchable {

    private final String uk;
    private final String shareId;
    private final String albumId;
    private final String type;
    private final String privateKey;
    private final String userName;
    private final String path;
    /**
     * Any field may be null; WapLaunchFactory passes null for every field its file name does not
     * carry.
     */
    private final String fsid;

    DownloadLaunchable(String uk, String shareId, String albumId, String type,
                       String privateKey, String userName, String path, String fsid) {
        this.uk = uk;
        this.shareId = shareId;
        this.albumId = albumId;
        this.type = type;
        this.privateKey = privateKey;
        this.userName = userName;
        this.path = path;
        this.fsid = fsid;
    }

    /**
     * Builds the intent without starting anything, yet records the same statistics events as
     * launch.
     */
    @Override
    public Intent createIntent() {
        Intent intent;
        intent = new Intent();
        intent.setAction(IACTIONS.ACTION_DOWNLOAD);
        Uri.Builder builder = new Uri.Builder();
        builder.appendPath("baiduyun://127.0.0.1/");
        // Album links carry uk, albumid, fsid and a fixed type of "album".
        if ("album".equals(type)) {
            builder.appendQueryParameter("uk", uk);
            builder.appendQueryParameter("albumid", albumId);
            builder.appendQueryParameter("fsid", fsid);
            builder.appendQueryParameter("type", "album");
            NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_6");
            if (AccountUtils.getInstance().isLogin()) {
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_7");
            } else {
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_8");
            }
        } else {
            builder.appendQueryParameter("uk", uk);
            builder.appendQueryParameter("shareid", shareId);
            // The key is added only when non-empty, so a public link carries just uk and shareid.
            if (!TextUtils.isEmpty(privateKey)) {
                builder.appendQueryParameter("privateKey", privateKey);
            }
            NetdiskStatisticsLog.recordEvent("mtj_w_01");
            if (AccountUtils.getInstance().isLogin()) {
                NetdiskStatisticsLog.recordEvent("mtj_w_03");
            } else {
                NetdiskStatisticsLog.recordEvent("mtj_w_02");
            }
        }
        intent.setData(builder.build());
        return intent;
    }

    @Override
    public void launch(@NonNull Activity context) {
        // The album branch needs fsid to be a non-empty digit string so it can become
        // CloudFile.id, for example "123" becomes 123. Otherwise nothing starts and no event is
        // logged.
        if ("album".equals(type)) {
            if (!TextUtils.isEmpty(fsid)&&TextUtils.isDigitsOnly(fsid)) {
                CloudFile file = new CloudFile();
                file.id = Long.parseLong(fsid);
                ShareLinkActivity.startShareLinkActivityForAlbum(
                        context,
                        albumId,
                        uk,
                        userName,
                        file,
                        IACTIONS.ACTION_DOWNLOAD
                );
                NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_6");
                if (AccountUtils.getInstance().isLogin()) {
                    NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_7");
                } else {
                    NetdiskStatisticsLog.recordEvent("Mtj_5_2_0_8");
                }
            }
        } else {
            // Non-album links start the share-link screen without validating any field, so path
            // and privateKey may be null here.
            ShareLinkActivity.startShareLinkActivity(
                    context,
                    shareId,
                    uk,
                    userName,
                    path,
                    IACTIONS.ACTION_DOWNLOAD,
                    privateKey
            );
            NetdiskStatisticsLog.recordEvent("mtj_w_01");
            // Self-link check. When the link's uk is a digit string and the user is logged in, it
            // is compared with the account's own uk, and a match records an extra event on the
            // multi-field logger. For example, own uk 42 and link uk "42" match.
            if (!TextUtils.isEmpty(uk) && TextUtils.isDigitsOnly(uk)) {
                if (AccountUtils.getInstance().isLogin()) {
                    long selfUk = AccountUtils.getInstance().getUk();
                    if (selfUk == Long.parseLong(uk)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("wap_self_link_download");
                    }
                }
            }
            // Records one of two events depending on login state, whether or not the self-link
            // event fired.
            if (AccountUtils.getInstance().isLogin()) {
                NetdiskStatisticsLog.recordEvent("mtj_w_03");
            } else {
                NetdiskStatisticsLog.recordEvent("mtj_w_02");
            }
        }
    }
}
