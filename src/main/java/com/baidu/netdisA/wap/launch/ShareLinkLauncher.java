/*
 * Opens the share-link screen for a WAP share request and picks the album or the ordinary share
 * view by shareType. createIntent returns an empty Intent, so all the work is in launch. For an
 * album, launch builds a CloudFile that carries only the parsed file id. Otherwise it opens the
 * share view with action.SAVE and shareMode. Each path then records its own statistics count.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

class ShareLinkLauncher implements IWapLaunchable {

    private final String shareSource;

    private final String shareId;

    private final String albumKey;

    private final String shareType;

    private final String shareMode;

    private final String userKey;

    private final String shareFrom;

    private final String fileId;

    ShareLinkLauncher(String shareSource, String shareId, String albumKey, String shareType,
                      String shareMode, String userKey, String shareFrom, String fileId) {
        this.shareSource = shareSource;
        this.shareId = shareId;
        this.albumKey = albumKey;
        this.shareType = shareType;
        this.shareMode = shareMode;
        this.userKey = userKey;
        this.shareFrom = shareFrom;
        this.fileId = fileId;
    }

    @Override
    public Intent createIntent() {
        return new Intent();
    }

    @Override
    public void launch(@NonNull Activity launchActivity) {
        // With the literal on the left, a null shareType takes the else branch.
        if ("album".equals(shareType)) {
            // An album share needs a non-empty, all-digit fileId, otherwise nothing opens; for
            // example "12x" returns here.
            if (TextUtils.isEmpty(fileId) || !TextUtils.isDigitsOnly(fileId)) {
                return;
            }
            // Only id is set on this CloudFile; the album view receives albumKey, shareSource and
            // userKey separately.
            CloudFile cloudFile = new CloudFile();
            cloudFile.id = Long.parseLong(fileId);
            ShareLinkActivity.startShareLinkActivityForAlbum(launchActivity, albumKey, shareSource, userKey, cloudFile);
            NetdiskStatisticsLog.updateCount("Mtj_5_2_0_5");
        } else {
            // This branch uses shareId, shareFrom and shareMode; albumKey and fileId play no part.
            ShareLinkActivity.startShareLinkActivity(launchActivity, shareId, shareSource, userKey, shareFrom, "action.SAVE", shareMode);
            NetdiskStatisticsLog.updateCount("mtj_w_10");
        }

    }
}
